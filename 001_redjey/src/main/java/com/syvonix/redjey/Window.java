package com.syvonix.redjey;

import com.syvonix.redjey.event.AbstractEvent;
import com.syvonix.redjey.event.FocusEvent;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Window objects are located over the main canvas.
 * <p> Window objects receive the same events as Component,
 * plus focus events.
 * <p> Window objects may or may not fill the available
 * canvas space. Its full screen behaviour can be set with {@link #setFullScreen}.
 * <p> Modal windows must be set with {@link #setModal}.
 *
 **/
public class Window extends Container {

    protected Vector focusListeners = new Vector();
    protected boolean isFocused;
    protected boolean isModal;

    public Window() {
        this(null);
    }

    public Window(String styleClassName) {
        super(styleClassName);
    }

    public String getName() {
        return "Window";
    }

    // always false because Windows render on the main canvas
    protected boolean isLightweight() { return false; }

    // Windows are initially not visible, a call to setVisible() should be made
    protected boolean isInitiallyVisible() { return false; }

    /**
     * Focus events go to processFocusEvent and not to the superclass. Every other type is
     * handled as in Container.
     */
    protected void processEvent(AbstractEvent e) {
        switch (e.getEventType()) {
            case AbstractEvent.FOCUS_EVENT:
                processFocusEvent((FocusEvent) e);
                break;
            default:
                super.processEvent(e);
                break;
        }
    }

    /**
     * Records the focus state and tells the focus listeners. Other ids are ignored.
     */
    protected void processFocusEvent(FocusEvent e) {
        switch (e.getID()) {
            case FocusEvent.FOCUS_GAINED: isFocused = true; break;
            case FocusEvent.FOCUS_LOST: isFocused = false; break;
        }
        dispatchEventToListeners(e);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Showing inserts the window at index 0 of UIManager's window list, and hiding removes
            // it.
            UIManager.insertWindowAt(this, 0);
        } else {
            UIManager.removeWindow(this);
        }
    }

    /**
     * Sets the window modal behaviour.
     * @param isModal true if modal, false if not
     **/
    public void setModal(boolean isModal) {
        this.isModal = isModal;
    }

    /**
     * Determines if the window is modal or not.
     * @return true if modal, false if not
     * @see #setModal(boolean)
     **/
    public boolean isModal() {
        return isModal;
    }

    /**
     * Sets the window size to cover the entire canvas.
     **/
    public void setFullScreen() {
        // The canvas size is read once, at call time.
        setSize(UIManager.getCanvas().getWidth(), UIManager.getCanvas().getHeight());
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    public void addFocusListener(FocusListener l) {
        focusListeners.addElement(l);
    }

    protected void dispatchEventToListeners(FocusEvent e) {
        // Listeners are called in the order they were added. Events with other ids reach none of
        // them.
        for (int i = 0; i < focusListeners.size(); i++) {
            FocusListener l = (FocusListener) focusListeners.elementAt(i);
            switch (e.getID()) {
                case FocusEvent.FOCUS_GAINED:
                    l.focusGained(e);
                    break;
                case FocusEvent.FOCUS_LOST:
                    l.focusLost(e);
                    break;
            }
        }
    }

    public void removeFocusListener(FocusListener l) {
        focusListeners.removeElement(l);
    }
}

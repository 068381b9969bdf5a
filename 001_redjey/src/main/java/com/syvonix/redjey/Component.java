/*
 * Abstract base of the UI tree: holds position, size, per-state styles and listeners, and turns
 * mouse events into state changes and listener callbacks. A size change calls validate, which
 * computes the client area, lets the subclass lay out through validateComponent, and then measures
 * the content. The state value indexes a Style array shared through UIManager until setStyle gives
 * the component its own copy. paint saves the Graphics translate and clip, draws the style, moves
 * into the client area, calls paintComponent and restores; repaint climbs parents, converting
 * coordinates, until the root posts a PaintEvent.
 */
package com.syvonix.redjey;

import com.syvonix.redjey.event.AbstractEvent;
import com.syvonix.redjey.event.ActionEvent;
import com.syvonix.redjey.event.MouseEvent;
import com.syvonix.redjey.event.PaintEvent;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Component {  
    /**
     * Bit flags that may be OR-ed together; applyContentAlignment tests the horizontal and
     * vertical groups separately.
     */
    public static final int LEFT_LAYOUT = 1;
    public static final int RIGHT_LAYOUT = 2;
    public static final int TOP_LAYOUT = 4;
    public static final int BOTTOM_LAYOUT = 8;
    public static final int HCENTER_LAYOUT = 16;
    public static final int VCENTER_LAYOUT = 32;     
    public static final int H_EXPAND = 64;
    public static final int V_EXPAND = 128;
	
	protected Component parent;
    protected int x, y;
    protected int alignment = LEFT_LAYOUT | TOP_LAYOUT;
	protected int contentAlignment = LEFT_LAYOUT | TOP_LAYOUT;
    protected int width, height;
    protected Dimension preferredFixedSize;
    protected Dimension clientSize;
    protected Dimension contentSize;
    protected boolean isVisible;
	private boolean isHighlightable;
	private String tag;
    
    protected Style[] styleSet;
	protected boolean privateStyleSet;
    protected Style currentStyle;
		
	protected Vector actionListeners = new Vector();
	protected Vector mouseListeners = new Vector();
	
    protected boolean validated;

	/**
	 * State values double as indexes into styleSet; HIGHLIGHTED and PRESSED share index 1, so a
	 * pressed component uses the highlighted style.
	 */
	public static final int NORMAL = 0;
	public static final int HIGHLIGHTED = 1;
	public static final int PRESSED = 1;
	public static final int DISABLED = 2; 	
	public static final int TOTAL_STATES = 3; 
    protected int state = NORMAL;
	/**
	 * Holds the state before the latest setState; mouse event ID 3 returns to it.
	 */
	protected int prevState;

    /**
     * Written by saveTranslate/saveClip and read back by restoreTranslate/restoreClip during
     * paint.
     */
    private int oldTransX, oldTransY;
    private int oldClipX, oldClipY, oldClipWidth, oldClipHeight;
	
	/* Constructors */

    public Component() {
        this("default");
    }
    
    /**
     * A null class name falls back to "default". setStyleClass runs here, so the subclass's
     * getName is called before that subclass's own field initialisers have run.
     */
    public Component(String styleClassName) {
        clientSize = new Dimension();
        contentSize= new Dimension();
        if(styleClassName == null) styleClassName = "default";
        setStyleClass(styleClassName);
        if(isInitiallyVisible()) setVisible(true);
    }	
    
    /** Returns a name of a Component, it will be used for getting a concrete default StyleClass **/
    public abstract String getName();
	
	public Component getParent() { return parent; }
	
	protected boolean isLightweight() { return true; }	
	
	public boolean isHighlightable() { return isHighlightable; }
	
    protected boolean isInitiallyVisible() { return true; }

	/* Size methods */
    
    public int getWidth() { return width; }
	
    public int getHeight() { return height; }
    
    public void setSize(Dimension size) {
        setSize(size.width, size.height);
    }
    
    /**
     * Every size change validates at once instead of waiting for the next tick.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        validate();
    }	
	
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}	
    
    public void setBounds(int x, int y, int width, int height) {
		setLocation(x, y);
        setSize(width, height);
    }
	
	public void setX(int x) { this.x = x; } 
	
	public void setY(int y) { this.y = y; } 
	
	public int getX() { return x; }
	
	public int getY() { return y; }
	
	/**
	 * Sums each ancestor's position and client offset: a child at x=5 in a parent whose absolute x
	 * is 10 and whose client offset is 3 gets 18.
	 */
	public int getAbsoluteX() {
		return (parent != null ? parent.getAbsoluteX() + parent.getCurrentStyle().getClientOffsetX() : 0) + x;
	}
	
	public int getAbsoluteY() {
		return (parent != null ? parent.getAbsoluteY() + parent.getCurrentStyle().getClientOffsetY() : 0) + y;
	}

	public Rectangle getBounds() { return new Rectangle(x, y, width, height); }
	
	public Rectangle getAbsoluteRect() { return new Rectangle(getAbsoluteX(), getAbsoluteY(), width, height); }
	
	public Dimension getClientSize() { return clientSize; }
	
    protected Dimension getContentSize() { return contentSize; }

	/**
	 * Client size is the component size less the current style's minimum width and height.
	 */
	protected void calcClientSize() {
        clientSize.width = getWidth() - currentStyle.getMinWidth();
        clientSize.height = getHeight() - currentStyle.getMinHeight();
	}
		
	/**
	 * By default the content fills the client area; Container overrides this to measure its
	 * children.
	 */
	protected void calcContentSize() {
        contentSize.width = getWidth() - currentStyle.getMinWidth();
        contentSize.height = getHeight() - currentStyle.getMinHeight();
	}
	
    /**
     * A fixed preferred size wins. Otherwise each non-null style is measured and the widest and
     * tallest results are kept, so the box fits every state. Returns null when the style set is
     * empty.
     */
    public Dimension getPreferredSize() { 
        if(preferredFixedSize != null)
            return preferredFixedSize;
        else
			if(styleSet.length > 0) {
				int maxWidth = 0, maxHeight = 0;
				Dimension dim = null;
				for(int i = 0; i < styleSet.length; i++) {
					if(styleSet[i] != null) {
						dim = calcPreferredSize(styleSet[i].paddingHorizontal, styleSet[i].paddingVertical, 
								styleSet[i].font, styleSet[i].attributes);
						dim.width += styleSet[i].getMinWidth();
						dim.height += styleSet[i].getMinHeight();
						maxWidth = Math.max(maxWidth, dim.width);
						maxHeight = Math.max(maxHeight, dim.height);
					}
				}
				// The last computed Dimension object is reused to return the maxima.
				dim.width = maxWidth;
				dim.height = maxHeight;
				return dim; 
			} else return null; 
    }
    
    protected abstract Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, 
			CustomFont font, Hashtable attributes);
    
    public void setPreferredSize(Dimension dim) {
        preferredFixedSize = dim;
    }     	
	
	/** Sets alignment of the component, used in Container's Layouts**/
	public Component setAlignment(int alignment) { 
		this.alignment = alignment;
		return this;
	}
	
	/** Gets alignment component, used in Container's Layouts**/
	public int getAlignment() { 
		return alignment;
	}
	
	/** Sets content alignemnt component**/
	public void setContentAlignment(int contentAlignment) { 
		this.contentAlignment = contentAlignment;
	}
	
	/** Gets content alignment component**/
	public int getContentAlignment() { 
		return contentAlignment;
	}   	
    
    /**
     * The state is stored even when no style exists for it; in that case currentStyle keeps the
     * previous style.
     */
    public void setState(int state) {
		prevState = this.state;
        this.state = state;
        if(state >= 0 && state < styleSet.length && styleSet[state] != null)
            currentStyle = styleSet[state];
    }
    
    public int getState() { return state; }
    
    public Style[] getStyleClass() { return styleSet; }
    
    /**
     * The set is looked up in UIManager by getName and the class name; highlighting needs a style
     * at index 1. Reapplying the current state refreshes currentStyle from the new set.
     */
    public void setStyleClass(String styleClassName) {
        styleSet = UIManager.getStyleClass(getName(), styleClassName);
		isHighlightable = styleSet.length > 1 && styleSet[HIGHLIGHTED] != null;
        setState(state);
		privateStyleSet = false;
    }

    public void setStyle(Style style) {
		setStyle(style, NORMAL);
    }
	
	/**
	 * A shared set from UIManager is copied before the first write, so other components of the
	 * same class are unaffected, and copied again whenever the array must grow to fit the state.
	 * This also switches the component to that state.
	 */
	public void setStyle(Style style, int state) {
		if(!privateStyleSet || state >= styleSet.length) {
			// we have to create a new local style set
			Style[] oldStyleSet = styleSet;
			// The copy grows to hold the index: length 2 and state 2 give three slots.
			styleSet = new Style[Math.max(styleSet.length, state+1)];
			for(int i = 0; i < oldStyleSet.length; i++)
				styleSet[i] = oldStyleSet[i];
			privateStyleSet = true;
		}
		styleSet[state] = style;
		isHighlightable = styleSet.length > 1 && styleSet[HIGHLIGHTED] != null;
		setState(state);
    }
    
    public Style getCurrentStyle() { return currentStyle; }
	
	public Style getStyle(int state) { return state < styleSet.length ? styleSet[state] : null; }

	/* Visibility methods */
	
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
    
    public boolean isVisible() { return isVisible; }
    
    /* Focus */
    
    public boolean keyPressed(int keycode) { 
		return false;
    }

    public boolean keyReleased(int keycode) { 
		return false;
    }
	
	/** Processes the event only if this component is visible and is the event's source **/
	public void dispatchEvent(AbstractEvent e) {
		if(isVisible == false || e.getSource() != this) return;
		processEvent(e);
	}
	
	protected void processEvent(AbstractEvent e) {
		// Only mouse events are handled. IDs 0 to 4 go to processMouseEvent, 5 to motion
		// and 6 and 7 to scroll.
		switch(e.getEventType()) {
			case AbstractEvent.MOUSE_EVENT: {
				MouseEvent mouseEvent = (MouseEvent)e;
				switch(mouseEvent.getID()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						processMouseEvent(mouseEvent);
						break;
					case 5:
						processMouseMotionEvent(mouseEvent);
						break;
					case 6:
					case 7:
						processMouseScrollEvent(mouseEvent);
						break;
				}
				break;
			}
		}
	}
	
	protected void processMouseEvent(MouseEvent e) {
		switch(e.getID()) {
			case 0: // entered
				// Entering highlights only from NORMAL, and only when a highlighted style exists.
				if(state != DISABLED && isHighlightable() && state == NORMAL) {
					setState(HIGHLIGHTED);
					repaint();
				}
				dispatchEventToListeners(e);
				break;
			case 1: // exited
				if(state != DISABLED && isHighlightable() && (state == HIGHLIGHTED || state == PRESSED)) {
					setState(NORMAL);
					repaint();
				}
				dispatchEventToListeners(e);
				break;
			case 2: // pressed
				// A press sets HIGHLIGHTED, which is the same index as PRESSED.
				if(state != DISABLED) {
					setState(HIGHLIGHTED);
					repaint();
				}
				dispatchEventToListeners(e);
				break;
			case 3:
				// Returns to the state saved before the press; this setState call in turn stores
				// HIGHLIGHTED in prevState.
				if(state != DISABLED) {
					setState(prevState);
					repaint();
				}
				dispatchEventToListeners(e);
				break;
			case 4:
				dispatchEventToListeners(e);
				// MouseListener has no callback for IDs 3 and 4; a click reaches the action listeners.
				fireActionEvent();
				break;
			default:
				return;
		}
		// Only handled IDs reach this point and are marked consumed; Container checks isConsumed
		// to decide whether to run its own handling.
		e.consume();
	}	
	
	protected void processMouseMotionEvent(MouseEvent e) {
		switch(e.getID()) {
			case 5:
				dispatchEventToListeners(e);
				break;
			default:
				return;
		}
	}	
	
	protected void processMouseScrollEvent(MouseEvent e) {
		switch(e.getID()) {
			case 6:
			case 7:
				dispatchEventToListeners(e);
				break;
			default:
				return;
		}
	}	
	
	public void fireActionEvent() {
		dispatchEventToListeners(new ActionEvent(this));
	}
	
	/**
	 * Focus is derived from the state, not stored; a pressed component also reports focused
	 * because PRESSED equals HIGHLIGHTED.
	 */
	public boolean isFocused() {
		return state == HIGHLIGHTED;
	}
	
    /*** Validation methods ***/     
    
    public void invalidate() {
        validated = false;
    }    
	
	/**
	 * Marks this component and every ancestor stale, with the ancestors handled first.
	 */
	public void invalidateTree() {
		if(parent != null) parent.invalidateTree();  
		validated = false; 
    }

    protected abstract void validateComponent();
    
    /**
     * Order matters: validateComponent needs the client size for layout, and content size is
     * measured from the laid-out result.
     */
    public void validate() {
		calcClientSize();
        validateComponent();
		calcContentSize(); 
        validated = true;
    }
    
    /*** Event Listeners methods ***/    
	
	public void addActionListener(ActionListener actionListener) {
		actionListeners.addElement(actionListener);
	}
	
	public void removeActonListener(ActionListener actionListener) {
		actionListeners.removeElement(actionListener);
	}
	
	public void addMouseListener(MouseListener mouseListener) {
		mouseListeners.addElement(mouseListener);
	}
	
	public void removeMouseListener(MouseListener mouseListener) {
		mouseListeners.removeElement(mouseListener);
	}	
	
	/**
	 * Listeners get a new event with this component as source, so their calls do not change the
	 * incoming event's consumed flag. IDs 3 and 4 have no callback here. With no listeners, the
	 * method returns before creating the copy.
	 */
	protected void dispatchEventToListeners(MouseEvent e) {
		if(mouseListeners.size() == 0) return;

		MouseEvent nativeEvent = new MouseEvent(this, e.getID(), e.getX(), e.getY(), e.getValue());
		for(int i = 0; i < mouseListeners.size(); i++) {
			MouseListener listener = (MouseListener)mouseListeners.elementAt(i);
			switch(nativeEvent.getID()) {
				case 0:
					listener.mouseEntered(nativeEvent);
					break;
				case 1:
					listener.mouseExited(nativeEvent);
					break;
				case 2:
					listener.mousePressed(nativeEvent);
					break;
				case 5:
					listener.mouseMoved(nativeEvent);
					break;
				case 6:
				case 7:
					listener.mouseScrolled(nativeEvent);
					break;
			}
		}	
	}	
	
	protected void dispatchEventToListeners(ActionEvent e) {
		for(int i = 0; i < actionListeners.size(); i++) {
			ActionListener actionListener = (ActionListener)actionListeners.elementAt(i); 			
			actionListener.actionPerformed(e);
		}
	}
	
	/*** Paint, paint primitives methods ***/
	
	public void tick(int ticks) {
		// Invisible components are skipped; a stale component validates before its style ticks.
		if(!isVisible) return;
		if(!validated) validate();
		currentStyle.tick(ticks);
	}
	
	protected void saveTranslate(Graphics g) {
		oldTransX = g.getTranslateX();
		oldTransY = g.getTranslateY();
	}
	
	protected void saveClip(Graphics g) {
		oldClipX = g.getClipX();
		oldClipY = g.getClipY();
		oldClipWidth = g.getClipWidth();
		oldClipHeight = g.getClipHeight();
      }
	
	protected void restoreTranslate(Graphics g) {
		// Translates by the difference, so the net translation returns to the saved origin
		// whatever paintComponent did.
		g.translate(oldTransX - g.getTranslateX(), oldTransY - g.getTranslateY());
      }	
	
	protected void restoreClip(Graphics g) {
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      }				

	/**
	 * Moves content inside the client area when the left or top bit is absent: centring uses half
	 * the spare space, right or bottom uses all of it. E.g. client width 100, content width 60 and
	 * HCENTER give transX 20. Negative offsets (content larger than the client area) and offsets
	 * not below the client size fall back to 0.
	 */
	protected void applyContentAlignment(Graphics g) {
		int transX = 0, transY = 0;

		if((contentAlignment & LEFT_LAYOUT) == 0) {
			if((contentAlignment & HCENTER_LAYOUT) != 0)
				transX = (clientSize.width - contentSize.width) / 2;
			else if((contentAlignment & RIGHT_LAYOUT) != 0)
				transX = clientSize.width - contentSize.width;
		}

		if((contentAlignment & TOP_LAYOUT) == 0) {
			if((contentAlignment & VCENTER_LAYOUT) != 0)
				transY = (clientSize.height - contentSize.height) / 2;
			else if((contentAlignment & BOTTOM_LAYOUT) != 0)
				transY = clientSize.height - contentSize.height;
		}
		
		if(transX < 0 || transX >= clientSize.width) transX = 0;
		if(transY < 0 || transY >= clientSize.height) transY = 0;
		
		g.translate(transX, transY);
	}

	/**
	 * The style is painted over the full bounds before translating, so paintComponent works in
	 * client coordinates with the clip limited to the client area.
	 */
	public void paint(Graphics g) {
		if(!isVisible) return;
		saveTranslate(g);
		saveClip(g);
		currentStyle.paint(g, 0, 0, getWidth(), getHeight());
		g.translate(currentStyle.getClientOffsetX(), currentStyle.getClientOffsetY());
		g.clipRect(0, 0, clientSize.width, clientSize.height);
		// The offset is skipped for the default LEFT|TOP alignment, which needs no offset.
		if(contentAlignment != (LEFT_LAYOUT | TOP_LAYOUT))
			applyContentAlignment(g);
		paintComponent(g);
		restoreTranslate(g);
		restoreClip(g);
	}		
	
	protected abstract void paintComponent(Graphics g);	

	public void repaint() {
        repaint(0, 0, width, height);		
    }
	
    /**
     * Negative x and y are clamped to 0, and width and height are capped at this component's size,
     * before the rectangle is converted into the parent's space. E.g. a child at (10,20) in a
     * parent with client offset (2,2) maps its origin to (12,22). The root posts the rectangle
     * without converting it.
     */
    public void repaint(int x, int y, int width, int height) {
		if(parent != null) {
			// if parent exists, then invoke its repaint() fith relative coords
			Style parentStyle = parent.getCurrentStyle();
			int px = this.x + (x < 0 ? 0 : x) + parentStyle.getClientOffsetX();
			int py = this.y + (y < 0 ? 0 : y) + parentStyle.getClientOffsetY();
			int pwidth = width > this.width ? this.width : width;
			int pheight = height > this.height ? this.height : height;
			parent.repaint(px, py, pwidth, pheight);	
		} else {
			// if parent is absent then post paint event
			PaintEvent e = new PaintEvent(this, new Rectangle(x, y, width, height));
			UIManager.postPaintEvent(e);
		}
    }		

	/* Debug purpose */
	 
	public void setTag(String tag) { this.tag = tag; }
	 
	/**
	 * Once set, the tag replaces the default Object text.
	 */
	public String toString() { return tag == null ? super.toString() : tag; } 
}

package com.syvonix.redjey;

import com.syvonix.redjey.event.ActionEvent;
import com.syvonix.redjey.event.MouseEvent;

import javax.microedition.lcdui.Graphics;

/**
 * A <code>ScrollPane</code> component implements a scrollable view of another component.
 **/
public class ScrollPane extends Container implements ActionListener {

    /**
     * The view component in the ScrollPane.
     **/
    protected Component view;
    /**
     * The vertical scrollbar.
     **/
    protected ScrollBar vScrollBar;
    /**
     * The horizontal scrollbar.
     **/
    protected ScrollBar hScrollBar;
    
    /** Will always show the scrollbars. **/
    public static final int SCROLLBARS_ALWAYS = 0;
    /** Will only show the scrollbars as needed. **/
    public static final int SCROLLBARS_AS_NEEDED = 1;
    /** Will never show the scrollbars. **/
    public static final int SCROLLBARS_NEVER = 2;
    
    /**
     * One of the SCROLLBARS_ constants. Any other value leaves the show flags as they were.
     */
    protected int scrollbarDisplayPolicy;
    
    /**
     * Recomputed by each validateComponent from the policy and the sizes. paintComponent reads
     * these flags to decide which bars to draw.
     */
    protected boolean showVScrollBar;
    
    protected boolean showHScrollBar;
    
    /**
     * Constructs a new scrollpane with the given view as "viewport",
     * uses {@linkplain #SCROLLBARS_AS_NEEDED} as the default scrollbar policy.
     *
     * @param view a component to be embedded into the scrollpane
     * @see #ScrollPane(Component, int)
     **/
    public ScrollPane(Component view) {
        this(view, SCROLLBARS_AS_NEEDED);
    }
    
    /**
     * Constructs a new scrollpane with the given view as "viewport" and a custom scrollbar policy.
     *
     * @param view a component to be embedded into the scrollpane
     * @param scrollbarDisplayPolicy
     * @see #ScrollPane(Component, int, String)
     **/
    public ScrollPane(Component view, int scrollbarDisplayPolicy) {
        this(view, scrollbarDisplayPolicy, null);
    }
    
    /**
     * Constructs a new scrollpane with the given view as "viewport", and a custom style class.
     *
     * @param view a component to be embedded into the scrollpane
     * @param scrollbarDisplayPolicy one of the policies from {@linkplain ScrollPane}
     * @param styleClassName the style class to be assigned
     **/
    public ScrollPane(Component view, int scrollbarDisplayPolicy, String styleClassName) {
        super(styleClassName);
        this.view = view;
        this.view.parent = this;
        this.scrollbarDisplayPolicy = scrollbarDisplayPolicy;
        this.vScrollBar = new ScrollBar(ScrollBar.VERTICAL);
        this.vScrollBar.addActionListener(this);
        this.vScrollBar.parent = this;

        this.hScrollBar = new ScrollBar(ScrollBar.HORIZONTAL);
        this.hScrollBar.addActionListener(this);
        this.hScrollBar.parent = this;

        // No layout manager: validateComponent sets the bounds of every child itself.
        setLayout(null);

        add(vScrollBar);
        add(hScrollBar);
        add(view);
        
        // Applies the scrollbar style classes now that both bars exist.
        setState(NORMAL);
    }

    public String getName() {
        return "ScrollPane";
    }

    public void setState(int index) {
        super.setState(index);
        // The scrollbars are null for any call made before the constructor has created them.
        if (vScrollBar != null) {
            String style = (String) currentStyle.attributes.get("vertical-scrollbar-class");
            if (style != null) vScrollBar.setStyleClass(style);
        }
        if (hScrollBar != null) {
            String style = (String) currentStyle.attributes.get("horizontal-scrollbar-class");
            if (style != null) hScrollBar.setStyleClass(style);
        }
    }

    /**
     * Returns the view component.
     * @return view component
     **/
    public Component getView() {
        return this.view;
    }

    /**
     * Sets a new view component.
     * @param view new view component
     * @see #getView()
     **/
    public void setView(Component view) {
        remove(this.view);
        this.view = view;
        add(view);
        invalidate();
    }

    /**
     * Processes a mouse wheel event, scrolling the view component.
     * @param e event to process
     **/
    public void processMouseScrollEvent(MouseEvent e) {
        // Children get the wheel event first, and only an unconsumed event scrolls the pane.
        super.processMouseScrollEvent(e);
        if (!e.isConsumed()) {
            int prevValue;
            switch (e.getID()) {
                case 6: // vertical wheel
                    // If setValue leaves the value unchanged, no action event fires and the event
                    // stays unconsumed for other handlers.
                    prevValue = vScrollBar.getValue();
                    vScrollBar.setValue(vScrollBar.getValue() + e.getValue());
                    if (prevValue != vScrollBar.getValue()) { // only scrolls if it moves
                        vScrollBar.fireActionEvent();
                        e.consume();
                    }
                    break;
                case 7: // horizontal wheel
                    prevValue = hScrollBar.getValue();
                    hScrollBar.setValue(hScrollBar.getValue() + e.getValue());
                    if (prevValue != hScrollBar.getValue()) { // only scrolls if it moves
                        hScrollBar.fireActionEvent();
                        e.consume();
                    }
                    break;
            }
        }
    }

    protected void validateComponent() {
        Dimension viewPrefSize = view.getPreferredSize();
        switch (scrollbarDisplayPolicy) {
            case SCROLLBARS_ALWAYS:
                showVScrollBar = true;
                showHScrollBar = true;
                break;
            case SCROLLBARS_AS_NEEDED:
                // Each test compares against the full client size, not the size left after the
                // other bar is placed.
                showHScrollBar = clientSize.width < viewPrefSize.width;
                showVScrollBar = clientSize.height < viewPrefSize.height;
                break;
            case SCROLLBARS_NEVER:
                showVScrollBar = false;
                showHScrollBar = false;
        }
        // The vertical bar stops short of the horizontal bar's height, so the two do not overlap
        // in the bottom-right corner.
        if (showVScrollBar) {
            // makes visible space, so redefine view sizes
            vScrollBar.setSize(
                    vScrollBar.getPreferredSize().width,
                    clientSize.height - (showHScrollBar ? hScrollBar.getPreferredSize().height : 0)
                );
            vScrollBar.setLocation(clientSize.width - vScrollBar.width, 0);
        }
        if (showHScrollBar) {
            // makes visible space, so redefine view sizes
            hScrollBar.setSize(
                    clientSize.width - (showVScrollBar ? vScrollBar.getPreferredSize().width : 0),
                    hScrollBar.getPreferredSize().height
                );
            hScrollBar.setLocation(0, clientSize.height - hScrollBar.height);
        }
        // The bar size minus the padding is removed. For example, client width 100, bar width 8
        // and horizontal padding 2 give 100 - (8 - 2) = 94.
        Dimension visibleSpace = new Dimension(
                clientSize.width    - (showVScrollBar ? vScrollBar.width - currentStyle.paddingHorizontal : 0),
                clientSize.height   - (showHScrollBar ? hScrollBar.height - currentStyle.paddingVertical : 0)
            );
        if ((view.getAlignment() & H_EXPAND) > 0) {
            // Fill only widens the view up to the visible space. A larger preferred size is kept
            // and scrolled.
            if (viewPrefSize.width < visibleSpace.width) viewPrefSize.width = visibleSpace.width;
        }
        if ((view.getAlignment() & V_EXPAND) > 0) {
            if (viewPrefSize.height < visibleSpace.height) viewPrefSize.height = visibleSpace.height;
        }
        view.setSize(viewPrefSize);
        // Each scroll range spans the full view size, with the visible amount set to the space the
        // view can show. The values are clamped to the new ranges and the view keeps its scroll.
        hScrollBar.setMaximum(view.getWidth());
        hScrollBar.setVisibleAmount(visibleSpace.width);
        vScrollBar.setMaximum(view.getHeight());
        vScrollBar.setVisibleAmount(visibleSpace.height);
        hScrollBar.setValue(hScrollBar.getValue());
        vScrollBar.setValue(vScrollBar.getValue());
        view.setLocation(-hScrollBar.getValue(), -vScrollBar.getValue());
    }

    protected void paintComponent(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // clipRect intersects with the current clip, so the view cannot draw over the scrollbar
        // area. The saved clip is restored afterwards so the bars, which lie outside this area,
        // still paint.
        g.clipRect(0, 0,
                clientSize.width
                - (showVScrollBar ? vScrollBar.width - currentStyle.paddingHorizontal : 0)
                ,
                clientSize.height
                - (showHScrollBar ? hScrollBar.height - currentStyle.paddingVertical : 0)
                );
        printComponent(g, view);
        g.setClip(clipX, clipY, clipW, clipH);
        if (showHScrollBar) {
            printComponent(g, hScrollBar);
        }
        if (showVScrollBar) {
            printComponent(g, vScrollBar);
        }
    }

    /**
     * Handles the scrollbars ActionEvent by adjusting the viewport position according to the scroll.
     * @param e scrollbar event
     **/
    public void actionPerformed(ActionEvent e) {
        Component source = e.getSource();
        if (source == hScrollBar) {
            // A value of 30 puts the view at x = -30, so its 30th pixel column sits at the pane's
            // left edge. The other axis keeps its offset.
            view.setLocation(-hScrollBar.getValue(), view.getY());
            repaint();
        } else if (source == vScrollBar) {
            view.setLocation(view.getX(), -vScrollBar.getValue());
            repaint();
        }
    }
}

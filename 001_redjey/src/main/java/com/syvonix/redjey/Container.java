/*
 * Component that keeps an ordered list of children and lays them out through a Layout (RowLayout
 * by default), or, without one, validates each child in place. It paints only the children that
 * meet the clip. Mouse events are hit-tested against children in client coordinates, retargeted
 * through UIManager and dispatched again. prevEnteredComponent tracks the child under the pointer
 * so that motion can produce exit/enter pairs. Adding, removing or changing the layout only
 * invalidates; layout itself happens on the next validate.
 */
package com.syvonix.redjey;

import com.syvonix.redjey.event.AbstractEvent;
import com.syvonix.redjey.event.MouseEvent;
import com.syvonix.redjey.layouts.Layout;
import com.syvonix.redjey.layouts.RowLayout;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends Component {    
    protected Vector components = new Vector();	
    protected Layout layout;
	protected Component prevEnteredComponent;
	
	public Container() {
		this("default");
	}
	
	public Container(String styleClass) {
		super(styleClass);
        setLayout(new RowLayout());
	}

    public String getName() {
        return "Container";
    }
    	
    /**
     * Without a layout, the preferred size is the bottom-right extent of the children at their
     * current positions; padding, font and attributes are not used.
     */
    protected Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, CustomFont font, Hashtable attributes) { 
		if(layout == null) {
			int maxWidth = 0, maxHeight = 0;
			for(int i = 0; i < getComponentCount(); i++) {
				Component c = (Component)components.elementAt(i);
				Dimension preferredSize = c.getPreferredSize();
				maxWidth = Math.max(maxWidth, c.x + preferredSize.width);
				maxHeight = Math.max(maxHeight, c.y + preferredSize.height);
			}
			return new Dimension(maxWidth, maxHeight);
		} else return layout.preferredLayoutSize(this); 
	}
	
	/**
	 * Content size is the extent of the children's bounds measured from the client origin.
	 */
	protected void calcContentSize() {
        contentSize.width = 0;
		contentSize.height = 0;
        for(int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			contentSize.width = Math.max(contentSize.width, c.x + c.getWidth());
			contentSize.height = Math.max(contentSize.height, c.y + c.getHeight());
		}
	}    
	
    public int getComponentCount() { return components.size(); }
	
	public Component getComponent(int index) { 
		if(index < 0 || index >= components.size()) return null;
		return (Component)components.elementAt(index);
	}
	
	/**
	 * Coordinates are in this container's own space, and the client offset is removed before child
	 * bounds are tested. The first matching child in list order wins. A deep search recurses into
	 * child containers and returns the child container itself when none of its children match.
	 */
	public Component getComponentAt(int x, int y, boolean deepSearch) {
		x -= currentStyle.getClientOffsetX();
		y -= currentStyle.getClientOffsetY();
		for(int i = 0; i < components.size(); i++) {
			Component c = (Component)components.elementAt(i);
			if(c.getBounds().inside(x, y)) {
				if(deepSearch && c instanceof Container) {
					Component c2 = ((Container)c).getComponentAt(x - c.x, y - c.y, deepSearch);
					if(c2 == null) c2 = c;
					return c2;
				} else return c;
			}				
		}
		return null;
	}

	public Component add(Component c) {	
		components.addElement(c);
		// This parent link is what getAbsoluteX/Y and repaint climb.
		c.parent = this;
		invalidate();
		return c;
	}
    
    public Component insertAt(Component c, int index) {
		components.insertElementAt(c, index);
		c.parent = this;
		invalidate();
		return c;
    }	
	
	public void remove(Component c) {
		components.removeElement(c);
		// Clearing the tracked child stops later exit events from going to a removed component.
		if(prevEnteredComponent == c) prevEnteredComponent = null;
		invalidate();
	}
	
	public void remove(int index) {
        Component c = (Component)components.elementAt(index);
        if(c != null) remove(c);
	}

	public void removeAll() {
		components.removeAllElements();
		prevEnteredComponent = null;
		invalidate();
	}
	
	public int indexOf(Component c) {
		return components.indexOf(c);
	}
    
    public void setLayout(Layout layout) {
        this.layout = layout;
        invalidate();
    }
    
    public Layout getLayout() {
        return layout;
    }
	
	public void pack() {
		setSize(getPreferredSize());
	}	
	
	/**
	 * Events sourced from this container go through the base class, events from a direct child go
	 * to that child, and all others are dropped.
	 */
	public void dispatchEvent(AbstractEvent e) {
		Component source = e.getSource();
		if(source == this) super.dispatchEvent(e); else 
			if(source.parent == this) source.dispatchEvent(e);
	}
	
	/**
	 * The child that is hit gets a retargeted copy, and an exit also sends an exit to the
	 * previously entered child. When no child is hit, an exit is sent to every child. The
	 * container's own handling runs only if the dispatched event was not consumed.
	 */
	protected void processMouseEvent(MouseEvent e) {
		Component c = getComponentAt(e.getX(), e.getY(), false);
		if(c != null) {
			e = UIManager.retargetMouseEvent(e, c);
			dispatchEvent(e);
			switch(e.getID()) {
				case 1: // exited
					if(prevEnteredComponent != null) {
						dispatchEvent(new MouseEvent(prevEnteredComponent, 1));
						prevEnteredComponent = null;
					}
			}
		} else if(e.getID() == 1) {
			for(int i = 0; i < components.size(); i++)
				dispatchEvent(new MouseEvent(
					(Component)components.elementAt(i), e.getID()));
		}
		if(!e.isConsumed()) super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		// The container's own listeners see the motion first, then the child under the pointer
		// does.
		super.processMouseMotionEvent(e);
		Component c = getComponentAt(e.getX(), e.getY(), false);
		if(c != null) {
			MouseEvent nativeEvent = UIManager.retargetMouseEvent(e, c);
			if(prevEnteredComponent != c) {
				// the pointer moved onto another child: exit the old one, enter the new one
				if(prevEnteredComponent != null) 
					dispatchEvent(new MouseEvent(prevEnteredComponent, 1));
				dispatchEvent(new MouseEvent(c, 0, nativeEvent.getX(), nativeEvent.getY(), 0));
				prevEnteredComponent = c;
			}
			dispatchEvent(nativeEvent);
			if(nativeEvent.isConsumed()) e.consume();
		} else if(prevEnteredComponent != null) {
			dispatchEvent(new MouseEvent(prevEnteredComponent, 1));
			prevEnteredComponent = null;
		}
	}
	
	protected void processMouseScrollEvent(MouseEvent e) {
		super.processMouseScrollEvent(e);
		Component c = getComponentAt(e.getX(), e.getY(), false);
		if(c != null) {
			MouseEvent nativeEvent = UIManager.retargetMouseEvent(e, c);
			dispatchEvent(nativeEvent);
			if(nativeEvent.isConsumed()) e.consume();
		} 
	}	
	
	/**
	 * Containers ignore contentAlignment; the layout places their children.
	 */
	protected void applyContentAlignment(Graphics g) {}
	
	/**
	 * Without a layout, children keep their position and size and are only validated again.
	 */
	protected void validateComponent() {
		if(layout != null)
			layout.layoutContainer(this);
        else
        	for(int i = 0; i < components.size(); i++)
        		((Component)components.elementAt(i)).validate();
	}

	public void tick(int ticks) {
		super.tick(ticks);
		if(components != null) {
			for(int i = 0; i < components.size(); i++)
				((Component)components.elementAt(i)).tick(ticks);
		}
	}
	
	protected void paintComponent(Graphics g) {
		// The clip is in client coordinates, the same space as child bounds, so children outside
		// the dirty area are not painted.
		Rectangle clipRect = new Rectangle();
		clipRect.x = g.getClipX();
		clipRect.y = g.getClipY();
		clipRect.width = g.getClipWidth();
		clipRect.height = g.getClipHeight();

		for(int i = 0; i < components.size(); i++) {
			Component c = (Component)components.elementAt(i);
			if(toString().equals("Go Home")) System.out.println("container -> Go Home -> paint check");
			if(c.getBounds().intersects(clipRect)) printComponent(g, c);
		}
	}
	
	/**
	 * The translation is restored by difference after the child paints, in the same way as
	 * restoreTranslate.
	 */
	protected static void printComponent(Graphics g, Component c) {
		if(c != null) {
			int oldTransX = g.getTranslateX();
			int oldTransY = g.getTranslateY();
			g.translate(c.x, c.y);
			c.paint(g);
			g.translate(oldTransX - g.getTranslateX(), oldTransY - g.getTranslateY());
		}
	}	
}

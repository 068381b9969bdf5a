package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

public class PopupMenu extends Window {

	/* Reference to the parent component */
	protected Component parentMenu;
	
	/* Layout orientation */
	protected int popupOrientation;
	
	/**
	 * Adds a menu item to this popup menu.
	 * @param item - A menu item to be added
	 */
	public void add(MenuItem item) {
		// Every added item gets the alignment H_EXPAND, replacing its own setting.
		item.setAlignment(H_EXPAND);
		// Used by MenuItem.getRoot() and by Menu to decide whether to draw its arrow.
		item.parentMenu = this;
		// Nested menus take this popup's orientation. setPopupOrientation later passes a new one
		// down to them.
		if (item instanceof Menu) {
			((Menu)item).setPopupOrientation(popupOrientation);
		}
		super.add(item);
	}
	

	/**
	* Returns component name, that corresponds with style class.
	* @return String representing the "PopupMenu" component name
	*/
	public String getName() {
		return "PopupMenu";
	}
	
	/**
	 * Moves the popup so that it lies within the screen bounds.
	 */
	protected void adjustPopupLocationToFitScreen() {

		int px = x;
		int py = y;

		Rectangle screenBounds = new Rectangle(0, 0, UIManager.getCanvas().getWidth(), UIManager.getCanvas().getHeight());

		int scrWidth = screenBounds.width;
		int scrHeight = screenBounds.height;
		// Uses the preferred size, not the current width and height.
		Dimension size = getPreferredSize();
		int pw = px + size.width;
		int ph = py + size.height;

		// Right and bottom overflow are corrected first, then left and top. A popup larger than
		// the screen therefore ends up pinned at the top-left. Example: 240 wide screen, popup 100
		// wide at x=200 moves to x=140.
		if (pw > screenBounds.x + scrWidth) px = screenBounds.x + scrWidth - size.width;
		if (ph > screenBounds.y + scrHeight) py = screenBounds.y + scrHeight - size.height;
		if (px < screenBounds.x) px = screenBounds.x;
		if (py < screenBounds.y) py = screenBounds.y;

		setLocation(px, py);
	}


	/**
	 * Sets visibility of this component.
	 * @param visible The visibility state for this component.
	 */
	public void setVisible(boolean visible) {

		if (visible) {
			// The location is corrected before the base class shows the popup.
			adjustPopupLocationToFitScreen();
		}
		else {
			/* Close all menu items that have PopupMenu attached */
			for(int i = 0; i < components.size(); i++) {
				Component c = (Component)components.elementAt(i);
				if (c instanceof Menu) {
					Menu menu = (Menu)c;
					if (menu.isOpened) menu.close();
				}
				if (c instanceof MenuItem) {
					dispatchEvent(new MouseEvent(c, 1));
				}
			}
			// Cleared so the next time the popup is shown, it starts with no entered component.
			prevEnteredComponent = null;
		}

		super.setVisible(visible);
	}

	/**
	 * Returns root Menu of specified component.
	 */
	public Component getRoot() {
		Component root = this;
		if (parentMenu != null && parentMenu instanceof Menu) {
			root = ((Menu)parentMenu).getRoot();
		}
		return root;
	}	

	/**
	 * Sets the popup orientation to all menu items that have popup menus attached.
	 */
	public void setPopupOrientation(int popupOrientation) {
		this.popupOrientation  = popupOrientation;
		for(int i = 0; i < components.size(); i++) {
			Component c = (Component)components.elementAt(i);
			if (c instanceof Menu) {
				((Menu)c).setPopupOrientation(popupOrientation);
			}
		}		
	}

}

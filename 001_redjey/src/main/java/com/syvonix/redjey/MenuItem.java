package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

/**
 * The class implements MenuItem component. The MenuItem component is meant to be used in
 * MenuBar component or PopupMenu component. The mode of operation is very simple, just add
 * MenuItem to MenuBar or PopupMenu by using "add(object)" method.
 */
public class MenuItem extends Button {
	
	/* Reference to the parent component */
	Component parentMenu;
	
	
	/**
	 * Constructs a menu item with the given title.
	 * @param title Item's title
	 */
	public MenuItem(String title) {
		this(title, null, null);
	}

	/**
	 * Constructs a button with image.
	 * @param title Button's title
	 * @param image Image to be used
	 */	
	public MenuItem(String title, CustomImage image) {
		this(title, image, null);
	}

	/**
	 * Constructs a button with image.
	 * @param title Button's title
	 * @param image Image to be used
	 * @param styleClassName Style class name associated with this component
	 */	
	public MenuItem(String title, CustomImage image, String styleClassName) {
		super(title, image, styleClassName);
	}

	/**
	 * Returns component name, that corresponds with style class.
	 * @return String representing the "MenuItem" component name
	 */
	public String getName() {
		return "MenuItem";
	}

	/**
	 * Processes mouse events.
	 */
	public void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
		case 4:
			// On event 4 the whole chain of open popups is closed from its root before the item's
			// own handling.
			Component root = getRoot();
			if (root != null) {
				if (root instanceof Menu) {
					((Menu)root).close();
				}
				else
				if (root instanceof PopupMenu) {
					((PopupMenu)root).setVisible(false);
				}
				// The base handling for event 4 runs only after the chain is closed.
				super.processMouseEvent(event);
			}
			break;
		default:
			super.processMouseEvent(event);
		}
	}
	
	/**
	 * Returns root Menu/PopupMenu of specified component.
	 */
	public Component getRoot() {
		Component root = this;
		// Walks up alternately through popup and menu. Example: an item in the popup of Menu M,
		// where M has no parentMenu: item -> popup.getRoot() -> M.getRoot() -> M. An item outside
		// any popup is its own root.
		if (parentMenu != null && parentMenu instanceof PopupMenu) {
			root = ((PopupMenu)parentMenu).getRoot();
		}
		return root;
	}
}

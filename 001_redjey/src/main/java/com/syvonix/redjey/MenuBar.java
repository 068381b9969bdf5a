package com.syvonix.redjey;

import com.syvonix.redjey.layouts.ColumnLayout;

/**
 * This class implements MenuBar Component using Container component and a ColumnLayout manager.
 * The mode of operation is very simple. Add Menu items to MenuBar component by using "add(component)" method.
 */
public class MenuBar extends Container {

	/**
	 * Constructs new MenuBar component.
	 */
	public MenuBar() {
		this(null);
	}

	/**
	 * Constructs new MenuBar component.
	 * @param styleClassName Style class name associated with this component
	 */	
	public MenuBar(String styleClassName) {
		super(styleClassName);
		
		setLayout(new ColumnLayout());
	}

	/**
	 * Returns component name, that corresponds with style class.
	 * @return String representing the "MenuBar" component name
	 */
	public String getName() {
		return "MenuBar";
	}
	
	/**
	 * Before layout, every Menu child is forced to ABOVE. The field is written directly, so the
	 * orientation of nested popups is left as it was, and any earlier setPopupOrientation on these
	 * menus is overridden.
	 */
	public void validateComponent() {

		/* Setup MenuBar so it will show menu items in ABOVE_ORIENTATION */
		for(int i = 0; i < components.size(); i++) {
			Component c = (Component)components.elementAt(i);
			if (c instanceof Menu) {
				((Menu)c).popupOrientation = Menu.ABOVE_ORIENTATION;
			}
		}		
		
		// Orientation is reset before the base validation runs.
		super.validateComponent();
	}
	

}

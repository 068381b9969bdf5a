package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class implements a kind of menu item that provides access to PopupMenu component, from which another MenuItem or Menu can
 * be added.
 */
public class Menu extends MenuItem {
	
	/* Popup orientation constants */
	public final static int LEFT_ORIENTATION = 1;
	/**
	 * Each orientation is its own bit. open() tests ABOVE, BELOW, LEFT and RIGHT in that order, so
	 * when bits are combined only the first match positions the popup.
	 */
	public final static int RIGHT_ORIENTATION = 2;
	public final static int ABOVE_ORIENTATION = 4;
	public final static int BELOW_ORIENTATION = 8;
	
	/** Menu's popup component which holds the menu items */
	PopupMenu popupMenu;

	/** Specifies if this menu is opened */
	boolean isOpened;
	
	/** Specifies in which direction pupup menu will be drawn */
	int popupOrientation;
	
	/** Image that shows that this menu has a PopupMenu attached */
	CustomImage arrowImage;


	/**
	 * Constructs new Menu component.
	 * @param title The menu title
	 */
	public Menu(String title) {
		this(title, null, null);
	}

	/**
	 * Constructs new Menu component.
	 * @param title The menu title
	 * @param image The menu image
	 */
	public Menu(String title, CustomImage image) {
		this(title, image, null);
	}

	/**
	 * Constructs new Menu component.
	 * @param title The menu title
	 * @param image The menu image
	 * @param styleClassName Style class name associated with this component
	 */	
	public Menu(String title, CustomImage image, String styleClassName) {
		super(title, image, styleClassName);
		
		// Defaults to ABOVE. MenuBar also forces ABOVE on its Menu children each time it
		// validates.
		popupOrientation = ABOVE_ORIENTATION;
		popupMenu = new PopupMenu();
		// This back link lets PopupMenu.getRoot() climb from the popup to this menu.
		popupMenu.parentMenu = this;
	}

	/**
	 * Returns component name, that corresponds with style class.
	 * @return String representing the "Menu" component name
	 */
	public String getName() {
		return "Menu";
	}
	
	/**
     * Returns popup menu associated with this component.
     * @return Popup menu object
     */
	public PopupMenu getPopupMenu() {
		return popupMenu;
	}
	
	/**
	 * Returns the number of items in this menu.
	 */
	public int getItemCount() {
		return popupMenu.getComponentCount();
	}
	
	/**
	 * Returns the menu item at the specified position index.
	 */	
	public MenuItem getItem(int index) {
		return (MenuItem)popupMenu.getComponent(index);
	}

	/**
	 * Adds specified menu item to the menu.
	 * @param mi Instance of MenuItem component to add
	 */
	public MenuItem add(MenuItem mi) {
		popupMenu.add(mi);
		return mi;
	}

	/**
	 * Adds specified menu item to the menu.
	 * @param label Title for new menu item, which is to be added
	 */
	public MenuItem add(String label) {
		return add(new MenuItem(label));
	}
	
	/**
	 * Deletes menu item with specified position index from the menu.
	 * @param index A position index of menu item.
	 */
	public void remove(int index) {
		popupMenu.remove(index);
	}
	
	/**
	 * Deletes menu item from the menu.
	 * @param item A menu item object.
	 */
	public void remove(MenuItem item) {
		int index = popupMenu.indexOf(item);
		// An item that is not in this menu gives -1, and then nothing is removed.
		if (index != -1) remove(index);
	}
	
	/**
	 * Deletes all items from the menu
	 */
	public void removeAll() {
		int nitems = getItemCount();
		// Removes from the end so the indices of items still to be removed do not shift.
		for(int i = nitems - 1; i >= 0; i--) {
			remove(i);
		}
	}
	
	/**
	 * Processes mouse events; a press toggles the popup menu.
	 */
	public void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
		case 4:
			if (!isOpened) {
				open();
			}
			else {
				// close() drops the state to NORMAL. It is raised back to PRESSED right away, so
				// after closing by event 4 the menu stays pressed.
				close();
				setState(PRESSED);
			}
			break;
		default:
			super.processMouseEvent(event);
		}
	}


	/**
	 * Opens the Popup menu, which holds all menu items.
	 */
	public void open() {
		int absX = getAbsoluteX();
		int absY = getAbsoluteY();
		
		// The size must be set first, because the ABOVE and LEFT offsets read the popup's height
		// and width.
		popupMenu.setSize(popupMenu.getPreferredSize());
		
		if ((popupOrientation & ABOVE_ORIENTATION) > 0) {
			// Example: menu at y=200 with a popup 60 high gives a popup at y=140, so its bottom
			// edge meets the menu's top edge.
			absY -= popupMenu.height;
		}
		else
		if ((popupOrientation & BELOW_ORIENTATION) > 0) {
			absY += height;
		}
		else
		if ((popupOrientation & LEFT_ORIENTATION) > 0) {
			absX -= popupMenu.width;
		}
		else
		if ((popupOrientation & RIGHT_ORIENTATION) > 0) {
			absX += width;
		}		

		// PopupMenu.setVisible(true) may still move this location to keep the popup on screen.
		popupMenu.setLocation(absX, absY);		
		popupMenu.setVisible(true);
		setState(PRESSED);
		isOpened = true;
	}
	
	/**
	 * Closes the Popup menu, which holds all menu items.
	 * <br> <strong>Note:</strong> When menu is closed, it's state is set to the normal state.
	 */
	public void close() {
		popupMenu.setVisible(false);
		isOpened = false;
		// isOpened is cleared before setState(NORMAL); otherwise setState would raise it to PRESSED.
		setState(NORMAL);
	}
	
	/**
	 * Returns true, if PopupMenu is opened.
	 */
	public boolean isOpened() {
		return isOpened;
	}
	
	/**
	 * Sets the popup orientation for this menu.
	 */
	public void setPopupOrientation(int popupOrientation) {
		this.popupOrientation = popupOrientation;
		popupMenu.setPopupOrientation(popupOrientation);
	}	
	
	/**
	 * Sets arrow image for this menu
	 */
	public void setArrowImage(CustomImage image) {
		arrowImage = image;
		invalidate();
	}

	/**
	 * Return arrow image that is currently used for this menu.
     * @return CustomImage object or null.
     */
	public CustomImage getArrowImage() {
		return arrowImage;
	}

	/**
	 * Sets the state; an opened menu stays in the selected state.
	 */
	public void setState(int index) {
		
		// While the popup is open, a request for NORMAL is turned into PRESSED.
		if (isOpened() && index == NORMAL) {
			index = PRESSED;
		}
		
		super.setState(index);
		
		// The arrow is cached in the current style under "arrow-image". The first time, it is
		// drawn from the style's font and stored. Later calls take clone() of the cached image.
		CustomImage image = (CustomImage)currentStyle.attributes.get("arrow-image");
		if (image == null) {
			image = createImage();
			currentStyle.addAttribute("arrow-image", image);
			setArrowImage(image);
		}
		else {
			setArrowImage(image.clone());
		}
	}


	/**
	 * Creates arrow CustomImage based on font settings
	 */
	private CustomImage createImage() {
			
		CustomFont font = currentStyle.getFont();
		
		// A 3x5 triangle in the font colour, tip at (2,2), the vertical middle of the 5-pixel
		// height.
		Image image = Image.createImage(3, 5);		
		Graphics g = image.getGraphics();
		g.setColor(font.getColor());
		g.fillTriangle(0, 0, 2, 2, 0, 4);

		return new CustomImage(image);
	}
	
	/**
	 * Calculates preferred dimensions of Menu component.
	 */
	protected Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, CustomFont font, Hashtable attributes) {
		Dimension dim = super.calcPreferredSize(paddingHorizontal, paddingVertical, font, attributes);
		// Adds a 5-pixel gap plus the arrow width, e.g. a 3-wide arrow adds 8. Height is at least
		// the arrow's height.
		dim.width += arrowImage != null ? arrowImage.getWidth() + 5: 0;
		dim.height = Math.max(dim.height, arrowImage != null ? arrowImage.getHeight() : 0);
		return dim;
	}

	/**
	 * Calculate Contents dimensions of this component.
	 */
	protected void calcContentSize() {
		super.calcContentSize();
		// Content size adds the arrow width without the 5-pixel gap used in the preferred size.
		contentSize.width += arrowImage != null ? arrowImage.getWidth() : 0;
		contentSize.height = Math.max(contentSize.height, arrowImage != null ? arrowImage.getHeight() : 0);
	}

	/**
	 * Paint a content of Menu component.
	 */
	protected void paintComponent(Graphics g) {
		
		// The translation is saved before painting the title, so the arrow can be placed by
		// undoing any horizontal shift that super.paintComponent leaves on g.
		int prevTranslateX = g.getTranslateX();
		super.paintComponent(g);
		
		// parentMenu is set by PopupMenu.add, so only menus nested in a popup draw the arrow.
		if (arrowImage != null && parentMenu != null) {
			g.translate(prevTranslateX - g.getTranslateX(), 0);
			// Right edge at clientSize.width - 1, vertically centred: a client height of 20 gives
			// y=10.
			arrowImage.paint(g, clientSize.width - 1, clientSize.height >> 1, Graphics.RIGHT|Graphics.VCENTER);
		}
	}	
}

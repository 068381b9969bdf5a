package com.syvonix.redjey;

import com.syvonix.redjey.event.InputEvent;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The Menu class represents a specialized MenuItem that can expand its sub-items. */
public final class MenuItem2 extends MenuItem {
	/**
	 * True while the popup is shown. setState uses it to keep this item focused.
	 */
	boolean expanded;
	/**
	 * These are bit flags tested in the order 4, 8, 1, 2, and the first match wins. The default 4
	 * opens the popup above the item. MenuBar.layout resets this to 4.
	 */
	int anchor2 = 4;

	/** Popup holding the sub-items, placed according to the anchor. */
	private PopupMenu layout;

	/** Arrow image that appears on the right to every sub-menu. */
	private Sprite arrowImage;

	public MenuItem2(String text) {
		this(text, null, null);
	}

	private MenuItem2(String p_Text, Sprite p_Image, String p_Action) {

		super(p_Text, null, null);

		// One popup per item, created here. Its owner points back to this item.
		layout = new PopupMenu();
		layout.owner = this;
	}

	public String getTypeName() {
		return "Menu";
	}

	public MenuItem addItem(MenuItem p_Item) {
		// Add any other MenuItem to the popup
		layout.addItem(p_Item);

		// Support for chaining Menu.add(...) calls
		return p_Item;
	}

	public void handleEvent(InputEvent p_Event) {
		// Toggle the popup menu
		switch (p_Event.getType()) {
		// Type 4 toggles the popup. Both branches break, so they never fall into default. All
		// other event types go to the base class.
		case 4:

			if (expanded == false) {
				// Open the menu at the specified anchor
				int x = this.getAbsoluteLeft();
				int y = this.getAbsoluteTop();

				layout.setSize(layout.getPreferredSize());

				// layout.height and layout.width are read here, after the popup was sized to its
				// items.
				if ((anchor2 & 4) > 0) // Compute above top
					y -= layout.height;
				else if ((anchor2 & 8) > 0) // Compute below bottom
					y += this.height;
				else if ((anchor2 & 1) > 0) // Compute left at the bottom... to the left
					x -= layout.width;
				else if ((anchor2 & 2) > 0) // Compute right at the bottom... to the right
					x += this.width;

				layout.setPosition(x, y);
				layout.setVisible(true);
				this.setState(1);
				expanded = true;
				break;

			} else {
				this.collapse();
				this.setState(1);
				break;
			}

		default:
			super.handleEvent(p_Event);
			break;
		}
	}

	/**
	 * expanded is cleared before setState(0), so the state is not forced back to 1.
	 */
	public void collapse() {
		layout.setVisible(false);
		expanded = false;
		this.setState(0);
	}

	public void setAnchor2(int anchor) {
		this.anchor2 = anchor;
		layout.setMenuStyle(anchor);
	}

	private void setArrowImage(Sprite arrow) {
		arrowImage = arrow;
		this.clearDirty();
	}

	/**
	 * The arrow Sprite lives in the style properties, so items sharing a style share it. The first
	 * item that generates the triangle uses that instance itself. Later items get a copy.
	 */
	public void setState(int state) {
		// If the Menu is expanded, then this MenuItem must also be
		// focused even if its caller asks for a 'normal' state.
		if (expanded && state == 0)
			state = 1;

		// Delegate to base class
		super.setState(state);

		// Get the arrow image from the property set
		Sprite arrow = (Sprite) style.properties.get("arrow-image");

		if (arrow == null) {
			// Draw a generic triangle 3px x 5px
			Image image = Image.createImage(3, 5);
			Graphics g = image.getGraphics();
			g.setColor(style.skin.getColor());
			g.fillTriangle(0, 0, 2, 2, 0, 4);

			// Update the style
			arrow = new Sprite(image);
			style.setProperty("arrow-image", arrow);
			this.setArrowImage(arrow);

			return;
		}

		this.setArrowImage(arrow.copy());
	}

	protected Dimension computePreferredSize(int max_w, int max_h, AppFont font, Hashtable hints) {
		Dimension size = super.computePreferredSize(max_w, max_h, font, hints);

		// Adjust the size to include the width of the arrow image
		size.width += (arrowImage != null) ? arrowImage.width + 5 : 0;
		size.height = Math.max(size.height, (arrowImage != null) ? arrowImage.height : 0);

		return size;
	}

	protected void updateOffset() {
		// Adjust the content offset to include space for the arrow image
		super.updateOffset();
		offset.width += (arrowImage != null) ? arrowImage.width : 0;
		offset.height = Math.max(offset.height, (arrowImage != null) ? arrowImage.height : 0);
	}

	protected void paintContent(Graphics g) {
		// First render the menu strip using the default routines
		int translateX = g.getTranslateX();
		super.paintContent(g);

		// Then render the arrow image at the right
		if (arrowImage != null && submenu != null) {
			// Translate to overlap over the margin
			g.translate(translateX - g.getTranslateX(), 0);

			// Paint the arrow image centered vertically
			arrowImage.draw(g, this.size.x - 1, this.size.y >> 1, Graphics.RIGHT | Graphics.VCENTER);
		}
	}
}

/*
 * Focusable component that shows an optional image with a text label to its right. Its size is
 * derived from the label width and the image size. Changing state can replace the image with a
 * clone of the style's "stick-image" attribute, and every tick is passed on to the image.
 */
package com.syvonix.redjey;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class Button extends TextComponent {
	protected CustomImage image;
	
	/*** Cosnstructors ***/
	
	public Button(String text) {
		this(text, null, null);
	}
	
	public Button(String text, String styleClass) {
		this(text, null, styleClass);
	}
	
	public Button(String text, CustomImage image) {
		this(text, image, null);
	}
	
	public Button(String text, CustomImage image, String styleClass) {
		super(text, styleClass);
		if(image != null) setImage(image);
	}
	
	/*** Fullfilling of abstract methods ***/

    public String getName() {
        return "Button";
    }
	
	protected boolean isLightweight() { return true; }	
	
	/**
	 * Width is text width plus image width, with one horizontal padding gap only when both are
	 * present; height is the taller of the two. E.g. 40px text, a 16px image and padding 4 give
	 * width 60.
	 */
	protected Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, CustomFont font, Hashtable attributes) {
		return new Dimension(
			(image != null && text.length() > 0 && font != null ? paddingHorizontal : 0) + (text.length() > 0 ? font.stringWidth(text) : 0) + (image != null ? image.getWidth() : 0),
			Math.max(text.length() > 0 ? font.getHeight() : 0, image != null ? image.getHeight() : 0) );
	}

	public boolean isFocusable() { return true; }
	
	/**
	 * The base class first picks the style for the new state; if that style carries a
	 * "stick-image" attribute, the button takes a clone() of it rather than the style's own
	 * instance.
	 */
	public void setState(int state) {
		super.setState(state);
		CustomImage image;
		if((image = (CustomImage)currentStyle.attributes.get("stick-image")) != null) 
			setImage(image.clone());
	}
	
	public CustomImage getImage() { return image; }
	
	/**
	 * Only a different image instance marks the layout stale; the image's parent is then pointed
	 * at this button.
	 */
	public void setImage(CustomImage image) { 
		if(this.image != image) invalidate();
		this.image = image; 
		if(image != null) image.parent = this;
	}
		
	public void tick(int ticks) {
		super.tick(ticks);
		if(image != null)
			image.tick(ticks);
 	}	
	
	protected void validateComponent() {
	}
	
	protected void paintComponent(Graphics g) {
		int y = 0;
		if(image != null) {
			image.paint(g, 0, 0, Graphics.TOP | Graphics.LEFT); // draw icon & setting vertical position
			g.translate(image.getWidth() + currentStyle.paddingHorizontal, 0);
			// Centres the text line against the image: a 20px image and a 12px font give y = 4.
			y = (image.getHeight() - (currentStyle.font != null ? currentStyle.font.getHeight() : 0)) >> 1;
		} 
		if(text.length() > 0)
			currentStyle.font.drawString(g, text, 0, y, Graphics.TOP | Graphics.LEFT);
	}
}

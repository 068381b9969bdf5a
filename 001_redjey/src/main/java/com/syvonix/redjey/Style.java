package com.syvonix.redjey;

import com.syvonix.redjey.backgrounds.Background;
import com.syvonix.redjey.borders.AbstractBorder;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The look of one component state. From the outside in: margins, then the border, then the
 * padding; the client area starts inside them. paddingHorizontal and paddingVertical are the gaps
 * between a component's own parts, such as an icon and its text.
 */
public class Style {
	public int paddingLeft, paddingRight, paddingTop, paddingBottom;
	public int paddingHorizontal, paddingVertical;
	public int marginLeft, marginRight, marginTop, marginBottom;
	public Background background;
	public AbstractBorder border;
	public CustomFont font;
	/** Any other style key, never null */
	public Hashtable attributes;

	public Style(Background background, AbstractBorder border, CustomFont font, Hashtable attributes) {
		this.background = background;
		this.border = border;
		this.font = font;
		this.attributes = attributes != null ? attributes : new Hashtable();
	}

	/**
	 * A copy that can be changed without touching this style; the attribute values are shared.
	 */
	public Style clone() {
		Hashtable newAttributes = new Hashtable();
		for (java.util.Enumeration en = attributes.keys(); en.hasMoreElements();) {
			Object key = en.nextElement();
			newAttributes.put(key, attributes.get(key));
		}
		Style style = new Style(background != null ? background.clone() : null,
				border != null ? border.clone() : null,
				font != null ? font.clone() : null, newAttributes);
		style.paddingLeft = paddingLeft;
		style.paddingRight = paddingRight;
		style.paddingTop = paddingTop;
		style.paddingBottom = paddingBottom;
		style.paddingHorizontal = paddingHorizontal;
		style.paddingVertical = paddingVertical;
		style.marginLeft = marginLeft;
		style.marginRight = marginRight;
		style.marginTop = marginTop;
		style.marginBottom = marginBottom;
		return style;
	}

	/** Where the client area starts: left margin, border and padding. */
	public int getClientOffsetX() {
		return marginLeft + (border != null ? border.getLeftBorderWidth() : 0) + paddingLeft;
	}

	public int getClientOffsetY() {
		return marginTop + (border != null ? border.getTopBorderWidth() : 0) + paddingTop;
	}

	/** Margins, border and padding of both sides. */
	public int getMinWidth() {
		return marginLeft + marginRight + (border != null ? border.getMinWidth() : 0) + paddingLeft + paddingRight;
	}

	public int getMinHeight() {
		return marginTop + marginBottom + (border != null ? border.getMinHeight() : 0) + paddingTop + paddingBottom;
	}

	/** The background inside the margins, the border over it. */
	public void paint(Graphics g, int x, int y, int w, int h) {
		x += marginLeft;
		y += marginTop;
		w -= marginLeft + marginRight;
		h -= marginTop + marginBottom;
		if (background != null)
			background.paint(g, x, y, w, h);
		if (border != null)
			border.paint(g, x, y, w, h);
	}

	public void tick(int dt) {
		if (background != null)
			background.tick(dt);
		if (border != null)
			border.tick(dt);
	}

	public CustomFont getFont() {
		return font;
	}

	public void setFont(CustomFont font) {
		this.font = font;
	}

	public void addAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public int getPaddingVertical() {
		return paddingVertical;
	}
}

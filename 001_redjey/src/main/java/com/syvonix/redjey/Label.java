/*
 * A non-focusable text component that measures its text with the current style's font and draws it
 * as a single line from the top-left corner.
 */
package com.syvonix.redjey;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class Label extends TextComponent {
	public Label() {
		this(null, null);
	}
	
	public Label(String text){
		this(text, null);
	}
	
	public Label(String text, String styleClassName) {
		super(text, styleClassName);
	}
	
	public String getName() {
		return "Label";
	}

	protected boolean isLightweight(){
		return true;
	}
	
	/**
	 * The size is the text's width in the given font by the font's height; the padding arguments
	 * are not added.
	 */
	protected Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, CustomFont font, Hashtable attributes){
		return new Dimension(font.stringWidth(text), font.getHeight());
	}
	
	protected void calcContentSize(){
		contentSize.width = currentStyle.font.stringWidth(text);
		contentSize.height = currentStyle.font.getHeight();
	}
	
	public boolean isFocusable() {
		return false;
	}

	protected void validateComponent(){
	}

	protected void paintComponent(Graphics g){
		currentStyle.font.drawString(g, text, 0, 0, Graphics.TOP|Graphics.LEFT);
	}
}

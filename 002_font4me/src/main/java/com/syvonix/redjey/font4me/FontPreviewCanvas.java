/*
 * Previews a CustomFont by drawing word-wrapped text inside a fixed-size framed canvas centred in
 * the panel. The setters for font, charmap, colours and case sensitivity rebuild the font through
 * updateCustomFont. The text and canvas-size setters only repaint. paintComponent stores the
 * wrapped lines, and getCharAt reads them back to map a pixel to a character. Until a paint with a
 * built font has run, getCharAt therefore returns 0.
 */
package com.syvonix.redjey.font4me;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Panel used for previewing the font.
 */
public class FontPreviewCanvas extends JPanel {
	private int canvasWidth;
	private int canvasHeight;
	
	private String text;
	private String[] splittedText;
	private CustomFont customFont;
	
	private Font font;
	private String charmap;
	private Color foregroundColor;
	private Color backgroundColor;
	private boolean fontCaseSensitive;
	
	/**
	 * Rebuilds the CustomFont from the current settings, but only when getGraphics yields a
	 * context and the charmap is non-empty; otherwise the previous font, possibly null, is kept.
	 * The context from getGraphics is disposed here because this method owns it.
	 */
	public void updateCustomFont() {
		Graphics g = this.getGraphics();
		if (g != null && charmap != null && charmap.length() > 0) {
			customFont = new CustomFont(g, this.font, this.charmap, this.foregroundColor, this.backgroundColor, this.fontCaseSensitive);
			repaint();
		}
		if (g != null) g.dispose();
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// Centres the canvas: a 400-wide panel with a 300-wide canvas shifts drawing by 50. The
		// matching negative translate at the end hands the Graphics back unshifted.
		g.translate((this.getWidth()-this.canvasWidth)/2, (this.getHeight()-this.canvasHeight)/2);
		
		Rectangle clip = g.getClipBounds();
    g.setColor(Color.black);
    g.drawRect(0, 0, this.canvasWidth-1, this.canvasHeight-1);
    // The frame is drawn before clipping, so text that wraps past canvasHeight is cut off at the
    // canvas edge.
    g.clipRect(0, 0, this.canvasWidth, this.canvasHeight);
    
		if (this.customFont != null) {
			// Wraps at canvasWidth pixels; numCols is ignored while the width is positive. Each
			// line is drawn one font height below the previous one.
			this.splittedText = CustomFont.splitString(text, this.customFont, this.canvasWidth, 0);
			
			for (int y=0; y<this.splittedText.length; y++) {
				this.customFont.drawString(g, this.splittedText[y], 0, y*customFont.getHeight());
			}
		}

		// Revert the clip to the original 
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		g.translate(-(this.getWidth()-this.canvasWidth)/2, -(this.getHeight()-this.canvasHeight)/2);
    
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public void setCanvasWidth(int canvasWidth) {
		this.canvasWidth = canvasWidth;
		this.repaint();
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public void setCanvasHeight(int canvasHeight) {
		this.canvasHeight = canvasHeight;
		this.repaint();
	}

	public CustomFont getCustomFont() {
		return customFont;
	}

	public String getText() {
	  return text;
  }

	public void setText(String text) {
  	this.text = text;
  	this.repaint();
  }

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font font) {
		this.font = font;
		this.updateCustomFont();
	}

	public String getCharmap() {
		return charmap;
	}

	public void setCharmap(String charmap) {
		this.charmap = charmap;
		this.updateCustomFont();
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
		this.updateCustomFont();
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.updateCustomFont();
	}

	public boolean isFontCaseSensitive() {
		return fontCaseSensitive;
	}

	public void setFontCaseSensitive(boolean fontCaseSensitive) {
		this.fontCaseSensitive = fontCaseSensitive;
		this.updateCustomFont();
	}
	
	/**
	 * Returns the char at (x, y) pixel or 0, if the pixel is out of drawable area.
	 * @param x
	 * @param y
	 * @return the char at (x, y) pixel or 0, if the pixel is out of drawable area.
	 */
	public char getCharAt(int x, int y) {
		if (this.splittedText == null) return 0;
		// Applies the same centring offsets that paintComponent uses.
		x -= (this.getWidth() - canvasWidth) /2;
		y -= (this.getHeight() - canvasHeight) /2;
		final int lineY = y / this.customFont.getHeight();
		if (lineY < 0 || lineY >= this.splittedText.length) return 0;
		final String line = this.splittedText[lineY];
		int posX = 0;
		// Advances by the same charWidth that drawString uses, so the spans match the drawn
		// glyphs. It returns the char whose span [posX, posX + width) contains x.
		for (int i=0; i<line.length(); i++) {
			final char ch = line.charAt(i);
			if (x >= posX && (x < posX + this.customFont.charWidth(ch))) {
				return ch;
			} else {
				posX += this.customFont.charWidth(ch);
			}
		}
		return 0;
	}

}

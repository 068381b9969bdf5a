/*
 * Renders text with either a platform Font or a bitmap strip font loaded from a resource, and
 * wraps text into lines. The static getFont variants build instances; fonts loaded from a path are
 * cached in a shared static table keyed by that path, while system fonts are created fresh on each
 * call. Every measuring and drawing method branches on isSystemFont. For a bitmap font, a
 * character's index in characterMap selects both its width and its x offset in the strip image.
 * splitString measures with charWidth, so it follows the same lookup rules.
 */
package com.syvonix.redjey;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CustomFont {
	/**
	 * Shared by all callers and keyed by resource path; only path-loaded fonts are stored, so
	 * repeated getFont(path) calls return one instance.
	 */
	private static Hashtable fonts = new Hashtable(5);

	private String fontPath;	
	private Image fontImage;
	private byte[] characterWidths;
	/**
	 * X offset of each glyph in the strip, as running sums of the widths: widths 3, 5, 4 give
	 * offsets 0, 3, 8.
	 */
	private short[] xPositions;
	/**
	 * A character's index here selects its entries in characterWidths and xPositions; when
	 * isCaseSensitive is false, lookups lowercase the character first.
	 */
	private String characterMap;
	private int fontHeight;
	private boolean isCaseSensitive;
	
	/**
	 * Selects which fields are used: font, face, style, size and color for a system font, and the
	 * image, map, widths and positions otherwise.
	 */
	private boolean isSystemFont = false;
	private Font font;
	private int face;
	private int style;
	private int size;
	/**
	 * Applied only when drawing with a system font; bitmap drawing takes its colors from the strip
	 * image.
	 */
	private int color;
	
	private CustomFont(int face, int style, int size, int color) {
		this.face = face;
		this.style = style;
		this.size = size;
		this.color = color;		
		this.font = Font.getFont(face, style, size);
		// For a system font the height comes from the platform font; the bitmap constructor takes
		// it from the strip image instead.
		this.fontHeight = font.getHeight();
		isSystemFont = true;
	}

	/**
	 * Stream layout: a case flag, a UTF character map, one width byte per map character, then the
	 * strip image. A missing resource throws an IOException.
	 */
	private CustomFont(String fontPath) throws IOException {
		this.fontPath = fontPath;

		InputStream is = null;
		DataInputStream dis = null;
		try{
			is = this.getClass().getResourceAsStream(fontPath);
			if (is == null)
				throw new IOException("Cannot find " + fontPath);
			dis = new DataInputStream(is);
			
			isCaseSensitive = dis.readBoolean();
			characterMap = dis.readUTF();
			
			int length = characterMap.length();
			characterWidths = new byte[length];
			xPositions = new short[length];
			
			// Running total; each glyph's offset is the sum of the widths of the glyphs before it.
			short xPos = 0;
			for (int i=0; i < length; i++){
				characterWidths[i] = dis.readByte();
				xPositions[i] = xPos;
				xPos += characterWidths[i];
			}
			
			// The image is read from the same stream after the width bytes, so the read order
			// above must match the stream layout.
			fontImage = Image.createImage(is);
			fontHeight = fontImage.getHeight();
		}finally {
			// When the resource is missing, is is null; the close call then throws, and the catch
			// ignores it.
			try{ is.close();}catch(Exception exc){}
			try{ dis.close();}catch(Exception exc){}
		}
	}
	
	/**
	 * On a load failure, prints the stack trace and returns null without caching anything, so a
	 * later call tries to load again.
	 */
	public static CustomFont getFont(String fontPath) {
		if (fonts.containsKey(fontPath))
			return (CustomFont) fonts.get(fontPath);

		CustomFont cf = null;
		try {
			cf = new CustomFont(fontPath);
			fonts.put(fontPath, cf);
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
		
		return cf;
	}
	
	/**
	 * Not cached; each call builds a new Font-backed instance.
	 */
	public static CustomFont getFont(int face, int style, int size, int color) {
		return new CustomFont(face, style, size, color);
	}
	
	/**
	 * A String is treated as a resource path, and a Hashtable as a description with string values
	 * under face, style, size and color; any other object gives null.
	 */
	public static CustomFont getFont(Object descObj) {
		if (descObj instanceof String) {
			return getFont((String) descObj);
		} else if (descObj instanceof Hashtable) {
			Hashtable styleDesc = (Hashtable) descObj;

			String faceStr = (String) styleDesc.get("face");
			String styleStr = (String) styleDesc.get("style");
			String sizeStr = (String) styleDesc.get("size");
			String colorStr = (String) styleDesc.get("color");
			// some defaults
			int face = 0, style = 0, size = 8, color = 0x000000;
			// Unrecognized face or size words keep their defaults.
			if (faceStr != null) {
				if (faceStr.equals("proportional"))
					face = Font.FACE_PROPORTIONAL;
				else if (faceStr.equals("monospace"))
					face = Font.FACE_MONOSPACE;
			}
			if (styleStr != null) {
				// Style words are matched as substrings and combined, so "bold italic" gives BOLD
				// | ITALIC.
				if (styleStr.indexOf("plain") != -1)
					style |= Font.STYLE_PLAIN;
				if (styleStr.indexOf("bold") != -1)
					style |= Font.STYLE_BOLD;
				if (styleStr.indexOf("italic") != -1)
					style |= Font.STYLE_ITALIC;
				if (styleStr.indexOf("underlined") != -1)
					style |= Font.STYLE_UNDERLINED;
			} else {
				style = Font.STYLE_PLAIN;
			}
			if (sizeStr != null) {
				if (sizeStr.equals("small"))
					size = Font.SIZE_SMALL;
				else if (sizeStr.equals("medium"))
					size = Font.SIZE_MEDIUM;
				else if (sizeStr.equals("large"))
					size = Font.SIZE_LARGE;
			}
			// The value is parsed as hex through Long so that eight-digit values fit, then
			// narrowed to int: "ff0000" gives 0xFF0000.
			if (colorStr != null)
				color = (int)Long.parseLong(colorStr, 16);
			return getFont(face, style, size, color);
		}
		return null;
	}
	
	public int getHeight(){
		return fontHeight;
	}
	
	public int charWidth(char ch){
		if (isSystemFont)
			return font.charWidth(ch);
			
		// A character not in the map falls back to the width of '?'; if '?' is also absent, the
		// result is -1.
		int index = characterMap.indexOf(isCaseSensitive? ch : Character.toLowerCase(ch));
		if (index == -1)
			index = characterMap.indexOf('?');
		if (index != -1)
			return characterWidths[index];
		else
			return -1;
	}
	
	/**
	 * Lowercases the whole string when the font is case-insensitive; a character missing from the
	 * map adds nothing.
	 */
	public int stringWidth(String s){
		if (isSystemFont)
			return font.stringWidth(s);
			
		int width = 0;
		if (!isCaseSensitive)
			s = s.toLowerCase();
		for (int i=0; i < s.length(); i++){
			int index = characterMap.indexOf(s.charAt(i));
			if (index != -1){
				width += characterWidths[index];
			}
		}
		
		return width;
	}
	
	/**
	 * Measures s from offset to offset + length; that range must lie inside s, or charAt throws.
	 */
	public int subStringWidth(String s, int offset, int length){
		if (isSystemFont)
			return font.substringWidth(s, offset, length);
			
		int width = 0;
		if (!isCaseSensitive)
			s = s.toLowerCase();
		for (int i=offset; i < offset + length; i++){
			int index = characterMap.indexOf(s.charAt(i));
			if (index != -1){
				width += characterWidths[index];
			}
		}
		
		return width;
	}
	
	public int charsWidth(char[] chars, int offset, int length){
		if (isSystemFont)
			return font.charsWidth(chars, offset, length);
			
		int width = 0;
		// Each width comes from charWidth, so unmapped characters count with the '?' fallback.
		for (int i=offset; i < offset + length; i++){
			width += charWidth(chars[i]);
		}
		
		return width;
	}
	
	public void drawString(Graphics g, String s, int x, int y, int alignment){
		if (isSystemFont){
			g.setColor(color);
			g.setFont(font);
			g.drawString(s, x, y, alignment);
		}else{
			// Alignment is resolved once for the whole string. After that, each glyph is drawn at
			// TOP | LEFT and x advances by its width. BASELINE moves y up by half the height: a
			// height of 12 gives y - 6.
			if (alignment != (Graphics.TOP | Graphics.LEFT)){
				if ((alignment & Graphics.HCENTER) > 0)
					x -= stringWidth(s)>>1;
				else if ((alignment & Graphics.RIGHT) > 0)
					x -= stringWidth(s);
		
				if ((alignment & Graphics.BASELINE) > 0)
					y -= fontHeight>>1;
				else if ((alignment & Graphics.BOTTOM) > 0)
					y -= fontHeight;
			}
			
			for (int i=0; i < s.length(); i++){
				char ch = s.charAt(i);
				drawChar(g, ch, x, y, Graphics.TOP | Graphics.LEFT);
				x += charWidth(ch);
			}
		}
	}
		
	public void drawChar(Graphics g, char ch, int x, int y, int alignment){
		if (isSystemFont){
			g.setColor(color);
			g.setFont(font);
			g.drawChar(ch, x, y, alignment);
		}else{
			if (!isCaseSensitive)
				ch = Character.toLowerCase(ch);
			int index = characterMap.indexOf(ch);
			if (index == -1)
				index = characterMap.indexOf('?');
			if (index < 0)
				return;
			
			// The current clip is saved so it can be restored after the clipRect below narrows it
			// to one glyph cell.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();			
			
			int offset_x = xPositions[index];			
			if (alignment != (Graphics.TOP | Graphics.LEFT)){				
				if ((alignment & Graphics.HCENTER) > 0)
					x -= characterWidths[index]>>1;
				else if ((alignment & Graphics.RIGHT) > 0)
					x -= characterWidths[index];
		
				if ((alignment & Graphics.BASELINE) > 0)
					y -= fontHeight>>1;
				else if ((alignment & Graphics.BOTTOM) > 0)
					y -= fontHeight;
			}

			g.clipRect(x, y, characterWidths[index], fontHeight);
			// The whole strip is drawn shifted left by the glyph's offset, so only that glyph
			// shows through the clip. A glyph at offset 8 with width 4, drawn at x = 20, puts the
			// strip at x = 12 and clips to 20–24.
			g.drawImage(fontImage, x - offset_x, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}
	
	public void drawChars(Graphics g, char[] data, int offset, int length, int x, int y, int anchor){
		if (isSystemFont){
			g.setColor(color);
			g.setFont(font);
			g.drawChars(data, offset, length, x, y, anchor);
		}
	}
	
	public int getColor(){
		return color;
	}
	
	public void setColor(int color){
		this.color = color;
	}
	
	public static String[] splitString(String text, CustomFont font){
		// With Integer.MAX_VALUE as the width limit, lines break only at newline characters.
		return splitString(text, font, Integer.MAX_VALUE, 0);
	}
	
	public CustomFont clone(){
		if (isSystemFont){
			return getFont(face, style, size, color);
		}else{
			return getFont(fontPath);
		}
	}
	
	/**
	 * A positive windowWidth takes precedence over numCols. If both are zero or less, only
	 * newlines break lines.
	 */
	public static String[] splitString(String text, CustomFont font, int windowWidth, int numCols){
		Vector out = new Vector();
		int start = 0, end = 0, lastSpace = -1, curWidth=0, curCols=0, pos, length = text.length();
		char ch;
		
		for (pos=0; pos < length; pos++){
			ch = text.charAt(pos);
			// The newline ends the current line and is not included in it.
			if (ch == '\n'){
				out.addElement(text.substring(start, pos));
				curWidth = 0;
				curCols = 0;
				start = pos + 1;
				lastSpace = start;
				continue;
			}

			// Records a break point, but a space directly after the recorded one leaves lastSpace
			// unchanged.
			if (ch == ' ' && lastSpace != pos - 1){
				lastSpace = pos;
				// skip a leading space of a line
				if (start == pos){
					start++;
					continue;
				}
			}
			
			if (windowWidth > 0)
				curWidth += font.charWidth(ch);
			else if (numCols > 0)
				curCols++;
			
			if ((windowWidth > 0 && curWidth > windowWidth) || 
				(numCols > 0 && curCols > numCols)){
				// Breaks after the last space, keeping it on the line, or before the overflowing
				// character if no space exists; a character wider than the limit gets a line of its
				// own. Width 3 per character and limit 10 split "ab cd" into "ab " and "cd".
				end = lastSpace > start? lastSpace + 1 : Math.max(pos, start + 1);
				out.addElement(text.substring(start, end));
				curWidth = 0;
				curCols = 0;
				start = end;
				lastSpace = end;
				// Scanning resumes at end, because the loop increment adds one.
				pos = end - 1;
			}
		}
			
		// Any remaining text becomes the last line; text that ends in a newline adds no empty
		// line.
		if (start != length)
			out.addElement(text.substring(start, length));
		
		String[] outStrings = new String[out.size()];
		out.copyInto(outStrings);
		return outStrings;
	}
}

package com.syvonix.redjey;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * AppFont represents either a bitmap font, with support for case-sensitive
 * non-standard characters, or one of the MIDP {@link Font} built-in fonts.
 */
public final class AppFont {
	/**
	 * Cache of bitmap fonts keyed by resource path. Every caller of loadFont with the same path
	 * gets the same instance, so changes to one are seen by all.
	 */
	private static Hashtable cache = new Hashtable(5);

	/** List of all supported characters. */
	private String chars;

	/** Bitmap containing all the character glyphs superimposed. */
	private Image image;

	/** Array storing the individual width (in pixels) of each character. */
	private byte[] widths;

	/** Array storing the X-offset for the start of each character glyph. */
	private short[] offsets;

	/** Height of the font, in pixels. */
	private int height;

	/** Indicates whether the font is case-sensitive or not. */
	private boolean caseSensitive;

	/** Indicates whether this font uses a built-in MIDP font, or an image-based font. */
	private boolean usesSystemFont = false;

	// Attributes for system fonts
	private Font font;
	private int fontFace;
	private int fontStyle;
	private int fontSize;
	private int fontColor;
	private String resourcePath;

	/**
	 * Font has no colour, so the colour is kept here and applied in drawString. The height comes
	 * from the MIDP font.
	 */
	private AppFont(int face, int style, int size, int color) {
		this.fontFace = face;
		this.fontStyle = style;
		this.fontSize = size;
		this.fontColor = color;
		this.font = Font.getFont(face, style, size);
		this.height = font.getHeight();
		this.usesSystemFont = true;
	}

	/**
	 * Creates a new AppFont based on a ".fnt" file containing the character
	 * list, the character widths and the font image. If the resource doesn't
	 * exist, the font is left empty.
	 * 
	 * @param resName
	 *            Name of resource (.fnt file) to load the font from.
	 */
	private AppFont(String resName) throws IOException {
		// Kept so that copy() can load the font again through the cache.
		this.resourcePath = resName;
		DataInputStream in = null;
		InputStream fs = null;
		try {
			// A missing resource throws, so loadFont caches nothing and returns null.
			fs = getClass().getResourceAsStream(resName);

			// Error, cannot load the file
			if (fs == null)
				throw new IOException("Cannot find " + resName);

			in = new DataInputStream(fs);

			// Check case-sensitive font
			caseSensitive = in.readBoolean();

			// Read list of all characters
			chars = in.readUTF();

			// Read individual character widths
			int n = chars.length();
			// The stream layout must be read in this order: a boolean, a UTF character list, one
			// signed byte of width per character, then the image bytes.
			widths = new byte[n];
			offsets = new short[n];
			short offset = 0;
			for (int i = 0; i < n; ++i) {
				widths[i] = in.readByte();
				// Offsets are running sums of the widths. For example, widths 3, 5, 4 give offsets
				// 0, 3, 8, which places each glyph side by side in the strip.
				offsets[i] = offset;
				offset += widths[i];
			}

			// Load the font bitmap image
			image = Image.createImage(fs);
			height = image.getHeight();
		} finally {
			// Each close has its own try, so a null or failing stream does not keep the others
			// from closing. Any exception here is discarded.
			try {
				fs.close();
			} catch (Exception e) {
			}
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loads a bitmap font from a ".fnt" file. If the given font name was
	 * already loaded, this method returns the cached font.
	 * 
	 * @param resName
	 *            Name of resource (.fnt file) to load the font from.
	 */
	public static AppFont loadFont(String resName) {
		// Check if the font was already loaded
		if (cache.containsKey(resName))
			return (AppFont) cache.get(resName);

		// On IOException nothing is cached and null is returned, so a later call tries the load
		// again.
		AppFont font = null;

		try {
			font = new AppFont(resName);
			cache.put(resName, font);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return font;
	}

	public static AppFont createFont(int fontFace, int fontStyle, int fontSize, int fontColor) {
		return new AppFont(fontFace, fontStyle, fontSize, fontColor);
	}

	/**
	 * A String is loaded as a bitmap font resource. A Hashtable builds a system font from its
	 * face, style, size and color keys. Any other value gives null.
	 */
	public static AppFont fromSpec(Object source) {
		if (source instanceof String) {
			String src = (String) source;
			return AppFont.loadFont(src);
		} else if (source instanceof Hashtable) {
			Hashtable spec = (Hashtable) source;
			String face = (String) spec.get("face");
			String style = (String) spec.get("style");
			String size = (String) spec.get("size");
			String color = (String) spec.get("color");

			// Read specification for creating a system font
			int fontFace = 0;
			// A face of 0 is Font.FACE_SYSTEM and a style of 0 is Font.STYLE_PLAIN.
			int fontStyle = 0;
			int fontSize = Font.SIZE_SMALL;
			int fontColor = 0x000000;

			if (face != null) {
				if (face.equals("proportional"))
					fontFace = Font.FACE_PROPORTIONAL;
				else if (face.equals("monospace"))
					fontFace = Font.FACE_MONOSPACE;
			}

			// These are substring tests applied in order. "bold" replaces the style, while "italic"
			// and "underlined" add to it. So "bold italic" gives bold plus italic, and "bold
			// underlined" gives bold plus underlined.
			if (style != null) {
				if (style.indexOf("plain") != -1)
					fontStyle = Font.STYLE_PLAIN;
				if (style.indexOf("bold") != -1)
					fontStyle = Font.STYLE_BOLD;
				if (style.indexOf("italic") != -1)
					fontStyle |= Font.STYLE_ITALIC;
				if (style.indexOf("underlined") != -1)
					fontStyle |= Font.STYLE_UNDERLINED;
			}

			if (size != null) {
				if (size.equals("small"))
					fontSize = Font.SIZE_SMALL;
				else if (size.equals("medium"))
					fontSize = Font.SIZE_MEDIUM;
				else if (size.equals("large"))
					fontSize = Font.SIZE_LARGE;
			}

			// The colour is read as hex with no prefix, such as "FF0000". It is parsed as a long
			// so that eight digits fit before the cast to int. Text that is not hex throws
			// NumberFormatException.
			if (color != null)
				fontColor = (int) Long.parseLong(color, 16);

			return createFont(fontFace, fontStyle, fontSize, fontColor);
		} else {
			return null;
		}
	}

	/**
	 * Gets the font height.
	 * <p>
	 * To retrieve the width for this font use the {@link #stringWidth(String)}.
	 * 
	 * @return The font height.
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Gets the width, in pixels, of a single character for this particular
	 * bitmap font. Returns the width of '?' if the character was not recognized, or -1 if '?' is
	 * not recognized either.
	 * 
	 * @param c
	 *            Character to get the width, in pixels.
	 */
	private int charWidth(char c) {
		// Returns -1 when neither the character nor '?' is in chars.
		if (usesSystemFont)
			return font.charWidth(c);

		// All characters are converted to lower case when case-insensitive font
		int n = chars.indexOf(caseSensitive ? c : Character.toLowerCase(c));

		if (n == -1)
			n = chars.indexOf('?');

		return (n != -1) ? widths[n] : -1;
	}

	/**
	 * Gets the width, in pixels, of the given string if rendered using this
	 * bitmap font. Unsupported characters count as '?'.
	 * 
	 * @param s
	 *            String to measure, in pixels.
	 */
	public final int stringWidth(String s) {
		if (this.usesSystemFont)
			return font.stringWidth(s);

		int n = 0;

		// The string is lower-cased once, matching the per-character lookup in charWidth and
		// drawString. Characters not in chars count as '?', as they do there.
		if (!caseSensitive)
			s = s.toLowerCase();

		for (int i = 0; i < s.length(); ++i) {
			int idx;
			if ((idx = chars.indexOf(s.charAt(i))) != -1 || (idx = chars.indexOf('?')) != -1)
				n += widths[idx];
		}

		return n;
	}

	/**
	 * Renders the given string on the specified canvas graphic context at the
	 * given position using this font. Supported anchor values are BASELINE
	 * (treated as a vertical center), BOTTOM, HCENTER and/or RIGHT.
	 * 
	 * @param g
	 *            MIDP graphic context onto which render the string.
	 * @param s
	 *            String to render.
	 * @param x
	 *            Target X coordinates.
	 * @param y
	 *            Target Y coordinates.
	 * @param anchor
	 *            Anchor to align the string to the given position.
	 */
	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		if (this.usesSystemFont) {
			g.setColor(fontColor);
			g.setFont(this.font);
			g.drawString(s, x, y, anchor);
			return;
		}

		// With TOP | LEFT nothing is measured. Any other anchor costs a stringWidth call.
		if (anchor != (Graphics.TOP | Graphics.LEFT)) {

			// Determine alignment using the specified anchor
			if ((anchor & Graphics.HCENTER) > 0)
				x -= (stringWidth(s) >> 1);
			else if ((anchor & Graphics.RIGHT) > 0)
				x -= stringWidth(s);

			// Determine the vertical alignment
			if ((anchor & Graphics.BASELINE) > 0)
				y -= (height >> 1);
			else if ((anchor & Graphics.BOTTOM) > 0)
				y -= height;
		}

		int l_x = x, l_y = y;
		char l_c;

		for (int i = 0; i < s.length(); ++i) {
			l_c = s.charAt(i);

			// Dibujar el caracter en posicion x, y
			if (this.usesSystemFont) {
				g.setColor(fontColor);
				g.setFont(this.font);
				g.drawChar(l_c, l_x, l_y, Graphics.TOP | Graphics.LEFT);
			} else {
				if (!caseSensitive)
					l_c = Character.toLowerCase(l_c);

				int idx = chars.indexOf(l_c);

				if (idx == -1)
					idx = chars.indexOf('?');

				// Draw the corresponding font glyph at the requested position
				if (idx >= 0) {
					// Save the clipping rectangle
					int clip_x = g.getClipX();
					int clip_y = g.getClipY();
					int clip_w = g.getClipWidth();
					int clip_h = g.getClipHeight();

					// Adjust the clipping rectangle
					short offset = offsets[idx];
					// The clip is exactly one glyph wide and the image is moved left by that
					// glyph's offset. Only that glyph's column of the strip shows at l_x.
					g.clipRect(l_x, l_y, widths[idx], height);

					// Draw the font image using the adjusted clipping rectangle
					g.drawImage(image, l_x - offset, l_y, Graphics.TOP | Graphics.LEFT);

					// Restore the original clipping rectangle
					g.setClip(clip_x, clip_y, clip_w, clip_h);
				}
			}

			l_x += this.charWidth(l_c);
		}
	}

	public final int getColor() {
		return fontColor;
	}

	/**
	 * Wraps the given text to fit a specified line length. Note that this
	 * function supports new line characters ('\n') as a text delimiter, which
	 * is not supported by other J2ME built-in classes such as TextBox.
	 * 
	 * @param text
	 *            String to wrap.
	 * @param font
	 *            The font used to measure the text.
	 * 
	 * @return An array of strings with the (now wrapped) input text.
	 */
	public static String[] wrapText(String text, AppFont font) {
		// A width of Integer.MAX_VALUE means lines break only at '\n'.
		return wrapText(text, font, Integer.MAX_VALUE, 0);
	}

	/**
	 * For a bitmap font this returns the cached instance, not a new object.
	 */
	public final AppFont copy() {
		if (usesSystemFont)
			return AppFont.createFont(fontFace, fontStyle, fontSize, fontColor);
		else
			return AppFont.loadFont(resourcePath);
	}

	/**
	 * Wraps the given text to fit a specified line size. Note that this
	 * function supports new line characters ('\n') as a text delimiter, which
	 * is not supported by other J2ME built-in classes such as TextBox.
	 * 
	 * @param text
	 *            String to wrap.
	 * @param font
	 *            The font used to measure the text.
	 * @param width
	 *            The maximum line width, in pixels (used if positive).
	 * @param size
	 *            The maximum number of characters per line (used if positive
	 *            and {@code width} is not).
	 * 
	 * @return An array of strings with the (now wrapped) input text.
	 */
	public static String[] wrapText(String text, AppFont font, int width, int size) {
		// start marks the first index of the current line and last_space the latest space seen in
		// it.
		Vector lines = new Vector();
		int start = 0, last_space = -1, line_width = 0, line_size = 0;
		int len = text.length();

		for (int i = 0; i < len; ++i) {
			char c;
			if ((c = text.charAt(i)) == '\n') {

				// Force new line and restart line length
				lines.addElement(text.substring(start, i));
				line_width = line_size = 0;
				last_space = start = i + 1;
				continue;
			}

			// Only the first space of a run updates last_space. A space at the very start of a
			// line is dropped by moving start forward.
			if (c == ' ' && last_space != i - 1) {
				last_space = i;

				// If space is first character of line, skip it
				if (start == i) {
					++start;
					continue;
				}
			}

			// Determine the size of the current glyph
			if (width > 0)
				line_width += font.charWidth(c);
			else if (size > 0)
				++line_size;

			// Oops, that character went over the allowed line size.
			if (width > 0 && line_width > width || size > 0 && line_size > size) {
				// Cut-off at last space and skip the space; a glyph wider than the line gets a line
				// of its own
				int idx = (last_space > start) ? last_space + 1 : Math.max(i, start + 1);

				// Add a new line
				lines.addElement(text.substring(start, idx));

				// Restart size counter
				line_width = line_size = 0;

				// Prepare for the next line
				last_space = start = idx;
				// The loop's ++i restarts at idx, so the characters after the cut are measured
				// again for the new line.
				i = idx - 1;
			}
		}

		// Add last line with any leftover text
		if (start != len)
			lines.addElement(text.substring(start, len));

		String[] cs = new String[lines.size()];
		lines.copyInto(cs);
		return cs;
	}
}

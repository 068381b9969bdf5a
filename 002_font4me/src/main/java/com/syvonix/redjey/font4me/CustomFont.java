package com.syvonix.redjey.font4me;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Custom font implementation.
 */
public class CustomFont {
	/** CustomFont image */
	private BufferedImage fontImage;
	/** Array describing the position of each character in the image */
	short[] xPositions;
	/** Array describing the width of each char */
	byte[] characterWidths;
	/** The character map */
	private String characterMap;
	/** The font height in pixels */
	private int fontHeight;
	/** Is the font case sensitive? */
	private boolean isCaseSensitive;
	/** Foreground color of the font */
	private Color foregroundColor;
	/** Background color of the font */
	private Color backgroundColor;

	/**
	 * Initializes the custom font by rendering every character of the charmap into an image.
	 * 
	 * @param g
	 *            the graphics used to obtain the font metrics
	 * @param f
	 *            the font to render
	 * @param charmap
	 *            the set of characters the font can display, in the order they appear in the image
	 * @param foregroundColor
	 *            the color of the characters
	 * @param backgroundColor
	 *            the background color, or null for a transparent background
	 * @param isCaseSensitive
	 *            whether the font is case sensitive
	 */
	public CustomFont(Graphics g, Font f, String charmap, Color foregroundColor, Color backgroundColor, boolean isCaseSensitive) {
		// On null or empty input every field stays null or zero, including characterMap and
		// fontImage.
		if (g == null || f == null || charmap == null || charmap.length() <= 0)
			return;

		this.characterMap = charmap;
		this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.isCaseSensitive = isCaseSensitive;

		// With no background color, palette index 0 gets alpha 0. A new indexed image starts with
		// every pixel at index 0, so the space outside glyphs is transparent.
		final boolean isTransparent = backgroundColor == null;

		// Calculates the size of image needed
		FontMetrics metrics = g.getFontMetrics(f);
    int imageWidth = metrics.stringWidth(charmap);
		// Leading is not included, so lines stacked at multiples of this height touch with no gap.
		int imageHeight = metrics.getAscent() + metrics.getDescent();
		fontHeight = imageHeight;
		
		// Creates the color model for 2 colors: background and foreground
		byte[] r = new byte[] { isTransparent ? 1 : (byte) backgroundColor.getRed(), (byte) foregroundColor.getRed() };
		byte[] gr = new byte[] { isTransparent ? 1 : (byte) backgroundColor.getGreen(), (byte) foregroundColor.getGreen() };
		byte[] b = new byte[] { isTransparent ? 1 : (byte) backgroundColor.getBlue(), (byte) foregroundColor.getBlue() };
		byte[] a = new byte[] { isTransparent ? 0 : (byte) backgroundColor.getAlpha(), (byte) foregroundColor.getAlpha() };
		// This is a two-entry palette: index 0 is the background and index 1 is the foreground.
		IndexColorModel icm = new IndexColorModel(8, r.length, r, gr, b, a);
		
		// Creates an image that has a specified height, width and color model.
		this.fontImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_INDEXED, icm);
		Graphics2D fontGraphics = this.fontImage.createGraphics();

		fontGraphics.setClip(0, 0, imageWidth, imageHeight);
		fontGraphics.setFont(f);
		fontGraphics.setBackground(backgroundColor);
		fontGraphics.setColor(foregroundColor);
		
		// Calculates positions of each character inside the image
		short currentXPosition = 0;
		// Used to avoid new char[1] inside the loop
		char[] buffer = new char[1];
		characterWidths = new byte[charmap.length()];
		xPositions = new short[charmap.length()];
		for (int i = 0; i < charmap.length(); i++) {
			char currentChar = charmap.charAt(i);
			// Saves the char width into a byte array
			characterWidths[i] = (byte) metrics.charWidth(currentChar);

			// Draws the char clipped to its own cell
			Rectangle clip = fontGraphics.getClipBounds();
			// clipRect intersects with the full-image clip, so any glyph overhang cannot spill
			// into a neighbouring cell.
			fontGraphics.clipRect(currentXPosition, 0, characterWidths[i], imageHeight);
			buffer[0] = currentChar;
			// The baseline is placed at the ascent, so descenders still fall inside the image
			// height.
			fontGraphics.drawChars(buffer, 0, 1, currentXPosition, metrics.getAscent());
			// The full clip must be restored, or the next clipRect would intersect with this cell
			// and come out empty.
			fontGraphics.setClip(clip.x, clip.y, clip.width, clip.height);

			// Saves the X position on the image
			xPositions[i] = currentXPosition;
			currentXPosition += characterWidths[i];
		}
	}

	/**
	 * @return the custom font height, computed from the font metrics (ascent + descent)
	 */
	public int getHeight() {
	  return this.fontHeight;
	}
	
	/**
	 * @param ch
	 *            the character to return the width
	 * @return the width of a single character
	 */
	public int charWidth(char ch ) {
	  // When not case sensitive, lookup uses the lowercase form, so letters must be lowercase in
	  // the charmap to be found. If neither the char nor '?' is present, the result is -1.
	  int charIndex = this.characterMap.indexOf(this.isCaseSensitive? ch:Character.toLowerCase(ch));
	  // In case of not found, use the question mark char ('?')
	  if ( charIndex == -1 ) {
	    charIndex = this.characterMap.indexOf('?');
      }
	  
		if (charIndex != -1) {
			return this.characterWidths[charIndex];
		} else {
			return -1;
		}
	}

	/**
	 * Finds out the total width of a custom font string.
	 *
	 * @param str
	 *            the string to find out the width of
	 * @return the width, in pixels, of a string
	 */
	public int stringWidth(String str) {
			int width = 0;
			if (!this.isCaseSensitive) {
        str = str.toLowerCase();
      }
			for (int j = 0; j < str.length(); j++) {
			  // Unlike charWidth, a character missing from the map adds nothing here rather than
			  // the width of '?'.
			  int charIndex = characterMap.indexOf(str.charAt(j));
				if (charIndex != -1) {
					width += this.characterWidths[charIndex];
				}
			}
			return width;
	}

	/**
	 * @param ch
	 *            is the set of characters
	 * @param offset
	 *            the offset for starting reading
	 * @param length
	 *            the length for reading
	 * @return the width of a character set between an offset - offset + length
	 */
	public int charsWidth(char[] ch, int offset, int length) {
		int width = 0;
		for (int i = offset; i < offset + length; i++) {
			// Each char is measured with charWidth, so it gets the '?' fallback and can contribute
			// -1 when '?' is also absent.
			width += this.charWidth(ch[i]);
		}
		return width;
	}

	/**
	 * Same as {@link Graphics#drawString(String, int, int) drawString} in the Graphics class.
	 * Draws a String at the specified position.
	 * @param g
	 *            Graphics
	 * @param str
	 *            the string to print
	 * @param x
	 *            the x location of the string
	 * @param y
	 *            the y location of the string
	 */
	public void drawString(Graphics g, String str, int x, int y) {
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			this.drawChar(g, ch, x, y);

			// Advances by the width charWidth reports, which uses the same '?' fallback as
			// drawChar.
			x += charWidth(ch);
		}
	}

	/**
	 * Draws a character at the specified position.
	 *
	 * @param g
	 *            Graphics
	 * @param ch
	 *            the char to print
	 * @param x
	 *            the x location of the string
	 * @param y
	 *            the y location of the string
	 */
	public void drawChar(Graphics g, char ch, int x, int y) {
		// The font image is lowercase
		if (!this.isCaseSensitive) {
      ch = Character.toLowerCase(ch);
    }

		// Retrieves the position of the character in the image
		int charIndex = this.characterMap.indexOf(ch);
    // In case of not found, use the question mark char ('?')
    if ( charIndex < 0 ) {
      charIndex = this.characterMap.indexOf('?');
      if ( charIndex < 0 ) {
        return;
      }
    }

		// Cache the current clip region
		Rectangle clip = g.getClipBounds();
		int cx = this.xPositions[charIndex];

		// Set a new clip region large enough to draw the character
		g.clipRect(x, y, characterWidths[charIndex], this.fontHeight);
		// Draw the image over this clip region
		g.drawImage(this.fontImage, x - cx, y, null);
		// Revert back to the original clip region
		g.setClip(clip);
	}

  /**
   * Splits the input string into an array of strings based on the Font's line width.
   *
   * @param text The text to split.
   * @param font The font.
   * @return An array with the splitted text.
   */
  public static String[] splitString(String text, CustomFont font) {
    // A maximum width of Integer.MAX_VALUE means lines break only at '\n'.
    return CustomFont.splitString(text, font, Integer.MAX_VALUE, 0);
  }

  /**
   * Splits the input string into an array of strings based on the Font's line width.
   *
   * @param text the text to split
   * @param font the Font
   * @param windowWidth the maximum width of the text field, used if greater than 0
   * @param numCols the maximum number of characters per line, used if windowWidth is not positive
   * @return a String[] with the splitted text
   */
  public static String[] splitString(String text, CustomFont font, int windowWidth, int numCols) {

    Vector out = new Vector();

    int start = 0;
    int end = 0;

    int lastSpace = -1;

    int curWidth = 0;
    int curCols = 0;

    final int l = text.length();
    for (int i = 0; i < l; i++) {

      char ch = text.charAt(i);

      // The newline itself is dropped from the output line.
      if (ch == '\n') {
        // Found a new line, simply adds a new String to the Vector
        out.addElement(text.substring(start, i));

        // Reset locals and update indexes
        end            = i;
        lastSpace = end + 1;
        start         = end + 1;

        curWidth = 0;
        curCols = 0;

        continue;
      }
      else if ((ch != ' ') || ((ch == ' ') && (lastSpace == i-1)))
      {
        // Do nothing
      }
      else
      {
        // Only a space following a non-space becomes a break candidate; later spaces in a run are
        // ignored for that.
        lastSpace = i;

        // Skips leading spaces of a line
        if (start == i) {
          // A space at the start of a line is dropped by moving start past it.
          start ++;

          continue;
        }
      }

      // Pixel width takes priority over columns. If both limits are not positive, only newlines
      // split the text.
      if (windowWidth > 0)
        curWidth += font.charWidth(ch);
      else if (numCols > 0)
        curCols++;

      if (((windowWidth > 0) && (curWidth > windowWidth)) ||
          ((numCols > 0) && (curCols > numCols)))
      {
        // Breaks just after the last space, so the space stays at the end of the line. Without a
        // space in the line, it breaks before the current char, or after it when it is the
        // line's first char.
        end            = (lastSpace > start) ? (lastSpace + 1) : Math.max(i, start + 1);
        out.addElement(text.substring(start, end));
        start        = end;
        lastSpace = end;
        // The loop resumes at end, so chars measured after the break are counted again for the new
        // line.
        i                 = end - 1;

        curWidth = 0;
        curCols = 0;
      }
    }

    // Adds any remaining text to the Vector.
    if (start != l) out.addElement(text.substring(start, l));

    // Copy the elements in the Vector to an array.
    String[] outStrings = new String[out.size()];
    out.copyInto(outStrings);

    return outStrings;
  }

  /**
   * The font image.
   *
   * @return A BufferedImage with the font.
   */
  public BufferedImage getImage() {
    return this.fontImage;
  }

  /**
   * The charmap.
   *
   * @return The font charmap.
   */
  public String getCharmap() {
    return this.characterMap;
  }

  /**
   * Returns this font as an array of bytes, in this order:
   *  1. Is case sensitive?
   *  2. Charmap
   *  3. Character widths
   *  4. Font image as PNG
   *
   * @return An array of bytes with this font, or null if writing failed.
   */
  public byte[] toByteArray() {
    byte[] out = null;

    DataOutputStream dos = null;
    ByteArrayOutputStream baos = null;

    try {

      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);

      dos.writeBoolean(this.isCaseSensitive);
      dos.writeUTF(this.characterMap);
      // No count is written for the widths; a reader must take it from the charmap length.
      dos.write(this.characterWidths);

      // The PNG goes last with no length prefix, so it runs to the end of the data.
      ImageIO.write(this.fontImage, "png", dos);

      dos.flush();

      // Any IOException, including a charmap too long for writeUTF, leaves out as null.
      out = baos.toByteArray();
    } catch (IOException ex) {
    } finally {
      if (dos != null) {
        try {
          dos.close();
        } catch (IOException ex) {
        }
      }

      if (baos != null) {
        try {
          baos.close();
        } catch (IOException ex) {
        }
      }
    }

    return out;
  }
}

/*
 * Exercises CustomFont against the emulator's Graphics: a bitmap font loaded from a resource and
 * cached by name, a system font built from a parsed style description, and the line wrapping of
 * splitString. The bitmap font is loaded once for the class, after the emulator has started.
 */
package com.syvonix.redjey;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** R10: bitmap fonts from the .fnt that 002_font4me writes, system fonts, measuring and wrapping. */
public class CustomFontTest {

	static CustomFont font;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		font = CustomFont.getFont("/font4.fnt");
	}

	@Test
	public void bitmapFontMeasuresAndDraws() {
		synchronized (UIManager.class) {
			// A second request under the same name returns the same object.
			assertSame(font, CustomFont.getFont("/font4.fnt"));
			assertTrue(font.getHeight() > 0);
			int a = font.charWidth('a'), b = font.charWidth('b');
			assertTrue(a > 0 && b > 0);
			assertEquals(font.charWidth('?'), font.charWidth('%')); // not mapped
			assertEquals(a + b, font.stringWidth("ab"));
			// Both methods take an offset and then a length: offset 2, length 2 of "xxab" is "ab".
			assertEquals(a + b, font.subStringWidth("xxab", 2, 2));
			assertEquals(a + b, font.charsWidth("xxab".toCharArray(), 2, 2));

			Image image = Image.createImage(60, 30);
			Graphics g = image.getGraphics();
			font.drawString(g, "ab", 10, 5, Graphics.TOP | Graphics.LEFT);
			int ink = 0;
			for (int x = 0; x < 60; x++)
				for (int y = 0; y < 30; y++)
					if (StyleSheetTest.pixel(image, x, y) != 0xFFFFFF) {
						ink++;
						// Every non-white pixel must lie in the box that starts at the 10,5 anchor
						// and is a+b wide and one font height tall.
						assertTrue(x >= 10 && x < 10 + a + b && y >= 5 && y < 5 + font.getHeight());
					}
			assertTrue(ink > 0);
			// After drawing, the clip is back to the full 60-pixel width.
			assertEquals(60, g.getClipWidth());

			// a missing font is no font, and is not kept
			assertNull(CustomFont.getFont("/missing.fnt"));
		}
	}

	@Test
	public void systemFontComesFromAStyleDescription() {
		// parseValue turns a braced block into a Hashtable of keys to values; the colour is hex
		// without a prefix.
		Hashtable desc = (Hashtable) UIManager.parseValue("{face: monospace; style: bold italic; size: small; color: FF0000;}");
		CustomFont system = CustomFont.getFont(desc);
		Font expected = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL);
		assertEquals(expected.getHeight(), system.getHeight());
		assertEquals(expected.stringWidth("abc"), system.stringWidth("abc"));
		assertEquals(expected.substringWidth("xabc", 1, 3), system.subStringWidth("xabc", 1, 3));
		assertEquals(0xFF0000, system.getColor());
		assertEquals(0xFF0000, system.clone().getColor());
		// The clone keeps the colour but is a separate object.
		assertNotSame(system, system.clone());
	}

	/**
	 * The timeout fails the test instead of hanging if wrapping stops advancing through the text.
	 */
	@Test(timeout = 10000)
	public void splitStringWrapsAtSpacesAndNewlines() {
		int w = font.stringWidth("aaa b");
		// The width fits "aaa b", so the break falls after the space, and the space stays at the
		// end of the first line.
		assertArrayEquals(new String[] { "aaa ", "bbb" }, CustomFont.splitString("aaa bbb", font, w, 0));
		// With no width given, newlines split the text and the trailing newline adds no empty
		// line.
		assertArrayEquals(new String[] { "aaa", "bbb" }, CustomFont.splitString("aaa\nbbb\n", font));
		// no space to break at: before the char that overflows
		assertArrayEquals(new String[] { "aaa", "aa" }, CustomFont.splitString("aaaaa", font, 3 * font.charWidth('a'), 0));
		// a char wider than the line: a line of its own
		assertArrayEquals(new String[] { "a", "a" }, CustomFont.splitString("aa", font, 1, 0));
		// columns, when no width is given
		assertArrayEquals(new String[] { "ab ", "cd" }, CustomFont.splitString("ab cd", font, 0, 3));
		// An empty string yields no lines at all.
		assertEquals(0, CustomFont.splitString("", font).length);
	}
}

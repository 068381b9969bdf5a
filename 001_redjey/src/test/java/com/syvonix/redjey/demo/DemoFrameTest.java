/*
 * Checks two demo classes. In DemoFrame, the last component of the menu bar is a "Go Home" item
 * that hides the frame and shows its owner, which UIManager.indexOf then reports at 0. AppFont,
 * loaded from /font4.fnt, must report the same height and string width as CustomFont. It must
 * return null for a missing resource and put a glyph wider than the line on a line of its own.
 */
package com.syvonix.redjey.demo;

import static org.junit.Assert.*;

import com.syvonix.redjey.AppFont;
import com.syvonix.redjey.CustomFont;
import com.syvonix.redjey.Emulator;
import com.syvonix.redjey.MenuBar;
import com.syvonix.redjey.MenuItem;
import com.syvonix.redjey.UIManager;
import com.syvonix.redjey.Window;

import org.junit.Test;

/** R11: the classes kept from other versions work like their twins. */
public class DemoFrameTest {

	@Test
	public void goHomeHidesTheFrameAndShowsItsOwner() throws Exception {
		Emulator.start();
		synchronized (UIManager.class) {
			Window owner = new Window();
			DemoFrame frame = new DemoFrame(owner);
			Emulator.show(frame, 0, 0, UIManager.getCanvas().getWidth(), UIManager.getCanvas().getHeight());
			MenuBar bar = frame.getMenuBar();
			MenuItem home = (MenuItem) bar.getComponent(bar.getComponentCount() - 1);
			assertEquals("Go Home", home.getText());
			Emulator.click(home);
			assertFalse(frame.isVisible());
			assertTrue(owner.isVisible());
			assertEquals(0, UIManager.indexOf(owner));
			owner.setVisible(false);
		}
	}

	/**
	 * The timeout fails the test if loading or wrapping the font hangs.
	 */
	@Test(timeout = 10000)
	public void appFontMeasuresLikeCustomFont() throws Exception {
		Emulator.start();
		AppFont app = AppFont.loadFont("/font4.fnt");
		CustomFont custom = CustomFont.getFont("/font4.fnt");
		assertEquals(custom.getHeight(), app.getHeight());
		assertEquals(custom.stringWidth("Halls of the Blind"), app.stringWidth("Halls of the Blind"));
		assertNull(AppFont.loadFont("/missing.fnt"));
		// wrapping: a glyph wider than the line takes a line of its own
		assertArrayEquals(new String[] { "a", "a" }, AppFont.wrapText("aa", app, 1, 0));
	}
}

/*
 * Builds a frame whose menu bar holds Menu, which holds the submenu Sub and an item, and checks
 * where popups open and how clicks close them. Popups are windows in UIManager's stack, so indexOf
 * shows whether one is open: 0 on top, -1 gone. The frame fills the canvas, and After closes the
 * menu before hiding the frame.
 */
package com.syvonix.redjey;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** R8: menu bar, popups above and to the side, kept on screen, and how they close. */
public class MenuTest {

	Frame frame = new Frame("menus");
	Menu menu = new Menu("Menu"), sub = new Menu("Sub");
	MenuItem item = new MenuItem("Item"), deep = new MenuItem("Deep");
	Emulator.Recorder rec = new Emulator.Recorder();

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	void show() {
		sub.add(deep);
		menu.add(sub);
		menu.add(item);
		MenuBar bar = new MenuBar();
		bar.add(menu);
		frame.setMenuBar(bar);
		menu.setPopupOrientation(Menu.RIGHT_ORIENTATION);
		deep.addActionListener(rec);
		Emulator.show(frame, 0, 0, UIManager.getCanvas().getWidth(), UIManager.getCanvas().getHeight());
	}

	@After
	public void hide() {
		synchronized (UIManager.class) {
			menu.close();
			frame.setVisible(false);
		}
	}

	@Test
	public void itemClickClosesTheWholeChainAndFires() {
		synchronized (UIManager.class) {
			show();
			Emulator.click(menu);
			PopupMenu popup = menu.getPopupMenu();
			assertTrue(menu.isOpened());
			assertEquals(0, UIManager.indexOf(popup));
			// The top popup opens above the bar: its bottom meets the menu's top and the left
			// edges line up.
			assertEquals(menu.getAbsoluteY(), popup.getY() + popup.getHeight());
			assertEquals(menu.getAbsoluteX(), popup.getX());

			Emulator.click(sub);
			PopupMenu side = sub.getPopupMenu();
			assertTrue(sub.isOpened());
			int width = UIManager.getCanvas().getWidth();
			// The side popup starts at sub's right edge, but is pulled left when it would run past
			// the canvas width.
			assertEquals(Math.min(sub.getAbsoluteX() + sub.getWidth(), width - side.getWidth()), side.getX());
			assertTrue(side.getY() + side.getHeight() <= UIManager.getCanvas().getHeight());

			Emulator.click(deep);
			assertEquals("Deep:action ", rec.log.toString());
			// Clicking the deepest item closes both popups, not only its own.
			assertFalse(menu.isOpened());
			assertFalse(sub.isOpened());
			assertEquals(-1, UIManager.indexOf(popup));
			assertEquals(-1, UIManager.indexOf(side));
		}
	}

	@Test
	public void secondClickOrAPressElsewhereCloses() {
		synchronized (UIManager.class) {
			show();
			Emulator.click(menu);
			// A second click on an opened menu closes it.
			Emulator.click(menu);
			assertFalse(menu.isOpened());
			assertEquals(-1, UIManager.indexOf(menu.getPopupMenu()));

			Emulator.click(menu);
			assertTrue(menu.isOpened());
			// A click on the header, outside the popup, closes the menu and leaves the frame on
			// top.
			Emulator.click(frame.getHeader());
			assertFalse(menu.isOpened());
			assertEquals(0, UIManager.indexOf(frame));
		}
	}
}

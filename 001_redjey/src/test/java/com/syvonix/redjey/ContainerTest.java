/*
 * Checks, inside the running demo emulator, that a window finds the component under a point, that
 * moving the cursor between nested buttons switches their states and logs exit before entry, and
 * that the row layout, ColumnLayout and Frame place their children. Every test body holds the
 * UIManager class lock, which the demo's tick loop also takes, so no tick runs between a test's
 * steps. JUnit builds a fresh instance for each test, and the After method hides the shown window
 * and parks the cursor at 0,0 with a tick, so the next test starts with nothing highlighted.
 */
package com.syvonix.redjey;

import static org.junit.Assert.*;

import com.syvonix.redjey.layouts.ColumnLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** R4: hit-testing and retargeting into children, the two layouts, Frame. */
public class ContainerTest {

	/**
	 * The Frame test replaces this with its frame, so hide() still hides whatever that test
	 * showed.
	 */
	Window window = new Window();

	@BeforeClass
	public static void start() throws Exception {
		// On later classes the MIDlet is already set, so this only waits until a window exists.
		Emulator.start();
	}

	@After
	public void hide() {
		synchronized (UIManager.class) {
			window.setVisible(false);
			UIManager.setCursorPos(0, 0);
			// A zero-length tick applies the cursor move, which sends the exit event to any
			// highlighted component.
			UIManager.tick(0);
		}
	}

	@Test
	public void cursorEntersAndExitsNestedChildren() {
		synchronized (UIManager.class) {
			Container inner = new Container();
			Button b1 = new Button("b1"), b2 = new Button("b2");
			inner.add(b1);
			inner.add(b2);
			window.add(new Label("top"));
			window.add(inner.setAlignment(Component.H_EXPAND));
			// The window sits at 10,10 and getComponentAt takes window-relative points, hence
			// absolute minus 10, plus 1 to land inside the button.
			Emulator.show(window, 10, 10, 100, 100);
			assertSame(b2, window.getComponentAt(b2.getAbsoluteX() - 10 + 1, b2.getAbsoluteY() - 10 + 1, true));
			// With false the search stops at the window's direct child, so it returns inner rather
			// than b2.
			assertSame(inner, window.getComponentAt(b2.getAbsoluteX() - 10 + 1, b2.getAbsoluteY() - 10 + 1, false));
			// One pixel right of b2 is still inside inner, which H_EXPAND stretches across the
			// window, but inside neither button.
			assertSame(inner, window.getComponentAt(b2.getAbsoluteX() - 10 + b2.getWidth() + 1, b2.getAbsoluteY() - 10, true));
			// 99,99 lies in the window but below both children, so no component is found.
			assertNull(window.getComponentAt(99, 99, true));

			Emulator.Recorder rec = new Emulator.Recorder();
			b1.addMouseListener(rec);
			b2.addMouseListener(rec);
			// Cursor positions are absolute screen coordinates, unlike getComponentAt's
			// window-relative ones.
			UIManager.setCursorPos(b1.getAbsoluteX() + 1, b1.getAbsoluteY() + 1);
			UIManager.tick(0);
			assertEquals(Component.HIGHLIGHTED, b1.getState());
			UIManager.setCursorPos(b2.getAbsoluteX() + 1, b2.getAbsoluteY() + 1);
			UIManager.tick(0);
			assertEquals(Component.NORMAL, b1.getState());
			assertEquals(Component.HIGHLIGHTED, b2.getState());
			String log = rec.log.toString();
			assertTrue(log, log.startsWith("b1:entered "));
			assertTrue(log, log.indexOf("b1:exited ") < log.indexOf("b2:entered "));
			UIManager.setCursorPos(99, 99);
			UIManager.tick(0);
			assertEquals(Component.NORMAL, b2.getState());
			assertTrue(rec.log.toString().endsWith("b2:exited "));
		}
	}

	@Test
	public void rowAndColumnLayoutsPlaceChildren() {
		synchronized (UIManager.class) {
			Container rows = new Container();
			Label a = new Label("a"), wide = new Label("wide label");
			Button centred = new Button("c");
			rows.add(a);
			rows.add(centred.setAlignment(Component.HCENTER_LAYOUT));
			rows.add(wide.setAlignment(Component.H_EXPAND));
			// Rows stack vertically, so the preferred height is the sum of the children's heights.
			assertEquals(a.getPreferredSize().height + centred.getPreferredSize().height
					+ wide.getPreferredSize().height, rows.getPreferredSize().height);
			rows.setSize(100, 100);
			assertEquals(0, a.getY());
			assertEquals(a.getHeight(), centred.getY());
			// Centring uses integer halving: in 100 pixels a 20-wide button gets x 40.
			assertEquals((100 - centred.getWidth()) / 2, centred.getX());
			assertEquals(100, wide.getWidth());

			Container columns = new Container();
			columns.setLayout(new ColumnLayout());
			a = new Label("a");
			Label tall = new Label("b");
			columns.add(a.setAlignment(Component.VCENTER_LAYOUT));
			columns.add(tall.setAlignment(Component.V_EXPAND));
			// setSize lays the children out side by side: tall starts at a's right edge, a is
			// centred in the 40 height, and V_EXPAND stretches tall to all 40.
			columns.setSize(100, 40);
			assertEquals(0, a.getX());
			assertEquals(a.getWidth(), tall.getX());
			assertEquals((40 - a.getHeight()) / 2, a.getY());
			assertEquals(40, tall.getHeight());
			assertEquals(a.getWidth() + tall.getWidth(), columns.getPreferredSize().width);
		}
	}

	@Test
	public void frameHasHeaderScrollingContentAndMenuBarAtTheBottom() {
		synchronized (UIManager.class) {
			Frame frame = new Frame("Title");
			for (int i = 0; i < 30; i++)
				frame.getContentPane().add(new Label("line " + i));
			MenuBar bar = new MenuBar();
			bar.add(new MenuItem("item"));
			frame.setMenuBar(bar);
			window = Emulator.show(frame, 0, 0, 176, 220);
			Style style = frame.getCurrentStyle();
			Component header = frame.getHeader();
			assertEquals("Title", ((Label) header).getText());
			assertEquals(0, header.getY());
			// The bar's y is measured inside the client area, so its bottom at 220 minus both
			// sides' margins, border and padding puts it flush with the client area's bottom.
			assertEquals(220 - style.getMinHeight(), bar.getY() + bar.getHeight());
			// The content pane sits inside a ScrollPane; the 30 labels are taller than the space
			// between header and bar, so only the vertical scroll bar shows.
			ScrollPane content = (ScrollPane) frame.getContentPane().getParent();
			assertEquals(header.getHeight(), content.getY());
			assertEquals(bar.getY(), content.getY() + content.getHeight());
			assertTrue(content.showVScrollBar);
			assertFalse(content.showHScrollBar);
		}
	}
}

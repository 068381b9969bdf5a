package com.syvonix.redjey;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * R7: bars as needed; wheel, end buttons and track move the value within bounds; the view follows,
 * also when laid out again or replaced.
 */
public class ScrollPaneTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	/** A 100x100 pane over the view, in the window, shown. */
	static ScrollPane show(Window window, Component view) {
		ScrollPane pane = new ScrollPane(view);
		window.add(pane);
		pane.setPreferredSize(new Dimension(100, 100));
		Emulator.show(window, 0, 0, 120, 120);
		return pane;
	}

	@Test
	public void wheelButtonsAndTrackScrollTheView() {
		synchronized (UIManager.class) {
			Label tall = new Label("view");
			tall.setPreferredSize(new Dimension(50, 400));
			Window window = new Window();
			ScrollPane pane = show(window, tall);
			assertTrue(pane.showVScrollBar);
			assertFalse(pane.showHScrollBar);
			ScrollBar bar = pane.vScrollBar;
			assertEquals(400, bar.getMaximum());

			UIManager.postEvent(new com.syvonix.redjey.event.MouseEvent(null, 6, 10, 10, 30));
			UIManager.tick(0);
			assertEquals(30, bar.getValue());
			assertEquals(-30, tall.getY());

			Emulator.click(bar.bottomBtn);
			assertEquals(35, bar.getValue());
			Emulator.click(bar.topBtn);
			assertEquals(30, bar.getValue());
			// the track below the caret: a page
			int trackY = bar.caretBtn.getAbsoluteY() + bar.caretBtn.getHeight() + 2;
			Emulator.click(bar.getAbsoluteX() + 1, trackY);
			assertEquals(50, bar.getValue());
			assertEquals(-50, tall.getY());
			// laid out again, the view keeps its scroll
			pane.invalidate();
			UIManager.tick(0);
			assertEquals(50, bar.getValue());
			assertEquals(-50, tall.getY());

			// bounds: from minimum to maximum less the visible amount
			UIManager.postEvent(new com.syvonix.redjey.event.MouseEvent(null, 6, 10, 10, 10000));
			UIManager.tick(0);
			assertEquals(bar.getMaximum() - bar.getVisibleAmount(), bar.getValue());
			assertEquals(-bar.getValue(), tall.getY());
			for (int i = 0; i < 200; i++)
				Emulator.click(bar.topBtn);
			assertEquals(0, bar.getValue());
			assertEquals(0, tall.getY());
			window.setVisible(false);
		}
	}

	@Test
	public void newViewTakesThePlaceOfTheOldAndHiddenBarsClipNothing() {
		synchronized (UIManager.class) {
			UIManager.loadStyles("Label.green extends Label { background-simple: {color: 00FF00;}; }", false);
			Label tall = new Label("view");
			tall.setPreferredSize(new Dimension(100, 400));
			Window window = new Window();
			ScrollPane pane = show(window, tall);
			UIManager.tick(0);
			assertTrue(pane.showVScrollBar);

			Label small = new Label("", "green");
			small.setPreferredSize(new Dimension(100, 50));
			pane.setView(small);
			UIManager.tick(0);
			assertFalse(pane.showVScrollBar);
			assertSame(small, pane.getComponentAt(10, 10, false));
			javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(100, 100);
			pane.paint(image.getGraphics());
			assertEquals(0x00FF00, StyleSheetTest.pixel(image, 98, 10));

			// an empty view: nothing to scroll
			Label empty = new Label("");
			empty.setPreferredSize(new Dimension(0, 0));
			pane.setView(empty);
			UIManager.tick(0);
			assertEquals(0, pane.vScrollBar.getValue());
			window.setVisible(false);
		}
	}
}

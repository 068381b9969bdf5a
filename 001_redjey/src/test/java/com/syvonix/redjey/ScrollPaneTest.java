package com.syvonix.redjey;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** R7: bars as needed; wheel, end buttons and track move the value within bounds; the view follows. */
public class ScrollPaneTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void wheelButtonsAndTrackScrollTheView() {
		synchronized (UIManager.class) {
			Label tall = new Label("view");
			tall.setPreferredSize(new Dimension(50, 400));
			ScrollPane pane = new ScrollPane(tall);
			Window window = new Window();
			window.add(pane);
			pane.setPreferredSize(new Dimension(100, 100));
			Emulator.show(window, 0, 0, 120, 120);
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
}

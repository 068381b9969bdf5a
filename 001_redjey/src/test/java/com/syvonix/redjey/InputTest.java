/*
 * Drives UIManager through its static key, pointer and tick entry points and checks what windows
 * and buttons report to one Recorder. showTwo shows a back window with two buttons at 0,0 and a
 * front window at 50,50, both 100 square; front is shown last and starts on top at index 0, and
 * the focus listeners are added after showing, so showing logs nothing. Select and pointer input
 * take effect on the next UIManager.tick, as the select test shows, which is why most steps end
 * with a tick. After each test modality is cleared and both windows are hidden.
 */
package com.syvonix.redjey;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** R3: keys, pointer, click synthesis, window focus and modality, the paint queue. */
public class InputTest {

	/**
	 * Rebuilt for each test, so children and listeners never carry over between tests.
	 */
	Window back = new Window(), front = new Window();
	Button b1 = new Button("b1"), b2 = new Button("b2");
	Emulator.Recorder rec = new Emulator.Recorder();

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	void showTwo() {
		// The tags name the windows in the Recorder's log words, as in "back:gained".
		back.setTag("back");
		front.setTag("front");
		back.add(b1);
		back.add(b2);
		b1.addActionListener(rec);
		b2.addActionListener(rec);
		Emulator.show(back, 0, 0, 100, 100);
		Emulator.show(front, 50, 50, 100, 100);
		back.addFocusListener(rec);
		front.addFocusListener(rec);
		back.addMouseListener(rec);
	}

	@After
	public void hide() {
		synchronized (UIManager.class) {
			front.setModal(false);
			back.setVisible(false);
			front.setVisible(false);
			UIManager.setCursorPos(0, 0);
			UIManager.tick(0);
		}
	}

	@Test
	public void heldKeyMovesTheCursorFasterUpToAMaximum() {
		synchronized (UIManager.class) {
			UIManager.setCursorPos(0, 10);
			UIManager.keyPressed(UIManager.KEY_RIGHT);
			int[] steps = new int[40];
			for (int i = 0; i < steps.length; i++) {
				int x = UIManager.getCursorPosX();
				UIManager.tick(50);
				steps[i] = UIManager.getCursorPosX() - x;
			}
			UIManager.keyReleased(UIManager.KEY_RIGHT);
			// The steps never shrink, outgrow the early ones and have stopped growing by step 30,
			// so the speed has a ceiling.
			for (int i = 1; i < steps.length; i++)
				assertTrue(steps[i] >= steps[i - 1]);
			assertTrue(steps[39] > steps[5]);
			assertEquals(steps[39], steps[30]);
			assertEquals(10, UIManager.getCursorPosY());
			// Once the key is released, one more tick stops the cursor.
			UIManager.tick(50);
			assertFalse(UIManager.isCursorMoving());

			// with no cursor image the cursor still moves
			CustomImage cursor = UIManager.getCursorImage();
			// The finally block restores the cursor image, which all later tests share.
			UIManager.setCursorImage(null);
			try {
				UIManager.setCursorPos(5, 5);
				UIManager.tick(50);
			} finally {
				UIManager.setCursorImage(cursor);
			}
			assertEquals(5, UIManager.getCursorPosX());
		}
	}

	@Test
	public void quickSecondPressScrollsInsteadOfMoving() {
		synchronized (UIManager.class) {
			showTwo();
			UIManager.setCursorPos(10, 20);
			// Down, release, down again counts as a quick second press: each of the two 50 ms
			// ticks sends back, which lies under 10,20, a vertical wheel event (id 6) of 5, and
			// the cursor stays at y 20.
			UIManager.keyPressed(UIManager.KEY_DOWN);
			UIManager.keyReleased(UIManager.KEY_DOWN);
			UIManager.keyPressed(UIManager.KEY_DOWN);
			UIManager.tick(50);
			UIManager.tick(50);
			UIManager.keyReleased(UIManager.KEY_DOWN);
			assertEquals(20, UIManager.getCursorPosY());
			assertEquals("back:wheel6=5 back:wheel6=5 ", rec.log.toString());
		}
	}

	@Test
	public void selectAndPointerPressReleaseOnOneComponentIsAClick() {
		synchronized (UIManager.class) {
			showTwo();
			UIManager.setCursorPos(b1.getAbsoluteX() + 2, b1.getAbsoluteY() + 2);
			UIManager.keyPressed(UIManager.KEY_SELECT);
			// The press has not been dispatched yet; the tick below delivers it.
			assertEquals(Component.NORMAL, b1.getState());
			UIManager.tick(0);
			assertEquals(Component.PRESSED, b1.getState());
			UIManager.keyReleased(UIManager.KEY_SELECT);
			UIManager.tick(0);
			// The press first moves focus from front to back, then the release over the same
			// button fires its action.
			assertEquals("back:gained front:lost b1:action ", rec.log.toString());

			rec.log.setLength(0);
			Emulator.click(b2);
			assertEquals("b2:action ", rec.log.toString());

			// press on one, release on another: no click
			UIManager.pointerPressed(b1.getAbsoluteX() + 2, b1.getAbsoluteY() + 2);
			UIManager.pointerReleased(b2.getAbsoluteX() + 2, b2.getAbsoluteY() + 2);
			UIManager.tick(0);
			// a release with no press before it: no click either
			UIManager.keyReleased(UIManager.KEY_SELECT);
			UIManager.pointerReleased(b2.getAbsoluteX() + 2, b2.getAbsoluteY() + 2);
			UIManager.tick(0);
			assertEquals("b2:action ", rec.log.toString());
		}
	}

	@Test
	public void pointerDragScrollsByTheDistance() {
		synchronized (UIManager.class) {
			showTwo();
			// The pointer moves 5 right and 10 up, and the log shows horizontal wheel -5 and
			// vertical wheel 10: the scroll has the opposite sign of the motion.
			UIManager.pointerPressed(20, 40);
			UIManager.pointerDragged(25, 30);
			UIManager.tick(0);
			assertTrue(rec.log.toString().endsWith("back:wheel7=-5 back:wheel6=10 "));
		}
	}

	@Test
	public void pressedWindowComesToTopAndTakesFocus() {
		synchronized (UIManager.class) {
			showTwo();
			// Index 0 is the top of the window stack.
			assertEquals(0, UIManager.indexOf(front));
			rec.log.setLength(0);
			// 10,10 lies only in back, so pressing there raises back and gives it focus.
			Emulator.click(10, 10);
			assertEquals(0, UIManager.indexOf(back));
			assertEquals(1, UIManager.indexOf(front));
			assertTrue(rec.log.toString().startsWith("back:gained front:lost "));

			// a modal window on top keeps the input
			Emulator.click(140, 140);
			// The click at 140,140, inside front only, put front back on top; once modal, a click
			// on b1 in back neither raises back nor fires.
			front.setModal(true);
			rec.log.setLength(0);
			Emulator.click(b1);
			assertEquals(0, UIManager.indexOf(front));
			assertEquals(-1, rec.log.toString().indexOf("action"));
			// hidden, it gives focus and input back
			front.setVisible(false);
			Emulator.click(b1);
			// With front hidden, back regains focus and b1 fires; front's loss is not logged.
			assertEquals("back:gained b1:action ", rec.log.toString());

			// a listed window added again moves to the end
			UIManager.addWindow(back);
			assertEquals(UIManager.getNumWindows() - 1, UIManager.indexOf(back));
		}
	}

	@Test
	public void paintQueueRepaintsWindowsUnderTheRectangleWithCursorOnTop() throws Exception {
		synchronized (UIManager.class) {
			// Each style class paints its window in one solid colour, so a pixel shows which
			// window was drawn there.
			UIManager.loadStyles("Window.red { background-simple: {color: FF0000;}; }"
					+ "Window.blue { background-simple: {color: 0000FF;}; }", false);
			back = new Window("red");
			front = new Window("blue");
			Emulator.show(back, 0, 0, 100, 100);
			Emulator.show(front, 50, 50, 100, 100);
			UIManager.setCursorPos(20, 20);
			Image image = Image.createImage(UIManager.getCanvas().getWidth(), UIManager.getCanvas().getHeight());
			Graphics g = image.getGraphics();
			UIManager.paint(g);
			assertEquals(0xFF0000, StyleSheetTest.pixel(image, 40, 40));
			assertEquals(0x0000FF, StyleSheetTest.pixel(image, 60, 60));
			assertEquals(0x000000, StyleSheetTest.pixel(image, 21, 25)); // the cursor

			// nothing queued: nothing drawn
			g.setColor(0xFFFFFF);
			// Whitening the image between paints shows exactly what the next paint draws.
			g.fillRect(0, 0, 200, 200);
			UIManager.paint(g);
			assertEquals(0xFFFFFF, StyleSheetTest.pixel(image, 40, 40));

			// the lower window's rectangle repaints it and the window over it
			back.repaint();
			// back's area 0..100 overlaps front's corner 50..100, so front is redrawn over it,
			// while 120,120, inside front only, stays white.
			UIManager.paint(g);
			assertEquals(0xFF0000, StyleSheetTest.pixel(image, 40, 40));
			assertEquals(0x0000FF, StyleSheetTest.pixel(image, 60, 60));
			assertEquals(0xFFFFFF, StyleSheetTest.pixel(image, 120, 120));
		}
	}
}

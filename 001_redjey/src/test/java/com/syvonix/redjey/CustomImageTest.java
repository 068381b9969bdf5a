/*
 * Tests CustomImage as a region of a cached image, as an animation over a strip of frames, and as
 * parsed from style text, and compares Sprite with a CustomImage built from the same description.
 * Pixels are read through StyleSheetTest.pixel from mutable off-screen images, which start white.
 * The animation tests show a window, so a tick that changes the frame can be seen as a repaint in
 * the next UIManager.paint.
 */
package com.syvonix.redjey;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** R9: regions, frame animations that advance with ticks, and images described in a style. */
public class CustomImageTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void regionsDrawTheirPartOfTheImage() {
		synchronized (UIManager.class) {
			CustomImage arrows = UIManager.getCustomImage("/arrows.png");
			// A region of a region adds the offsets, so x is 2 + 1 = 3, and the width is the inner
			// region's 3.
			CustomImage down = new CustomImage(new CustomImage(arrows, 2, 0, 8, 3), 1, 0, 3, 3);
			assertEquals(3, down.x);
			assertEquals(3, down.getWidth());
			Image image = Image.createImage(10, 10);
			Graphics g = image.getGraphics();
			down.paint(g, 5, 5, Graphics.TOP | Graphics.LEFT);
			// the down arrow's tip, and nothing outside the region
			assertEquals(0x000000, StyleSheetTest.pixel(image, 6, 7));
			assertEquals(0xFFFFFF, StyleSheetTest.pixel(image, 5, 7));
			assertEquals(0xFFFFFF, StyleSheetTest.pixel(image, 8, 5));
			// paint clips to the region and then restores the caller's full 0..10 clip.
			assertEquals(0, g.getClipX());
			assertEquals(10, g.getClipWidth());
		}
	}

	@Test
	public void animationAdvancesWithTicksAndItsItemRepaints() {
		synchronized (UIManager.class) {
			// Frames of 130x80 at a rate of 5 per second, so a frame lasts 200 ms: 199 ms stay on
			// frame 0 and one more millisecond moves on.
			CustomImage strip = new CustomImage(UIManager.getImage("/strip8bit.png"), 130, 80, 5);
			strip.setNumFrames(17);
			ImageItem item = new ImageItem(strip);
			Window window = new Window();
			window.add(item);
			Emulator.show(window, 0, 0, 150, 100);
			Image screen = Image.createImage(200, 200);
			// This first paint draws what showing the window queued, so later paints show only new
			// repaints.
			UIManager.paint(screen.getGraphics());

			strip.tick(199);
			assertEquals(0, strip.x);
			Image again = Image.createImage(200, 200);
			UIManager.paint(again.getGraphics());
			// After 199 ms the frame has not changed, so nothing was queued and the point stays
			// white.
			assertEquals(0xFFFFFF, StyleSheetTest.pixel(again, 60, 40)); // nothing to repaint

			// Ticking through the item adds the last millisecond; the frame moves to x 130 and the
			// item's repaint now draws it.
			item.tick(1);
			assertEquals(130, strip.x);
			UIManager.paint(again.getGraphics());
			assertEquals(0x336699, StyleSheetTest.pixel(again, 60, 40));

			for (int i = 1; i < 17; i++)
				strip.tick(200);
			assertEquals(0, strip.x); // 17 frames, then back to the first
			assertEquals(0, strip.y);
			strip.tick(200 * 6);
			assertEquals(130, strip.x); // one frame a tick, however long
			window.setVisible(false);
		}
	}

	@Test
	public void styleDescribesRegionsAndAnimations() {
		synchronized (UIManager.class) {
			// The image: prefix yields a CustomImage region; keys left out, such as y and height,
			// still give a height of 3 here.
			CustomImage region = (CustomImage) UIManager.parseValue("image:{ name: /arrows.png; x: 6; width: 2; }");
			assertEquals(6, region.x);
			assertEquals(2, region.getWidth());
			assertEquals(3, region.getHeight());
			// frame-width and frame-height set the frame size; framerate 10 makes 100 ms one
			// frame.
			Hashtable desc = (Hashtable) UIManager.parseValue("{ name: /strip8bit.png; frame-width: 130; frame-height: 80; framerate: 10; }");
			CustomImage animation = new CustomImage(desc);
			assertEquals(130, animation.getWidth());
			animation.tick(100);
			assertEquals(130, animation.x);
			// The clone starts back on frame 0 and advances with its own ticks.
			CustomImage copy = animation.clone();
			assertEquals(0, copy.x);
			copy.tick(100);
			assertEquals(130, copy.x);
		}
	}

	/** R11: Sprite, from another version, animates and draws like CustomImage. */
	@Test
	public void spriteAnimatesLikeItsTwin() {
		synchronized (UIManager.class) {
			Hashtable desc = (Hashtable) UIManager.parseValue("{ name: /strip8bit.png; frame-width: 130; frame-height: 80; framerate: 10; }");
			Sprite sprite = new Sprite(desc);
			CustomImage twin = new CustomImage(desc);
			UIManager.loadStyles("Window.mark { background-simple: {color: 123456;}; }", false);
			Window window = new Window("mark");
			// Setting owner lets advance repaint that window when the frame changes.
			sprite.owner = window;
			Emulator.show(window, 0, 0, 150, 100);
			// Painting once empties the queue, so the next paint draws only what advance queued.
			UIManager.paint(Image.createImage(200, 200).getGraphics());
			sprite.advance(100);
			twin.tick(100);
			Image screen = Image.createImage(200, 200);
			UIManager.paint(screen.getGraphics());
			assertEquals(0x123456, StyleSheetTest.pixel(screen, 0, 0)); // the owner repainted

			Image a = Image.createImage(130, 80), b = Image.createImage(130, 80);
			sprite.draw(a.getGraphics(), 0, 0, Graphics.TOP | Graphics.LEFT);
			twin.paint(b.getGraphics(), 0, 0, Graphics.TOP | Graphics.LEFT);
			// Every third column of the middle row must match between the Sprite's and the
			// CustomImage's drawing.
			for (int x = 0; x < 130; x += 3)
				assertEquals(StyleSheetTest.pixel(b, x, 40), StyleSheetTest.pixel(a, x, 40));
			assertEquals(0xFFFFFF, StyleSheetTest.pixel(a, 12, 40)); // frame 1's mark, not frame 0's
			window.setVisible(false);
		}
	}
}

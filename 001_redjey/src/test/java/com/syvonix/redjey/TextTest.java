/*
 * Exercises text components on the emulator. Preferred sizes of Label, Button and the demo
 * CustomButton are rebuilt from font metrics, icon size and the style box. TextPane is checked for
 * wrapping by width, for sizing by columns and rows, and for right alignment by sampled pixels.
 * TextField editing goes through the shared UIManager.box, where cancel keeps the old text and
 * apply fires the action only for a changed text.
 */
package com.syvonix.redjey;

import static org.junit.Assert.*;

import com.syvonix.redjey.demo.CustomButton;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** R5: Label, Button, demo/CustomButton, TextPane and TextField. */
public class TextTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void labelsAndButtonsSizeTextAndIcon() {
		synchronized (UIManager.class) {
			// Registers the set "stick" on top of Button, whose stick-image is a 3x3 region of
			// /arrows.png at x 3. The button built below takes its image from it.
			UIManager.loadStyles("Button.stick extends Button { stick-image: image:{ name: /arrows.png; x: 3; y: 0; width: 3; height: 3; }; }", false);
			Label label = new Label("Hello");
			Style ls = label.getCurrentStyle();
			// Width is the text width plus the style's minimum width, that is margins, border and
			// padding on both sides; height is the font height plus the minimum height.
			assertEquals(ls.getFont().stringWidth("Hello") + ls.getMinWidth(), label.getPreferredSize().width);
			assertEquals(ls.getFont().getHeight() + ls.getMinHeight(), label.getPreferredSize().height);

			CustomImage icon = UIManager.getCustomImage("/gnome.png");
			Button button = new Button("Icon", icon);
			Style bs = button.getCurrentStyle();
			// The icon sits beside the text, so the widths add up with one paddingHorizontal
			// between them, and the height is the taller of the two.
			assertEquals(icon.getWidth() + bs.paddingHorizontal + bs.getFont().stringWidth("Icon") + bs.getMinWidth(),
					button.getPreferredSize().width);
			assertEquals(Math.max(icon.getHeight(), bs.getFont().getHeight()) + bs.getMinHeight(),
					button.getPreferredSize().height);

			Button stick = new Button(null, "stick");
			assertEquals(3, stick.getImage().getWidth());
			assertEquals(3, stick.getImage().x);
			// The button holds its own image object, distinct from the style attribute, though
			// with the same region.
			assertNotSame(stick.getCurrentStyle().attributes.get("stick-image"), stick.getImage());

			CustomButton custom = new CustomButton("Go", icon);
			Style cs = custom.getCurrentStyle();
			// CustomButton stacks the icon above the text: the width is the wider of the two, and
			// the height sums both plus paddingVertical.
			assertEquals(Math.max(icon.getWidth(), cs.getFont().stringWidth("Go")) + cs.getMinWidth(),
					custom.getPreferredSize().width);
			assertEquals(icon.getHeight() + cs.paddingVertical + cs.getFont().getHeight() + cs.getMinHeight(),
					custom.getPreferredSize().height);
			custom.setSize(custom.getPreferredSize());
			Image image = Image.createImage(100, 100);
			// The pixel sampled at half the button width, 2 pixels below the client top, lies in
			// the icon only if the icon is centred horizontally.
			custom.paint(image.getGraphics());
			// the icon is centred above the text
			assertEquals(0x669933, StyleSheetTest.pixel(image, custom.getWidth() / 2, cs.getClientOffsetY() + 2));
		}
	}

	@Test
	public void textPaneWrapsByWidthColumnsAndRows() {
		synchronized (UIManager.class) {
			TextPane pane = new TextPane("one two three\nfour");
			CustomFont font = pane.getCurrentStyle().getFont();
			// Unwrapped, the width is that of the longest line and the height two lines, since the
			// newline splits the text.
			assertEquals(font.stringWidth("one two three"), pane.getPreferredSize().width - pane.getCurrentStyle().getMinWidth());
			assertEquals(2 * font.getHeight(), pane.getPreferredSize().height - pane.getCurrentStyle().getMinHeight());
			// The client width fits only "one two ", so "three" moves to a line of its own and
			// "four" follows the explicit break; the trailing space stays on the first line.
			pane.setSize(font.stringWidth("one two ") + pane.getCurrentStyle().getMinWidth(), 100);
			assertArrayEquals(new String[] { "one two ", "three", "four" }, pane.splittedText);

			// The 4 and 5 fix the preferred size here: five font heights tall and as wide as "abc
			// ".
			TextPane columns = new TextPane("abc def ghi", 4, 5, null);
			Dimension size = columns.getPreferredSize();
			assertEquals(5 * font.getHeight(), size.height - columns.getCurrentStyle().getMinHeight());
			assertEquals(font.stringWidth("abc "), size.width - columns.getCurrentStyle().getMinWidth());

			// alignment: a short line is drawn right or centred within the client width
			TextPane right = new TextPane("i\nwwwwww");
			right.setContentAlignment(Component.RIGHT_LAYOUT);
			right.setSize(200, 100);
			Image image = Image.createImage(200, 100);
			right.paint(image.getGraphics());
			int ox = right.getCurrentStyle().getClientOffsetX(), oy = right.getCurrentStyle().getClientOffsetY();
			boolean inkLeft = false, inkRight = false;
			// Over the first line's height, nothing may be drawn left of where a right-aligned
			// "wwwwww" would start in the first 100 pixels, because the short line "i" is pushed
			// right.
			for (int x = 0; x < 100; x++)
				for (int y = 0; y < font.getHeight(); y++) {
					int p = StyleSheetTest.pixel(image, ox + x, oy + y);
					inkLeft |= x < 100 - font.stringWidth("wwwwww") && p != 0xFFFFFF;
				}
			// Ink must appear within the width of "i" plus one pixel from the right edge of the
			// client area.
			for (int x = 0; x < 200 - ox; x++)
				for (int y = 0; y < font.getHeight(); y++)
					inkRight |= ox + x >= 200 - ox - font.stringWidth("i") - 1 && StyleSheetTest.pixel(image, ox + x, oy + y) != 0xFFFFFF;
			assertFalse(inkLeft);
			assertTrue(inkRight);
		}
	}

	@Test
	public void textFieldEditsInTheSystemTextBox() {
		synchronized (UIManager.class) {
			Window window = new Window();
			// "Name" becomes the title of the text box and "old" its starting text.
			TextField field = new TextField("Name", "old", 20, 0);
			window.add(field);
			Emulator.show(window, 0, 0, 100, 50);
			Emulator.Recorder rec = new Emulator.Recorder();
			field.addActionListener(rec);

			Emulator.click(field);
			// The click opens the shared box filled with the field's text and title.
			assertEquals("old", UIManager.box.getString());
			assertEquals("Name", UIManager.box.getTitle());
			UIManager.box.setString("typed");
			// Cancel drops the typed string, so the field keeps "old".
			field.commandAction(UIManager.cancelCmd, UIManager.box);
			assertEquals("old", field.getText());

			Emulator.click(field);
			rec.log.setLength(0);
			// Applying the unchanged "old" records no action.
			field.commandAction(UIManager.applyCmd, UIManager.box);
			assertEquals("", rec.log.toString());
			Emulator.click(field);
			rec.log.setLength(0);
			UIManager.box.setString("new");
			// A changed text is copied into the field, and the listener records exactly one
			// action.
			field.commandAction(UIManager.applyCmd, UIManager.box);
			assertEquals("new", field.getText());
			assertEquals("new:action ", rec.log.toString());
			window.setVisible(false);
		}
	}
}

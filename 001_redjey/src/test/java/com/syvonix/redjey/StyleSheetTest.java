package com.syvonix.redjey;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** R2: style sheets, and the style box that sizing, painting and hit-testing use. */
public class StyleSheetTest {

	static final String SHEET = "# a comment line\n"
			+ "Button.t {\n"
			+ "  margin-left: 1; margin-top: 2; margin-right: 3; margin-bottom: 4;\n"
			+ "  border-simple: {width: 2; color: FF0000;};\n"
			+ "  padding-left: 5; padding-top: 6; padding-right: 7; padding-bottom: 8;\n"
			+ "  background-simple: {color: 00FF00;};\n"
			+ "  font: {face: monospace; style: bold; size: large; color: 0000FF;};\n"
			+ "  icon: image:{ name: /java.png; x: 2; y: 3; width: 4; height: 5; };\n"
			+ "  flavour: sweet;\n"
			+ "}\n"
			+ "# Button.t:disabled { padding-left: 1; }\n"
			+ "Button.t:pressed extends Button.t { font: /font4.fnt; padding-left: 9; }\n"
			+ "Button.t:2 { font: {size: small;}; }\n"
			+ "Container.t extends Button.t { }\n";

	@BeforeClass
	public static void load() throws Exception {
		Emulator.start();
		synchronized (UIManager.class) {
			UIManager.loadStyles(SHEET, false);
		}
	}

	@Test
	public void sheetGivesEachStateItsStyle() {
		synchronized (UIManager.class) {
			Button b = new Button("x", "t");
			Style normal = b.getStyle(Component.NORMAL);
			assertSame(normal, b.getCurrentStyle());
			assertEquals("sweet", normal.attributes.get("flavour"));
			CustomImage icon = (CustomImage) normal.attributes.get("icon");
			assertEquals(2, icon.x);
			assertEquals(4, icon.getWidth());
			assertEquals(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight(),
					normal.getFont().getHeight());
			assertEquals(0x0000FF, normal.getFont().getColor());

			// extends: a copy of the normal state, then its own values
			Style pressed = b.getStyle(Component.PRESSED);
			assertEquals(1, pressed.marginLeft);
			assertEquals(9, pressed.paddingLeft);
			assertSame(CustomFont.getFont("/font4.fnt"), pressed.getFont());
			assertTrue(b.isHighlightable());
			b.setState(Component.PRESSED);
			assertSame(pressed, b.getCurrentStyle());

			// a state given as a number, from a fresh style; the commented-out block is not read
			assertEquals(0, b.getStyle(Component.DISABLED).paddingLeft);
			assertNull(b.getStyle(Component.DISABLED).border);

			// a component's copy can change without touching the registered style
			normal.paddingLeft = 99;
			assertEquals(5, new Button("y", "t").getCurrentStyle().paddingLeft);

			// Container.t has the normal state alone: its set grows for a style of another state
			Container c = new Container("t");
			c.setStyle(normal);
			c.setStyle(pressed, Component.DISABLED);
			assertSame(pressed, c.getCurrentStyle());

			// extending a state that was never registered starts from a fresh style
			UIManager.loadStyles("Label.d:disabled { }\nLabel.e extends Label.d:pressed { padding-left: 3; }", false);
			assertEquals(3, UIManager.getStyle("Label", "e", Component.NORMAL).paddingLeft);
		}
	}

	@Test
	public void baseSheetIsReadFromResource() throws Exception {
		synchronized (UIManager.class) {
			UIManager.removeAllRegisteredStyles();
			UIManager.loadStylesFromResource("/styles.txt", false);
			assertEquals("vertical", UIManager.getStyle("ScrollPane", UIManager.DEFAULT_SET, 0).attributes
					.get("vertical-scrollbar-class"));
			assertEquals("left-scroll-button", UIManager.getStyle("ScrollBar", "horizontal", 0).attributes
					.get("top-button-class"));
			UIManager.loadStyles(SHEET, false);
		}
	}

	@Test
	public void marginBorderAndPaddingPlaceTheClientArea() {
		synchronized (UIManager.class) {
			Button b = new Button("x", "t");
			Style s = b.getCurrentStyle();
			assertEquals(1 + 2 + 5, s.getClientOffsetX());
			assertEquals(2 + 2 + 6, s.getClientOffsetY());
			assertEquals(1 + 3 + 4 + 5 + 7, s.getMinWidth());
			assertEquals(2 + 4 + 4 + 6 + 8, s.getMinHeight());
			// the preferred size is the widest of the states' content plus their boxes
			int widest = 0;
			for (int i = 0; i < Component.TOTAL_STATES; i++)
				widest = Math.max(widest, b.getStyle(i).getFont().stringWidth("x") + b.getStyle(i).getMinWidth());
			assertEquals(widest, b.getPreferredSize().width);

			b.setSize(40, 40);
			assertEquals(40 - 20, b.getClientSize().width);

			// hit-testing counts from the client origin
			Container c = new Container("t");
			c.setLayout(null);
			Label child = new Label("a");
			c.add(child);
			c.setSize(60, 60);
			child.setBounds(0, 0, 10, 10);
			assertSame(child, c.getComponentAt(8, 10, false));
			assertNull(c.getComponentAt(7, 9, false));

			// painting: margin left alone, the border over the background inside it
			Image image = Image.createImage(40, 40);
			Graphics g = image.getGraphics();
			s.paint(g, 0, 0, 40, 40);
			assertEquals(0xFFFFFF, pixel(image, 0, 0));
			assertEquals(0xFF0000, pixel(image, 1, 2));
			assertEquals(0xFF0000, pixel(image, 2, 3));
			assertEquals(0x00FF00, pixel(image, 3, 4));
			assertEquals(0xFFFFFF, pixel(image, 37, 20));
		}
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}

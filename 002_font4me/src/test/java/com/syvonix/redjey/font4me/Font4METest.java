/*
 * Drives the Font4ME font editor through its own Swing controls. Before each test the settings
 * file is deleted and the app is started from main; its visible frame is then found. Every step
 * runs on the event dispatch thread through edt, and all frames are disposed afterwards. The tests
 * cover the preview, font, style, size and colour changes, clamping of the canvas size to 32, the
 * edit-text window and the character map rules. They also cover glyph x and width editing by
 * clicking the preview, saving .fnt and .png files, TrueType import, and settings kept across a
 * restart.
 */
package com.syvonix.redjey.font4me;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Font4ME started by its main, used through its own controls on the Swing thread (a
 * display is needed: Xvfb where there is none).
 */
public class Font4METest {

	/**
	 * The frame under test; start() replaces it before each test, and once more in the settings
	 * test.
	 */
	Font4ME f;

	/**
	 * Unlike Runnable.run, a step may throw checked exceptions.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Runs a step on the Swing thread, then lets the work it queued run too. */
	static void edt(final Step step) throws Exception {
		// One-element arrays carry a failure out of the anonymous Runnable. It is then rethrown
		// with its own type, JUnit's AssertionError included, instead of being wrapped by
		// invokeAndWait in an InvocationTargetException.
		final Exception[] failure = new Exception[1];
		final Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (Exception e) {
					failure[0] = e;
				} catch (Error e) {
					error[0] = e;
				}
			}
		});
		// Two empty round trips through the Swing queue let work that the step posted run before
		// the next assertions, and also work that this work posted in turn.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		// Only one of the two slots can be set, since each catch ends the step.
		if (failure[0] != null) throw failure[0];
		if (error[0] != null) throw error[0];
	}

	static Font4ME start() throws Exception {
		// main is called directly, and the frame is then looked up among Frame.getFrames() on the
		// Swing thread. The last visible Font4ME wins; if none is visible, the result is null.
		Font4ME.main(new String[0]);
		final Font4ME[] found = new Font4ME[1];
		edt(new Step() {
			public void run() {
				Frame[] frames = Frame.getFrames();
				for (int i = 0; i < frames.length; i++)
					if (frames[i] instanceof Font4ME && frames[i].isVisible())
						found[0] = (Font4ME) frames[i];
			}
		});
		return found[0];
	}

	@Before
	public void open() throws Exception {
		// Deleting the settings file makes each test start from the defaults, not from what an
		// earlier test saved.
		new File(Font4ME.SETTINGS_FILE_NAME).delete();
		f = start();
	}

	@After
	public void close() throws Exception {
		edt(new Step() {
			public void run() {
				Frame[] frames = Frame.getFrames();
				// Every frame is disposed, the colour and edit windows included, so the next start
				// finds only its own frame.
				for (int i = 0; i < frames.length; i++)
					frames[i].dispose();
			}
		});
	}

	/** Foreground pixels inside the preview canvas. */
	int ink() {
		FontPreviewCanvas canvas = f.canvas;
		BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		canvas.paint(image.getGraphics());
		// The preview is centred in its component, so each offset is half the spare space. The
		// loops skip the outermost row and column on each side and count pixels equal to the
		// foreground colour.
		int ox = (canvas.getWidth() - canvas.getCanvasWidth()) / 2, oy = (canvas.getHeight() - canvas.getCanvasHeight()) / 2;
		int ink = 0;
		for (int x = 1; x < canvas.getCanvasWidth() - 1; x++)
			for (int y = 1; y < canvas.getCanvasHeight() - 1; y++)
				if (image.getRGB(ox + x, oy + y) == f.foregroundColor.getRGB())
					ink++;
		return ink;
	}

	@Test
	public void startsWithPreviewOfTheSelectedFont() throws Exception {
		edt(new Step() {
			public void run() {
				assertTrue(f.isVisible());
				// The default canvas is 240 by 320.
				assertEquals(240, f.canvas.getCanvasWidth());
				assertEquals(320, f.canvas.getCanvasHeight());
				assertEquals(Font4ME.defaultText, f.canvas.getText());
				assertEquals(f.fontsBox.getSelectedItem(), f.canvas.getFont().getName());
				assertEquals(Font4ME.standartCharmap, f.canvas.getCustomFont().getCharmap());
				// More than 100 foreground pixels show that the default text was drawn.
				assertTrue(ink() > 100);
				// the font also draws where no clip is set
				BufferedImage plain = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
				// It draws into a fresh image with no clip set; the step passes as long as nothing
				// is thrown.
				f.canvas.getCustomFont().drawString(plain.createGraphics(), "I", 0, 0);
			}
		});
	}

	@Test
	public void fontStyleSizeAndColoursRemakeTheFont() throws Exception {
		// This is the baseline height that the larger size must exceed.
		final int height = f.canvas.getCustomFont().getHeight();
		edt(new Step() {
			public void run() {
				f.fontSizeSpin.setValue(24);
				f.stylesBox.setSelectedIndex(1);
				f.fontsBox.setSelectedIndex(f.fontsBox.getItemCount() - 1);
			}
		});
		edt(new Step() {
			public void run() {
				assertTrue(f.canvas.getCustomFont().getHeight() > height);
				assertTrue(f.canvas.getFont().isBold());
				assertEquals(f.fontsBox.getSelectedItem(), f.canvas.getFont().getName());
				IndexColorModel colours = (IndexColorModel) f.canvas.getCustomFont().getImage().getColorModel();
				// While the transparent box is selected, palette entry 0, the background, has
				// alpha 0.
				assertEquals(0, colours.getAlpha(0)); // transparent background

				f.colorBtn.doClick();
				assertTrue(f.colorFrame.isVisible());
				f.fcc.setColor(Color.RED);
				f.bcc.setColor(Color.YELLOW);
				// With transparency off, entry 0 takes the yellow background and entry 1 the red
				// foreground, as the next step checks.
				f.transparentColorBox.setSelected(false);
			}
		});
		edt(new Step() {
			public void run() {
				IndexColorModel colours = (IndexColorModel) f.canvas.getCustomFont().getImage().getColorModel();
				assertEquals(Color.RED.getRGB(), colours.getRGB(1));
				assertEquals(Color.YELLOW.getRGB(), colours.getRGB(0));
				assertTrue(ink() > 100);
			}
		});
	}

	@Test(timeout = 30000)
	public void canvasSizeBelow32OrNotANumberBecomes32() throws Exception {
		edt(new Step() {
			public void run() {
				// A width below 32 becomes 32, both in the canvas and in the box's selected text.
				f.canvasWidthBox.setSelectedItem("20");
				assertEquals(32, f.canvas.getCanvasWidth());
				assertEquals("32", f.canvasWidthBox.getSelectedItem());
				// A value that is not a number also becomes 32.
				f.canvasHeightBox.setSelectedItem("abc");
				assertEquals(32, f.canvas.getCanvasHeight());
				f.canvasWidthBox.setSelectedItem("200");
				assertEquals(200, f.canvas.getCanvasWidth());
				f.canvasWidthBox.setSelectedItem("20");
				// "32" and "200" each appear once although 32 was reached twice. Duplicates are
				// not added, so the box holds the patterns plus exactly these two.
				int count = 0;
				for (int i = 0; i < f.canvasWidthBox.getItemCount(); i++)
					if (f.canvasWidthBox.getItemAt(i).equals("32") || f.canvasWidthBox.getItemAt(i).equals("200"))
						count++;
				assertEquals(2, count);
				assertEquals(f.canvasWidthPatterns.length + 2, f.canvasWidthBox.getItemCount());
				// glyphs wider than the canvas: each on a line of its own
				f.fontSizeSpin.setValue(48);
			}
		});
		edt(new Step() {
			public void run() {
				// At size 48, 'W' is wider than the 32-pixel canvas, yet something is still drawn.
				assertTrue(f.canvas.getCustomFont().charWidth('W') > 32);
				assertTrue(ink() > 0);
			}
		});
	}

	@Test
	public void editTextWindowAppliesOnCloseAndResetRestores() throws Exception {
		final Frame[] editor = new Frame[1];
		edt(new Step() {
			public void run() {
				// The button opens a frame titled "Edit text" whose scroll pane wraps a JTextArea
				// holding the current text.
				f.setTextBtn.doClick();
				Frame[] frames = Frame.getFrames();
				for (int i = 0; i < frames.length; i++)
					if ("Edit text".equals(frames[i].getTitle()) && frames[i].isVisible())
						editor[0] = frames[i];
				JScrollPane scroll = (JScrollPane) ((javax.swing.JFrame) editor[0]).getContentPane().getComponent(0);
				JTextArea area = (JTextArea) scroll.getViewport().getView();
				assertEquals(Font4ME.defaultText, area.getText());
				area.setText("A new text");
				// WINDOW_CLOSING is dispatched synchronously; handling it applies the new text and
				// disposes the editor.
				editor[0].dispatchEvent(new WindowEvent(editor[0], WindowEvent.WINDOW_CLOSING));
				assertEquals("A new text", f.canvas.getText());
				assertFalse(editor[0].isDisplayable());
				f.resetTextBtn.doClick();
				assertEquals(Font4ME.defaultText, f.canvas.getText());
			}
		});
	}

	@Test
	public void characterMapDropsRepeatsResetsAndFoldsCase() throws Exception {
		edt(new Step() {
			public void run() throws Exception {
				int end = f.charmapField.getText().length();
				// Both inserts use the same offset, so "%" lands before "a". The expected text
				// shows "a" dropped as a repeat, while "%" is kept and passed to the canvas.
				f.charmapField.getDocument().insertString(end, "a", null);
				f.charmapField.getDocument().insertString(end, "%", null);
			}
		});
		edt(new Step() {
			public void run() {
				assertEquals(Font4ME.standartCharmap + "%", f.charmapField.getText());
				assertEquals(Font4ME.standartCharmap + "%", f.canvas.getCharmap());
				f.resetCharmapBtn.doClick();
			}
		});
		edt(new Step() {
			public void run() {
				assertEquals(Font4ME.standartCharmap, f.charmapField.getText());
				// Clearing case sensitivity removes the upper-case letters from the field and from
				// the font's charmap.
				f.caseSensitiveBox.setSelected(false);
			}
		});
		edt(new Step() {
			public void run() {
				String charmap = f.charmapField.getText();
				assertEquals(Font4ME.standartCharmap.replaceAll("[A-Z]", ""), charmap);
				assertFalse(f.canvas.getCustomFont().getCharmap().matches(".*[A-Z].*"));
				assertFalse(f.canvas.isFontCaseSensitive());
			}
		});
	}

	@Test
	public void clickOnACharacterShowsAndAdjustsItsXAndWidth() throws Exception {
		edt(new Step() {
			public void run() {
				// A taller canvas changes the vertical offset, so the click below recomputes it.
				f.canvasHeightBox.setSelectedItem("128"); // the preview now sits lower in its panel
			}
		});
		edt(new Step() {
			public void run() {
				FontPreviewCanvas canvas = f.canvas;
				CustomFont font = canvas.getCustomFont();
				int ox = (canvas.getWidth() - canvas.getCanvasWidth()) / 2, oy = (canvas.getHeight() - canvas.getCanvasHeight()) / 2;
				// the second line starts with "Vision"
				int x = ox + font.charWidth('V') + 1, y = oy + font.getHeight() + 1;
				// The frame's mousePressed is called directly with a synthetic event on the
				// canvas.
				f.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
				int index = font.getCharmap().indexOf('i');
				assertEquals("Character 'i'", f.charSizeLabel.getText());
				// The spinners show the glyph's width and x, taken from the font's arrays at the
				// glyph's charmap index.
				assertEquals(font.characterWidths[index], ((Number) f.charSizeSpin.getValue()).intValue());
				assertEquals(font.xPositions[index], ((Number) f.charXSpin.getValue()).intValue());
				f.charSizeSpin.setValue(9);
				f.charXSpin.setValue(3);
				// Setting the spinners writes through to those arrays, so charWidth changes at
				// once.
				assertEquals(9, font.characterWidths[index]);
				assertEquals(3, font.xPositions[index]);
				assertEquals(9, font.charWidth('i'));
				f.caseSensitiveBox.setSelected(false); // the preview now draws "I" with the 'i' glyph
			}
		});
		edt(new Step() {
			public void run() {
				FontPreviewCanvas canvas = f.canvas;
				CustomFont font = canvas.getCustomFont();
				int ox = (canvas.getWidth() - canvas.getCanvasWidth()) / 2, oy = (canvas.getHeight() - canvas.getCanvasHeight()) / 2;
				// The top-left pixel hits the first glyph, which after case folding is drawn with
				// 'i'.
				f.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, ox + 1, oy + 1, 1, false));
				int index = font.getCharmap().indexOf('i');
				assertEquals("Character 'i'", f.charSizeLabel.getText());
				assertEquals(font.characterWidths[index], ((Number) f.charSizeSpin.getValue()).intValue());
				assertEquals(font.xPositions[index], ((Number) f.charXSpin.getValue()).intValue());
				f.charSizeSpin.setValue(7);
				// A width set through the 'i' glyph now also measures 'I'.
				assertEquals(7, font.charWidth('I'));
			}
		});
	}

	/** A file chooser that answers as a user who picked the given file. */
	static class Picked extends JFileChooser {
		final File file;

		Picked(File file, FontFilter filter) {
			this.file = file;
			if (filter != null) {
				addChoosableFileFilter(filter);
				setFileFilter(filter);
			}
		}

		/**
		 * showDialog returns APPROVE_OPTION without showing anything, so the save or import code
		 * goes on with the given file.
		 */
		public int showDialog(Component parent, String approveButtonText) {
			return APPROVE_OPTION;
		}

		public File getSelectedFile() {
			return file;
		}
	}

	@Test
	public void saveWritesFntLayoutOrPngWithTheExtension() throws Exception {
		final File dir = new File("saved");
		dir.mkdirs();
		edt(new Step() {
			public void run() throws Exception {
				// The file name has no extension; with the FNT filter chosen, the save writes
				// "font.fnt".
				f.save_fc = new Picked(new File(dir, "font"), new FontFilter(FontFilter.FNT_FILTER));
				f.saveFontBtn.doClick();
				CustomFont font = f.canvas.getCustomFont();
				DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "font.fnt")));
				// The .fnt layout as read back is a boolean (true here), the charmap as UTF, one
				// width byte per character, then a PNG strip one font height tall.
				assertTrue(in.readBoolean());
				assertEquals(font.getCharmap(), in.readUTF());
				byte[] widths = new byte[font.getCharmap().length()];
				in.readFully(widths);
				assertArrayEquals(font.characterWidths, widths);
				BufferedImage png = ImageIO.read(in);
				in.close();
				assertEquals(font.getHeight(), png.getHeight());
				assertEquals(font.getImage().getWidth(), png.getWidth());
				// The save directory is remembered as a canonical path.
				assertEquals(dir.getCanonicalPath(), f.lastSaveDir);

				// An upper-case ".PNG" is kept as given, while "other.fnt" saved as png gains
				// ".png".
				f.save(new File(dir, "strip.PNG").getAbsolutePath(), "png");
				assertEquals(font.getImage().getWidth(), ImageIO.read(new File(dir, "strip.PNG")).getWidth());
				f.save(new File(dir, "other.fnt").getAbsolutePath(), "png");
				assertTrue(new File(dir, "other.fnt.png").exists());
			}
		});
	}

	@Test
	public void importAddsTheTrueTypeFontAndSelectsIt() throws Exception {
		// Relies on this DejaVu font existing at this path on the machine.
		final File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf");
		edt(new Step() {
			public void run() throws Exception {
				int items = f.fontsBox.getItemCount();
				f.import_fc = new Picked(ttf, null);
				f.importFontBtn.doClick();
				// The expected name comes from AWT loading the same file.
				String name = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, ttf).getName();
				assertEquals(items + 1, f.fontsBox.getItemCount());
				assertEquals(name, f.fontsBox.getSelectedItem());
				assertEquals(name, f.canvas.getFont().getName());
				assertEquals(ttf.getParentFile().getCanonicalPath(), f.lastImportDir);
			}
		});
	}

	@Test
	public void settingsAreWrittenOnCloseAndReadAtStart() throws Exception {
		edt(new Step() {
			public void run() throws Exception {
				f.charmapField.setText("abc");
				f.lastText = "some text";
				f.lastSaveDir = "/tmp";
				f.update();
				// the window's closing handler ends with System.exit, so its save step is called alone
				Method save = Font4ME.class.getDeclaredMethod("saveSettings");
				// setAccessible lets the test call the method whatever its access.
				save.setAccessible(true);
				save.invoke(f);
			}
		});
		// After the frames are disposed, main runs again without deleting the settings file first,
		// so it reads the values just written.
		close();
		f = start();
		edt(new Step() {
			public void run() {
				assertEquals("abc", f.charmapField.getText());
				assertEquals("some text", f.canvas.getText());
				assertEquals("/tmp", f.lastSaveDir);
			}
		});
	}

	@Test
	public void extensionAndFilterRules() {
		// The extension is returned in lower case; a name that is only a dot part, one with a
		// trailing dot, or one with no dot gives null.
		assertEquals("fnt", Font4ME.getExtension(new File("a.FNT")));
		assertNull(Font4ME.getExtension(new File(".png")));
		assertNull(Font4ME.getExtension(new File("a.")));
		assertNull(Font4ME.getExtension(new File("noext")));
		FontFilter ttf = new FontFilter(FontFilter.TTF_FILTER);
		assertTrue(ttf.accept(new File("Some.TTF")));
		assertFalse(ttf.accept(new File("some.fnt")));
		// The TTF filter also accepts the directory ".".
		assertTrue(ttf.accept(new File(".")));
		assertTrue(new FontFilter(FontFilter.FNT_FILTER).accept(new File("x.fnt")));
		assertFalse(new FontFilter(FontFilter.PNG_FILTER).accept(new File("x.fnt")));
		assertEquals("PNG image", new FontFilter(FontFilter.PNG_FILTER).getDescription());
	}
}

/*
 * Runs a Swing tool that previews text in a chosen system or imported TrueType font and saves the
 * result as a png image or an fnt file. Control widgets feed the frame's fields, and nearly every
 * listener ends in update(), which pushes canvas size, font, charmap, colors, text and case
 * sensitivity into the FontPreviewCanvas. Clicking a glyph on the canvas selects adjustedChar, and
 * the X and W spinners then edit that character's entries in the canvas's CustomFont. loadSettings
 * runs in the constructor before createComponents, so the stored charmap and text seed the
 * widgets. saveSettings runs when the window closes and reads those widgets back.
 */
package com.syvonix.redjey.font4me;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Acts as the single listener for every control, so each handler tells events apart by comparing
 * the event source with the stored component references.
 */
public class Font4ME extends JFrame implements ActionListener, ItemListener, ChangeListener, DocumentListener, MouseListener
{
	public static final String VER_STRING = "v1.0";
	public static final String SETTINGS_FILE_NAME = "font4me.cfg";
	/**
	 * Default character map, restored by the Reset button and used when no settings file supplies
	 * one.
	 */
	public static final String standartCharmap = " .,abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890\"-+*/=!@$();:'?";
	/**
	 * Default preview text, restored by the Reset text button and by update() when lastText is
	 * null.
	 */
	public static final String defaultText = "I can see what you see not,\nVision milky then eyes rot,\nWhen you turn they will begun,\nWhispering their hidden song,\nThen you'll see what cannot be,\nShadows move where light should be,\nOut of darkness, out of mind,\nCast down into The Halls of the Blind.";
	
	// Last used settings
	String lastSaveDir = ".";
	/**
	 * Starting folder for the import chooser, kept across runs through the settings file.
	 */
	String lastImportDir = ".";
	/**
	 * Holds the charmap loaded from settings, and only seeds charmapField when it is built; the
	 * live charmap is the field's text afterwards.
	 */
	String lastCharmap = new String(standartCharmap);
	/**
	 * Preview text drawn on the canvas; the text editor window and the reset button replace it.
	 */
	String lastText = new String(defaultText);
	
	// Controls
	JFileChooser import_fc = null;
	/**
	 * Created lazily on first use of its button, so the chooser keeps its last folder and filter
	 * between uses within one run.
	 */
	JFileChooser open_fc = null;
	JFileChooser save_fc = null;
	JButton importFontBtn = null;
	JButton colorBtn = null;
	JButton resetCharmapBtn = null;
	JButton saveFontBtn = null;
	JButton setTextBtn = null;
	JButton resetTextBtn = null;
	JLabel charSizeLabel = null;
	JSpinner charSizeSpin = null;
	JSpinner charXSpin = null;
	JSpinner fontSizeSpin;
	FontPreviewCanvas canvas = null;
	/**
	 * Foreground and background color pickers, hosted as tabs in colorFrame; their selection
	 * models report to stateChanged.
	 */
	JColorChooser fcc = null, bcc = null;
	JFrame colorFrame = null;
	JCheckBox transparentColorBox = null, caseSensitiveBox = null;
	JComboBox canvasWidthBox = null, canvasHeightBox = null;
	JComboBox fontsBox, stylesBox;
	JTextField charmapField = null;
	JMenu fileMenu;
	JMenuItem newMenuItem, openMenuItem, saveMenuItem, saveasMenuItem, quitMenuItem;
	
	/**
	 * Family name from fontsBox; update() builds the preview Font from this, styleChoice and
	 * sizeChoice.
	 */
	String fontChoice;
	/**
	 * Font.PLAIN is 0, the same as the index of "Plain" in stylesBox, so the stylesBox index can
	 * be stored here as is.
	 */
	int styleChoice = Font.PLAIN;
	int sizeChoice = 12;
	/**
	 * A null backgroundColor means a transparent background, which matches the initial checked
	 * state of transparentColorBox.
	 */
	Color foregroundColor = new Color( 0, 0, 0, 255 ), backgroundColor = null;
	
	/**
	 * Character last clicked on the canvas, folded to lower case when the font is not case
	 * sensitive; the X and W spinners edit its entries.
	 */
	char adjustedChar;
	
	/**
	 * Preset widths and heights offered in the editable size boxes; update() appends any other
	 * typed size.
	 */
	String canvasWidthPatterns[] = { "128", "176", "240" };
	String canvasHeightPatterns[] = { "128", "160", "208", "320" };
	
	/**
	 * Schedules GUI creation on the event dispatch thread, where the Swing code here expects to
	 * run.
	 */
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				Font4ME.createAndShowGUI();
			}
		});
	}
	
	public Font4ME(String title)
	{
		super(title);
		// Closing the main window stores settings, disposes the frame and ends the JVM, so any
		// other open windows close with it.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				saveSettings();
				dispose();
				System.exit(0);
			}
		});
		// Runs before createComponents, so lastCharmap and lastText already hold the stored values
		// when the widgets are built.
		loadSettings();
	}
	
	/**
	 * Order matters: the constructor loads settings, createComponents builds widgets from them,
	 * and the final update() applies everything to the canvas once the frame is visible.
	 */
	private static void createAndShowGUI()
	{
        // A failure to set the system look and feel is ignored, and the default one stays.
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex)
        {
        }
	    
	    JFrame.setDefaultLookAndFeelDecorated(true);
	    
	    Font4ME frame = new Font4ME("RedJey Font4ME. Custom font creation tool " + VER_STRING);
	    frame.createComponents();
	    frame.pack();
	    frame.setLocationRelativeTo(null);
	    frame.setVisible(true);
	    frame.update();
	}
	
	/**
	 * Builds three stacked areas, font and canvas settings on top, the preview canvas with the X
	 * and W spinners in the middle, and the charmap controls at the bottom, plus a separate color
	 * window.
	 */
	public void createComponents()
	{
		JPanel contentPane = (JPanel)this.getContentPane();
		JPanel topPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(topPanel, BoxLayout.Y_AXIS);
		topPanel.setLayout(boxLayout);
		
		JPanel fontSettingsPanel = new JPanel();
		saveFontBtn = new JButton("Save font");
		saveFontBtn.addActionListener(this);
		importFontBtn = new JButton("Import font");
		importFontBtn.addActionListener(this);
	    GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    String[] fontNames = gEnv.getAvailableFontFamilyNames();
	    fontsBox = new JComboBox(fontNames);
	    fontsBox.setMaximumRowCount(5);
	    fontsBox.addItemListener(this);
	    // Takes the first family the combo box shows, so the preview has a font before the user
	    // picks one.
	    fontChoice = (String)fontsBox.getSelectedItem();
	    String[] styleNames = { "Plain", "Bold", "Italic", "Bold Italic" };
	    stylesBox = new JComboBox(styleNames);
	    stylesBox.addItemListener(this);
	    // Font size spinner, starting at 12 and limited to 6 through 48 in steps of 1.
	    fontSizeSpin = new JSpinner(new SpinnerNumberModel( 12, 6, 48, 1 ));
	    fontSizeSpin.addChangeListener(this);
	    colorBtn = new JButton("Color");
	    colorBtn.addActionListener(this);
	    
	    fontSettingsPanel.add(saveFontBtn);
	    fontSettingsPanel.add(importFontBtn);
	    fontSettingsPanel.add(fontsBox);
	    fontSettingsPanel.add(new JLabel("Style:"));
	    fontSettingsPanel.add(stylesBox);
	    fontSettingsPanel.add(new JLabel("Size:"));
	    fontSettingsPanel.add(fontSizeSpin);
	    fontSettingsPanel.add(colorBtn);
	    
	    JPanel canvasSettingsPanel = new JPanel();
	    canvasWidthBox = new JComboBox(canvasWidthPatterns);
	    canvasHeightBox = new JComboBox(canvasHeightPatterns);
	    canvasWidthBox.setEditable(true);
	    canvasHeightBox.setEditable(true);
	    // Action events on these boxes reach actionPerformed, which ends in update(); this covers
	    // both picking a preset and typing a size.
	    canvasWidthBox.addActionListener(this);
	    canvasHeightBox.addActionListener(this);
	    setTextBtn = new JButton("Edit text");
	    resetTextBtn = new JButton("Reset text");
	    setTextBtn.addActionListener(this);
	    resetTextBtn.addActionListener(this);
	    
	    canvasSettingsPanel.add(new JLabel("Canvas size:"));
	    canvasSettingsPanel.add(canvasWidthBox);
	    canvasSettingsPanel.add(new JLabel("x"));
	    canvasSettingsPanel.add(canvasHeightBox);
	    canvasSettingsPanel.add(setTextBtn);
	    canvasSettingsPanel.add(resetTextBtn);
	    
	    topPanel.add(fontSettingsPanel);
	    topPanel.add(new JSeparator());
	    topPanel.add(canvasSettingsPanel);
	    
	    JPanel canvasPanel = new JPanel(new BorderLayout());
	    canvas = new FontPreviewCanvas();
	    canvas.addMouseListener(this);
	    canvas.setToolTipText("Click on character to adjust its settings.");
	    canvasPanel.add(canvas, BorderLayout.CENTER);
	    JPanel tmpPanel = new JPanel();
	    // X spinner range is 0 through 9999, and stateChanged narrows the value to a short before
	    // storing it.
	    charXSpin = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
	    charXSpin.addChangeListener(this);
	    charXSpin.setToolTipText("This spinner changes the start position of character in font image. \n\nIf you see that some character appearance includes illegal pixels, try to change this value.");
	    charSizeLabel = new JLabel("Character ''");
	    // Width spinner is capped at 127 so the value fits in the byte array characterWidths when
	    // stored.
	    charSizeSpin = new JSpinner(new SpinnerNumberModel(0, 0, 127, 1));
	    charSizeSpin.addChangeListener(this);
	    charSizeSpin.setToolTipText("This spinner changes the width of character in font image. \n\nIf you see that some character appearance includes illegal pixels, try to change this value.");
	    tmpPanel.add(charSizeLabel);
	    tmpPanel.add(new JLabel("X: "));
	    tmpPanel.add(charXSpin);
	    tmpPanel.add(new JLabel("W: "));
	    tmpPanel.add(charSizeSpin);
	    canvasPanel.add(tmpPanel, BorderLayout.PAGE_END);
	    
	    // Typing here triggers the document listeners below, which deduplicate the text and
	    // refresh the preview.
	    charmapField = new JTextField(lastCharmap, 40);
	    charmapField.getDocument().addDocumentListener(this);
	    caseSensitiveBox = new JCheckBox("Font is case sensitive");
	    // Starts selected; unchecking it removes upper-case letters from the charmap in
	    // itemStateChanged.
	    caseSensitiveBox.setSelected(true);
	    caseSensitiveBox.addItemListener(this);
	    caseSensitiveBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
	    
	    resetCharmapBtn = new JButton("Reset");
	    resetCharmapBtn.addActionListener(this);
	    
	    JPanel charmapPanel = new JPanel();
	    charmapPanel.add(new JLabel("Character map"));
	    charmapPanel.add(charmapField);
	    charmapPanel.add(resetCharmapBtn);
	    charmapPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		
	    // Bottom panel
	    JPanel bottomPanel = new JPanel();
	    boxLayout = new BoxLayout(bottomPanel, BoxLayout.PAGE_AXIS);
		bottomPanel.setLayout(boxLayout);
	    JSeparator separator = new JSeparator();
	    separator.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		bottomPanel.add(separator);
		bottomPanel.add(caseSensitiveBox);
		bottomPanel.add(charmapPanel);
		bottomPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		
		/**
		 * Display developer info
		 */
		JEditorPane jep = new JEditorPane("text/html", "<center>Copyright \u00a9 2008 Alex Sample <br> Visit <a href=\"http://font4me.example/\">http://font4me.example/</a></center>");
		// Shows the info line in italics, two points smaller than the pane's default font.
		Font font = jep.getFont();
		font = font.deriveFont(Font.ITALIC, font.getSize() - 2);
		jep.setFont(font);
		jep.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		jep.setEditable(false);
		jep.setOpaque(false);
		// Opens an activated link in the desktop browser; any failure, such as an unsupported
		// desktop, is ignored.
		jep.addHyperlinkListener(new HyperlinkListener() {
 		    public void hyperlinkUpdate(HyperlinkEvent hle) {
 		        if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
 		            try
					{
						Desktop.getDesktop().browse(hle.getURL().toURI());
					}
					catch( Exception e )
					{
					}
 		        }
		    }
       });
		bottomPanel.add(jep);
	    
		contentPane.add(topPanel, BorderLayout.PAGE_START);
		contentPane.add(canvasPanel, BorderLayout.CENTER);
		contentPane.add(bottomPanel, BorderLayout.PAGE_END);
		
		fcc = new JColorChooser(foregroundColor);
		bcc = new JColorChooser();
		
		// Both pickers share this frame's stateChanged, whose final else branch catches any color
		// change.
		fcc.getSelectionModel().addChangeListener(this);
		bcc.getSelectionModel().addChangeListener(this);
		
		JPanel backgroundPanel = new JPanel(new BorderLayout());
		// Starts checked, matching the null backgroundColor, so the preview begins with a
		// transparent background.
		transparentColorBox = new JCheckBox("Transparent background", true);
		transparentColorBox.addItemListener(this);
		backgroundPanel.add(transparentColorBox, BorderLayout.NORTH);
		backgroundPanel.add(bcc, BorderLayout.CENTER);
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Foreground", null, fcc);
		tabbedPane.addTab("Background", null, backgroundPanel);
		
		// Built and packed once here; the Color button only shows it again.
		colorFrame = new JFrame("Pick a color");
		colorFrame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		colorFrame.getContentPane().add(tabbedPane);
		colorFrame.pack();
		
		// Kept last because these selections fire action events that run update(), which needs the
		// canvas, charmap field and check box to exist already.
		canvasWidthBox.setSelectedItem("240");
		canvasHeightBox.setSelectedItem("320");
	}
	
	/**
	 * Reads every setting from the widgets and fields and pushes it into the canvas, then
	 * revalidates and repaints; it is safe to call repeatedly and most handlers end with it.
	 */
	public void update()
	{
		/**
		 * Canvas size.
		 */
		int newCanvasWidth = 0, newCanvasHeight = 0;
		// An unparsable size leaves the value at 0, which the clamp below turns into 32.
		try
		{
			newCanvasWidth = Integer.parseInt(canvasWidthBox.getSelectedItem().toString());
		}
		catch (NumberFormatException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			newCanvasHeight = Integer.parseInt(canvasHeightBox.getSelectedItem().toString());
		}
		catch (NumberFormatException e1)
		{
			e1.printStackTrace();
		}
		// Sizes below 32 are raised to 32, so a typed "20" or "abc" becomes a 32 pixel canvas.
		newCanvasWidth = Math.max(32, newCanvasWidth);
		newCanvasHeight = Math.max(32, newCanvasHeight);
		
		boolean contains = false;
		
		// Update canvas width boxes
		String sizeText = "" + newCanvasWidth;
		// A size that is not yet in the list, such as a clamped or typed value, is added and
		// selected so the box shows the value actually used.
		for (int i = 0; i < canvasWidthBox.getItemCount(); i++)
		{
			if (canvasWidthBox.getItemAt(i).toString().equals(sizeText))
			{
				contains = true;
				break;
			}
		}
		if (!contains)
		{
			canvasWidthBox.addItem(sizeText);
			canvasWidthBox.setSelectedItem(sizeText);
		}
		
		// Update canvas height boxes
		contains = false;
		sizeText = "" + newCanvasHeight;
		for (int i = 0; i < canvasHeightBox.getItemCount(); i++)
		{
			if (canvasHeightBox.getItemAt(i).toString().equals(sizeText))
			{
				contains = true;
				break;
			}
		}
		if (!contains)
		{
			canvasHeightBox.addItem(sizeText);
			canvasHeightBox.setSelectedItem(sizeText);
		}
		
		canvas.setCanvasWidth(newCanvasWidth);
		canvas.setCanvasHeight(newCanvasHeight);
		
		if (fontChoice != null)
		{
			// Rebuilt on each update from the three stored choices, so style and size changes need
			// no other handling.
			Font font = new Font(fontChoice, styleChoice, sizeChoice);
			if (font != null)
			{
				canvas.setFont(font);
			}
		}
		
		if (lastText == null)
		{
			lastText = new String(defaultText);
		}
		
		/**
		 * Set new charmap
		 */
		canvas.setCharmap(charmapField.getText());
		canvas.setForegroundColor(foregroundColor);
		canvas.setBackgroundColor(backgroundColor);
		
		// Keeps the canvas's preferred width and sets its preferred height to the chosen canvas
		// height.
		canvas.setPreferredSize(new Dimension(canvas.getPreferredSize().width, newCanvasHeight));
		canvas.setText(lastText);
		
		canvas.setFontCaseSensitive(caseSensitiveBox.isSelected());
		
		canvas.revalidate();
		canvas.repaint();
	}
	
	/**
	 * Saves font in given file.
	 * 
	 * @param absolutePath Path to file to which font will be saved
	 * @param format Format file in which font will be saved. Currently "png" and "fnt" are supported.
	 */
	public void save(String absolutePath, String format)
	{
		// An empty charmap means no glyphs, so nothing is written.
		String text = canvas.getCharmap();
		if (text == null || text.length() == 0)
		{
			return;
		}
		
		File f = null;
		FileOutputStream fos = null;
		
		try
		{			
			// Appends the format's extension unless the name already ends in it, ignoring case:
			// "myfont" becomes "myfont.png", while "a.PNG" is kept as is.
			String ext = getExtension(new File(absolutePath));
			if (format.equals("png"))
			{
				if (ext != null && ext.equals("png"))
					f = new File(absolutePath);
				else
					f = new File(absolutePath + ".png");
			}
			else if (format.equals("fnt"))
			{
				if (ext != null && ext.equals("fnt"))
					f = new File(absolutePath);
				else
					f = new File(absolutePath + ".fnt");
			}
			
			// f stays null for any format other than "png" or "fnt", so such a call writes
			// nothing.
			if (f != null)
			{
				if (format.equals("fnt"))
				{
					/** Saving to fnt format **/
					byte[] fontData = canvas.getCustomFont().toByteArray();
					if (fontData != null)
					{
						// A null byte array from the font writes nothing; the stream opened here
						// is closed in the finally block.
						fos = new FileOutputStream(f);
						fos.write(fontData);
					}
				}
				if (format.equals("png"))
				{
					/** Saving to png format **/
					BufferedImage image = canvas.getCustomFont().getImage();
					ImageIO.write(image, "png", f);
				}
			}
		}
		catch (IOException e)
		{
			// Write errors are printed, not shown to the user, and the method returns normally.
			e.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	/**
	 * Returns the text after the last dot, lower-cased, or null when there is none: "a.b.Fnt"
	 * gives "fnt", while ".hidden" and "font." both give null.
	 */
	public static String getExtension(File f)
	{
	    String ext = null;
	    String name = f.getName();
	    int i = name.lastIndexOf(".");

	    if (i > 0 && i < name.length() - 1)
		{
			ext = name.substring(i + 1).toLowerCase();
	    }
	    return ext;
	}
	
	/**
	 * Reads the settings file as a series of UTF key and value pairs in the order saveSettings
	 * writes them; a missing file keeps the defaults.
	 */
	private void loadSettings()
	{
		DataInputStream dis = null;
		File file = new File(SETTINGS_FILE_NAME);
		if (!file.exists())
		{
			return;
		}
		
		System.out.println("Loading settings from " + file.getAbsolutePath());
		try
		{
			dis = new DataInputStream(new FileInputStream(file));
			String key, value;
			// readUTF throws at end of file instead of returning null, so the loop ends through
			// the catch below.
			while ((key = dis.readUTF()) != null &&
				   (value = dis.readUTF()) != null)
			{
				// Unknown keys are read and ignored, so the pair order stays in step.
				if (key.equals("LAST_SAVE_DIR"))
				{
					lastSaveDir = value;
				}
				else if (key.equals("LAST_IMPORT_DIR"))
				{
					lastImportDir = value;
				}
				else if (key.equals("LAST_CHARMAP"))
				{
					lastCharmap = value;
				}
				else if (key.equals("LAST_TEXT"))
				{
					lastText = value;
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (dis != null)
			{
				try
				{
					dis.close();
				}
				catch (IOException e)
				{
				}
			}
		}

	}
	
	/**
	 * Replaces the settings file with four key and value pairs; it reads charmapField and the
	 * canvas, so it must run only after createComponents.
	 */
	private void saveSettings()
	{
		DataOutputStream dos = null;
		try
		{
			File file = new File(SETTINGS_FILE_NAME);
			if (file.exists())
			{
				file.delete();
			}
			if (file.createNewFile())
			{
				dos = new DataOutputStream(new FileOutputStream(file));
				
				dos.writeUTF("LAST_SAVE_DIR");
				dos.writeUTF(lastSaveDir);
				
				dos.writeUTF("LAST_IMPORT_DIR");
				dos.writeUTF(lastImportDir);
				
				dos.writeUTF("LAST_CHARMAP");
				// Stores the live field text and canvas text rather than lastCharmap and lastText,
				// so edits from this session persist.
				dos.writeUTF(charmapField.getText());
				
				dos.writeUTF("LAST_TEXT");
				dos.writeUTF(canvas.getText());
				
				System.out.println("Saved settings to " + file.getAbsolutePath());
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (dos != null)
			{
				try
				{
					dos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	/**
	 * Handles buttons and the two size boxes; whichever branch runs, the final update() refreshes
	 * the preview.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		if (source == importFontBtn)
		{
			if (import_fc == null)
			{
				import_fc = new JFileChooser();
				// The chooser opens in the last import folder and lists only files the TTF filter
				// accepts.
				import_fc.setCurrentDirectory(new File(lastImportDir));
				import_fc.addChoosableFileFilter(new FontFilter(FontFilter.TTF_FILTER));
				import_fc.setAcceptAllFileFilterUsed(false);
			}
			int returnVal = import_fc.showDialog(this, "Open");
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = import_fc.getSelectedFile();
				try
				{
					// Remembers the folder so the next run's chooser starts there through the
					// settings file.
					lastImportDir = file.getParentFile().getCanonicalPath();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				try
				{
					// The loaded font is added to the list and registered with the graphics
					// environment, so new Font(name, ...) in update() can find it by name.
					Font font = Font.createFont(Font.TRUETYPE_FONT, file);
					fontsBox.addItem(font.getName());
					GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
					ge.registerFont(font);
					// Selecting the new entry fires itemStateChanged, which stores fontChoice
					// before the update() that follows.
					fontsBox.setSelectedItem(font.getName());
					update();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// Clears the selection so the next import does not start with the previous file.
			import_fc.setSelectedFile(null);
		}
		else if (source == saveFontBtn)
		{
			if (save_fc == null)
			{
				save_fc = new JFileChooser();
				save_fc.setCurrentDirectory(new File(lastSaveDir));
				save_fc.addChoosableFileFilter(new FontFilter(FontFilter.PNG_FILTER));
				save_fc.addChoosableFileFilter(new FontFilter(FontFilter.FNT_FILTER));
				save_fc.setAcceptAllFileFilterUsed(false);
			}
			int returnVal = save_fc.showDialog(this, "Save");
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = save_fc.getSelectedFile();
				
				// The FNT filter selects the fnt format, any other the png format
				FontFilter selectedFilter = (FontFilter)save_fc.getFileFilter();
				// Every filter here is a FontFilter, so the cast holds; the filter type alone
				// decides the output format, whatever extension was typed.
				final String format = selectedFilter.getType() == FontFilter.FNT_FILTER ? "fnt" : "png";
				try
				{
					lastSaveDir = file.getParentFile().getCanonicalPath();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				save(file.getAbsolutePath(), format);
			}
		}
		else if (source == colorBtn)
		{
			if (!colorFrame.isVisible())
			{
				colorFrame.setVisible(true);
			}
		}
		else if (source == resetCharmapBtn)
		{
			charmapField.setText(standartCharmap);
		}
		else if (source == setTextBtn)
		{
			// Opens a separate editor filled with the current canvas text; changes apply only when
			// that window is closed.
			JFrame frame = new JFrame("Edit text");
			final JTextArea textArea = new JTextArea();
			JScrollPane scrollPane = new JScrollPane(textArea);
			Container contentPane = frame.getContentPane();
			contentPane.add(scrollPane);
			scrollPane.setPreferredSize(new Dimension(320, 200));
			frame.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e)
				{
					// Stores the edited text and refreshes the preview as the window closes.
					lastText = textArea.getText();
					((JFrame)e.getSource()).dispose();
					update();
				}
			});
			frame.pack();
			frame.setLocationRelativeTo(this);
			frame.setVisible(true);
			// Filled after the window is shown; the editor's text is read back only in
			// windowClosing.
			textArea.setText(canvas.getText());
		}
		else if (source == resetTextBtn)
		{
			lastText = new String(defaultText);
			update();
		}
		
		update();
	}

	/**
	 * Handles the font and style boxes and both check boxes; a combo box selection change also
	 * sends a deselect event, so update() can run more than once per change.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == fontsBox)
		{
			fontChoice = (String)fontsBox.getSelectedItem();
			update();
		}
		else if (e.getSource() == stylesBox)
		{
			// Style indexes 0 to 3 match Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC, whose values
			// are 0, 1, 2 and 3.
			styleChoice = stylesBox.getSelectedIndex();
			update();
		}
		else if (e.getSource() == transparentColorBox)
		{
			// Checked means transparent, stored as null; unchecked takes the background picker's
			// current color.
			backgroundColor = transparentColorBox.isSelected() ? null : bcc.getColor();
			update();
		}
		else if (e.getSource() == caseSensitiveBox)
		{
			// Only unchecking changes the charmap; checking it again restores no letters.
			if (!caseSensitiveBox.isSelected())
			{
				// Update charmap field.
				StringBuffer newText = new StringBuffer();
				String text = charmapField.getText();
				for (int i = 0; i < text.length(); i++)
				{
					// Keeps every non-letter and every lower-case letter, so "aAbB1" becomes
					// "ab1".
					if (!Character.isLetter(text.charAt(i)) || Character.isLowerCase(text.charAt(i)))
					{
						newText.append(text.charAt(i));
					}
				}
				charmapField.setText(newText.toString());
				update();
			}
		}
	}

	/**
	 * Handles the three spinners and the two color selection models, which fall through to the
	 * final else.
	 */
	public void stateChanged(ChangeEvent e)
	{
		Object source = e.getSource();
		if (source == fontSizeSpin)
		{
			try
			{
				String size = fontSizeSpin.getModel().getValue().toString();
				sizeChoice = Integer.parseInt(size);
				update();
			}
			catch (NumberFormatException nfe)
			{
				;
			}
		}
		else if (source == charXSpin)
		{
			try
			{
				// Writes straight into the canvas font's xPositions for adjustedChar and only
				// repaints, without calling update().
				short value = Short.parseShort(charXSpin.getModel().getValue().toString());
				value = (short)Math.max(value, 0);
				
				CustomFont customFont = canvas.getCustomFont();
				// indexOf returns -1 when adjustedChar is not in the charmap, for example before
				// any click, and then nothing changes.
				int index = customFont.getCharmap().indexOf(adjustedChar);
				if (index != -1)
				{
					customFont.xPositions[index] = value;
					canvas.repaint();
				}
			}
			catch (NumberFormatException ex)
			{
			}
		}
		else if (source == charSizeSpin)
		{
			try
			{
				// Clamps the value to 0 through 127 so the byte cast below keeps it positive.
				int value = Integer.parseInt(charSizeSpin.getModel().getValue().toString());
				value = Math.min(value, 127);
				value = Math.max(0, value);
				
				CustomFont customFont = canvas.getCustomFont();
				int index = customFont.getCharmap().indexOf(adjustedChar);
				if (index != -1)
				{
					customFont.characterWidths[index] = (byte)value;
					canvas.repaint();
				}
			}
			catch (NumberFormatException ex)
			{
			}
		}
		else
		{
			// Any other source is a color picker, so both colors are read again; the background
			// stays null while transparency is checked.
			foregroundColor = fcc.getColor();
			backgroundColor = transparentColorBox.isSelected() ? null : bcc.getColor();
			update();
		}
	}
	
	// Suppresses charmap field listeners while the field is being rewritten
	boolean doNotUpdateCharmapField;
	
	/**
	 * Edits are applied later with invokeLater because a Swing document cannot be changed from
	 * inside its own change notification.
	 */
	public void insertUpdate(DocumentEvent e)
	{
		if (!doNotUpdateCharmapField)
		{
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					// Saves the caret and clamps it after the rewrite, so with the caret at 5 and
					// the text cut down to 3 characters it lands at 3.
					int caretPos = charmapField.getCaretPosition();
					setCharmapText(charmapField.getText());
					update();
					charmapField.setCaretPosition(Math.min(caretPos, charmapField.getText().length()));
				}
			});
		}
	}

	/**
	 * Same deferred rewrite as insertUpdate, run after deletions.
	 */
	public void removeUpdate(DocumentEvent e)
	{
		if (!doNotUpdateCharmapField)
		{
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					int caretPos = charmapField.getCaretPosition();
					setCharmapText(charmapField.getText());
					update();
					charmapField.setCaretPosition(Math.min(caretPos, charmapField.getText().length()));
				}
			});
		}
	}

	/**
	 * Same deferred rewrite, run on attribute changes.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		if (!doNotUpdateCharmapField)
		{
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					int caretPos = charmapField.getCaretPosition();
					setCharmapText(charmapField.getText());
					update();
					charmapField.setCaretPosition(Math.min(caretPos, charmapField.getText().length()));
				}
			});
		}
	}
	
	public void mouseClicked(MouseEvent e) { }
	
	/**
	 * Selects the character under the pointer and loads its X and width into the spinners;
	 * getCharAt returns '\0' when no character is there, and the click is ignored.
	 */
	public void mousePressed(MouseEvent e)
	{
		char ch = canvas.getCharAt(e.getX(), e.getY());
		if (ch == '\0')
		{
			return;
		}
		// Like the font, a font that is not case sensitive shows a letter's lower-case glyph.
		adjustedChar = caseSensitiveBox.isSelected() ? ch : Character.toLowerCase(ch);
		charSizeLabel.setText("Character '" + adjustedChar + "'");
		
		CustomFont customFont = canvas.getCustomFont();
		int index = customFont.getCharmap().indexOf(adjustedChar);
		// A character not in the charmap leaves X and W as they are.
		if (index != -1)
		{
			int charWidth = customFont.characterWidths[index];
			int charX = customFont.xPositions[index];
			// Setting the spinners fires stateChanged, which writes these same values back into
			// the font.
			charSizeSpin.getModel().setValue(charWidth);
			charXSpin.getModel().setValue(charX);
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	
	/**
	 * Appends given charachter to charmap (checking for character case sensitivity)
	 */
	private void addCharToCharmap(char ch)
	{
		char newCh = caseSensitiveBox.isSelected() ? ch : Character.toLowerCase(ch);
		if (charmapField.getText().indexOf(newCh) == -1)
		{
			// Each append replaces the field text and fires document events, which the flag set by
			// setCharmapText suppresses.
			charmapField.setText(charmapField.getText() + newCh);
		}
	}
	
	/**
	 * Sets specified text to charmap field, skipping duplicate characters
	 */
	private void setCharmapText(String text)
	{
		// Raised before clearing so the intermediate setText calls do not schedule further
		// rewrites from the document listeners.
		doNotUpdateCharmapField = true;
		charmapField.setText(null);
		for (int i = 0; i < text.length(); i++)
		{
			addCharToCharmap(text.charAt(i));
		}
		doNotUpdateCharmapField = false;
	}
}

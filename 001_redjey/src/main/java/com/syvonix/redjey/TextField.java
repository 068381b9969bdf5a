package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * TextField is a simple text-entry component whose text
 * is edited in the system TextBox.
 **/
public class TextField extends TextComponent implements CommandListener {

    /**
     * The maximum size of the TextField.
     **/
    protected int maxSize;
    /**
     * The TextBox constraint to impose to the user input.
     **/
    protected int constraint;
    /**
     * The TextField title for the TextBox dialog.
     **/
    protected String title;

    /**
     * Constructs a <code>TextField</code> with the specified title,
     * the initial content string, the size of the buffer
     * allocated to hold the input, and an editing constraint.
     * @param title the text title for the TextBox
     * @param text the initial string content of the field
     * @param maxSize the maximum size of the field buffer
     * @param constraint the editing constraint to impose on the input
     **/
    public TextField(String title, String text, int maxSize, int constraint) {
        this(title, text, maxSize, constraint, null);
    }

    /**
     * Constructs a <code>TextField</code> with the specified title,
     * the initial content string, the size of the buffer
     * allocated to hold the input, an editing constraint and a styleset.
     * @param title the text title for the TextBox
     * @param text the initial string content of the field
     * @param maxSize the maximum size of the field buffer
     * @param constraint the editing constraint to impose on the input
     * @param styleSetName the styleset for the field
     **/
    public TextField(String title, String text, int maxSize, int constraint, String styleSetName) {
        super(text, styleSetName);
        this.title = title;
        this.maxSize = maxSize;
        this.constraint = constraint;
    }

    public String getName() {
        return "TextField";
    }

    /**
     * Width is the whole text on a single line, with no wrapping.
     */
    protected Dimension calcPreferredSize(
            int paddingHorizontal, int paddingVertical,
            CustomFont font, Hashtable attributes
        ) {
        return new Dimension(
                currentStyle.font.stringWidth(text),
                font.getHeight()
            );
    }

    public boolean isFocusable() {
        return true;
    }

    public void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
            case 4: // clicked
                // remembers the text and configures the TextBox before showing it
                oldtext = getText();
                // UIManager.box is shared. Each press reconfigures it and points its command
                // listener at this field, so OK and CANCEL reach the field pressed last.
                UIManager.box.setConstraints(constraint);
                UIManager.box.setMaxSize(maxSize);
                UIManager.box.setString(text);
                UIManager.box.setTitle(title);
                UIManager.box.setCommandListener(this);
                UIManager.getDisplay().setCurrent(UIManager.box);
        }
        super.processMouseEvent(e);
    }
    
    private String oldtext;

    public void commandAction(Command c, Displayable dsp) {
        if (c.getCommandType() == Command.OK) {
            // Returning to the canvas and repainting come before the action event, so listeners
            // see the canvas already shown.
            setText(UIManager.box.getString());
            UIManager.getDisplay().setCurrent(UIManager.getCanvas());
            UIManager.repaint();
            if (!oldtext.equals(text)) fireActionEvent();
        }
        else if (c.getCommandType() == Command.CANCEL) {
            // Cancel only returns to the canvas, and the text stays as it was before the press.
            UIManager.getDisplay().setCurrent(UIManager.getCanvas());
            // restores the canvas
            UIManager.repaint();
        }
    }

    protected void validateComponent() {
        // Repaints the parent so the new text and size show.
        if (parent != null) parent.repaint();
    }

    public void setText(String text) {
        super.setText(text);
        // Called on every text change, including the OK from the edit box.
        invalidateTree();
    }

    public void paintComponent(Graphics g) {
        currentStyle.font.drawString(g, text, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public String toString() {
        return text;
    }

}

package com.syvonix.redjey;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Multi-line text component, supports auto-wrap.
 * When autosizing, depending on the dimension of the text lines, it may respond
 * different line counts that the declared <code>numRows</code>.
 *
 **/
public class TextPane extends TextComponent {

    /**
     * Lines as last wrapped for the actual width. The temp fields hold the result of
     * calcPreferredSize until validateComponent decides whether it still fits.
     */
    protected String[] splittedText;
    protected String[] tempSplittedText;
    protected int maxLineWidth;
    protected int tempMaxLineWidth;
    protected int numCols;
    protected int numRows;

    /**
     * Constructs a TextPane component with the given text.
     * @param text the textual content of the TextPane
     **/
    public TextPane(String text) {
        this(text, null);
    }

    /**
     * Constructs a TextPane with the given text and style class name.
     * @param text the textual content of the TextPane
     * @param styleClassName the style class name
     **/
    public TextPane(String text, String styleClassName) {
        super(text, styleClassName);
    }

    /**
     * Constructs a TextPane with the given text, and specifying
     * the preferred rows and columns of the component.
     * @param text the textual content of the TextPane
     * @param numCols the number of columns (characters) per row
     * @param numRows the number of rows
     * @param styleClassName additional style class name for style selection
     **/
    public TextPane(String text, int numCols, int numRows, String styleClassName) {
        super(text, styleClassName);
        this.numCols = numCols;
        this.numRows = numRows;
    }

    public String getName() {
        return "TextPane";
    }

    protected Dimension calcPreferredSize(
        int paddingHorizontal, int paddingVertical,
        CustomFont font, Hashtable attributes
    ) {
        Dimension dim = new Dimension();
        if (numCols > 0) {
            // With numCols set, the split uses the column count in place of a width.
            tempSplittedText = CustomFont.splitString(text, font, 0, numCols);
        } else {
            tempSplittedText = CustomFont.splitString(text, font);
        }
        tempMaxLineWidth = 0;
        for (int i = 0; i < tempSplittedText.length; i++) {
            tempMaxLineWidth = Math.max(tempMaxLineWidth, font.stringWidth(tempSplittedText[i]));
        }
        dim.width = tempMaxLineWidth;
        // numRows fixes the height regardless of how many lines the split produced. For example,
        // numRows 3 and a 12 pixel font give 36.
        dim.height = numRows > 0 ? (font.getHeight() * numRows) : (tempSplittedText.length * font.getHeight());
        return dim;
    }

    /**
     * Before the first validation splittedText is null, and the superclass computes the size.
     */
    protected void calcContentSize() {
        if (splittedText != null) {
            contentSize.width = maxLineWidth;
            contentSize.height = currentStyle.font.getHeight() * splittedText.length;
        } else {
            super.calcContentSize();
        }
    }

    protected void validateComponent() {
        // if temp and final sizes are the same, use it
        if (clientSize.width == tempMaxLineWidth) {
            splittedText = tempSplittedText;
            maxLineWidth = tempMaxLineWidth;
        } 
        // if not, recalculate. This case happens mainly when a layout manager sets a diferent size to the component than as the hinted size
        else {
            splittedText = CustomFont.splitString(text, currentStyle.font, clientSize.width, 0);
            maxLineWidth = 0;
            for (int i = 0; i < splittedText.length; i++) {
                maxLineWidth = Math.max(maxLineWidth, currentStyle.font.stringWidth(splittedText[i]));
            }
        }
        // makes garbage collection easier
        tempSplittedText = null;
        tempMaxLineWidth = 0;
    }

    protected void paintComponent(Graphics g) {
        if ((splittedText != null) && (splittedText.length > 0)) {
            // pre-translates for contentAlignment
            if ((contentAlignment & HCENTER_LAYOUT) != 0) {
                // The negative translate and the per-line offset combine so each line is placed
                // within the widest line. For example, with client width 100, a widest line of 60
                // and a line 40 wide, centering gives -20 + 30 = 10 and right alignment gives -40
                // + 60 = 20.
                g.translate(-(clientSize.width - maxLineWidth) / 2, 0);
            } else if ((contentAlignment & RIGHT_LAYOUT) != 0) {
                g.translate(-(clientSize.width - maxLineWidth), 0);
            }
            int clipY = g.getClipY();
            int clipH = g.getClipHeight();
            int h = currentStyle.font.getHeight();
            for (int i = 0; i < splittedText.length; i++) {
                int offset_x = 0;
                // horizontal alignment
                if ((contentAlignment & HCENTER_LAYOUT) != 0) {
                    int thisLineWidth = currentStyle.font.stringWidth(splittedText[i]);
                    offset_x = (clientSize.width - thisLineWidth) / 2;
                } else if ((contentAlignment & RIGHT_LAYOUT) != 0) {
                    int thisLineWidth = currentStyle.font.stringWidth(splittedText[i]);
                    offset_x = (clientSize.width - thisLineWidth);
                }
                int y = i * h;
                // Only lines overlapping the clip's vertical range are drawn.
                if (y + h >= clipY && y <= clipY + clipH)
                    currentStyle.font.drawString(g, splittedText[i], offset_x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}

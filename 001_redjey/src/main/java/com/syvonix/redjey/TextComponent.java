package com.syvonix.redjey;

/**
 * The parent class of all text-based components.
 **/
abstract public class TextComponent extends Component {

    /** The inner text of the <code>TextComponent</code>. **/
    protected String text;

    /**
     * Constructs an empty <code>TextComponent</code> with no
     * text content.
     **/
    public TextComponent() {
        // Ends in setText(null), so the text starts empty.
        this(null);
    }

    /**
     * Constructs a <code>TextComponent</code> with the
     * specified text content.
     * @param text inner text
     **/
    public TextComponent(String text) {
        this(text, null);
    }

    /**
     * Constructs a <code>TextComponent</code> with the given text
     * content and a style class name.
     * @param text inner text
     * @param styleClassName the desired style
     **/
    public TextComponent(String text, String styleClassName) {
        super(styleClassName);
        setText(text);
    }

    /**
     * Sets the content text of the <code>TextComponent</code>.
     * A value of <code>null</code> or "" is valid.
     * @param text the text to set
     **/
    public void setText(String text) {
        // Null is stored as "", so text set here never reads back as null. The invalidate call
        // asks for a new layout to fit it.
        this.text = (text == null ? "" : text);
        invalidate();
    }

    /**
     * Returns the content text of the <code>TextComponent</code>.
     * @return component text
     **/
    public String getText() {
        return text;
    }

    /**
     * Returns the content text of the <code>TextComponent</code>.
     * @return component text
     **/
    public String toString() {
        return text;
    }

}

package com.syvonix.redjey;

/**
  *  TextItem is the base class of widgets that show a text string, such as Button.
  */
  
abstract public class TextItem extends Component
{
    protected String text;

    public TextItem()
    {
        this(null);
    }
    
    /**
     * Uses no style class and empty text.
     */
    private TextItem(String text)
    {
        this(null, null);
    }
    
    public TextItem(String text, String styleClass)
    {
        super(styleClass);
        setText(text);
    }
    
    public final void setText(String text)
    {
        // Null is stored as the empty string, so text is never null and callers may call length()
        // on it.
        this.text = (text == null ? "" : text);
        invalidate();
    }
    
    public final String getText()
    {
        return text;
    }

    public String toString()
    {
        return text;
    }
}

package com.syvonix.redjey;

public final class Rectangle
{
    public int x, y, width, height;
    
    public Rectangle()
    {
        this(0, 0, 0, 0);
    }
    
    public Rectangle(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    /**
     * The test is half-open: the left and top edges are inside, the right and bottom edges
     * outside. For example, rect(0,0,10,10) contains (0,0) and (9,9) but not (10,5).
     */
    public final boolean contains(int x, int y)
    {
        int w = this.width;
        int h = this.height;
        
        if ((w | h) < 0)
        {
            // At least one of the dimensions is negative...
            return false;
        }
        
        // Note: if either dimension is zero, the tests below must return false...
        
        int x1 = this.x;
        int y1 = this.y;
        
        if (x < x1 || y < y1)
            return false;
        
        w += x1;
        h += y1;
        
        // The w < x1 and h < y1 terms keep a rectangle whose far edge overflows int counted as
        // reaching past the point.
        return (w < x1 || w > x) && (h < y1 || h > y);
    }
    
    /**
     * Same half-open test as contains(x, y); used for hit-testing.
     */
    public final boolean inside(int x, int y)
    {
        return contains(x, y);
    }
    
    public final boolean isEmpty()
    {
        return width <= 0 || height <= 0;
    }
    
    /**
     * True when both are non-empty and share at least one point.
     */
    public final boolean intersects(Rectangle r)
    {
        return !isEmpty() && !r.isEmpty() && r.x < x + width && x < r.x + r.width
                && r.y < y + height && y < r.y + r.height;
    }
    
    /**
     * The common area; empty (width or height 0 or less) when they do not overlap.
     */
    public final Rectangle intersection(Rectangle r)
    {
        int x1 = Math.max(x, r.x);
        int y1 = Math.max(y, r.y);
        return new Rectangle(x1, y1, Math.min(x + width, r.x + r.width) - x1,
                Math.min(y + height, r.y + r.height) - y1);
    }
    
    /**
     * True when r lies wholly within this rectangle.
     */
    public final boolean contains(Rectangle r)
    {
        return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
    }
    
    public final void setLocation(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
    
    public final int getX() { return x; }
    
    public final int getY() { return y; }
    
    public final int getWidth() { return width; }
    
    public final int getHeight() { return height; }
    
    public final String toString()
    {
        return "rect(" + this.x + ", " + this.y + ", " 
                            + this.width + ", " + this.height + ")";
    }
}

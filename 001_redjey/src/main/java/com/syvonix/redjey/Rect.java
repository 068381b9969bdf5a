package com.syvonix.redjey;

public final class Rect
{
    public int x, y, width, height;
    
    public Rect()
    {
        this(0, 0, 0, 0);
    }
    
    public Rect(int x, int y, int width, int height)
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
        return ((w < x1 || w > x) && (h < y1 || h > y)) ? true : false;
    }
    
    public final String toString()
    {
        String result = "rect(" + this.x + ", " + this.y + ", " 
                            + this.width + ", " + this.height + ")";
                            
        return result;
    }
}

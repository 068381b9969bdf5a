/*
 * Holds a mutable width and height pair; the no-argument constructor gives zero by zero.
 */
package com.syvonix.redjey;

public final class Dimension
{
    public int width;
    public int height;
    
    public Dimension()
    {
        this(0, 0);
    }
    
    public Dimension(int w, int h)
    {
        width = w;
        height = h;
    }
}

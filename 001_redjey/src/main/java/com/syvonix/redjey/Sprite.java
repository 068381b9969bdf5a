package com.syvonix.redjey;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  Sprite draws an <i>Image</i>, or a region of it, and can animate it as a grid of equal frames.
 *  The animation advances by the tick intervals passed to <i>advance()</i>.
 *
 *  Properties read from a style table:
 *  <ul>
 *  <li>name (String): image name</li>
 *  <li>x (int): region offset x - default is 0</li>
 *  <li>y (int): region offset y - default is 0</li>
 *  <li>width (int): region width - defaults to the image width</li>
 *  <li>height (int): region height - defaults to the image height</li>
 *  <li>frame-width (int): frame width - the image is animated when frame-width and frame-height are above 0</li>
 *  <li>frame-height (int): frame height</li>
 *  <li>framerate (int): number of frames per second - defaults to 1</li>
 *  </ul>
 */

public final class Sprite
{
    private Image image;
    private int frameX;
    private int frameY;
    public int width;
    public int height;
    private int columns;
    private int rows;
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    private int frameRate;
    private int currentFrame;
    private long frameTimer;
    protected Component owner;
    
    /**
     * The whole image as a single region that is not animated.
     */
    public Sprite(Image image)
    {
        setRegion(image, 0, 0, image.getWidth(), image.getHeight());
    }
    
    public Sprite(Image image, int fw, int fh, int framerate)
    {
        setFrames(image, fw, fh, framerate);
    }
    
    private Sprite(Image image, int x, int y, int w, int h)
    {
        setRegion(image, x, y, w, h);        
    }
    
    /**
     * Values are strings read with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. Width and height default to the image size.
     */
    public Sprite(Hashtable data)
    {
        int x, y, w, h, fw, fh, framerate;
        
        this.image = UIManager.getImage((String) data.get("name"));
        String src = (String) data.get("x");
        x = (src == null ? 0 : Integer.parseInt(src));
        
        src = (String) data.get("y");
        y = (src == null ? 0 : Integer.parseInt(src));
        
        src = (String) data.get("width");
        w = (src == null ? image.getWidth() : Integer.parseInt(src));
        
        src = (String) data.get("height");
        h = (src == null ? image.getHeight() : Integer.parseInt(src));
        
        src = (String) data.get("frame-width");
        fw = (src == null ? 0 : Integer.parseInt(src));
        
        src = (String) data.get("frame-height");
        fh = (src == null ? 0 : Integer.parseInt(src));
        
        src = (String) data.get("framerate");
        framerate = (src == null ? 1 : Integer.parseInt(src));
                        
        // The frame grid wins when both frame sizes are positive; x, y, width and height are then
        // ignored.
        if (fw > 0 && fh > 0)
            setFrames(image, fw, fh, framerate);
        else
            setRegion(image, x, y, w, h);
    }

    private void setRegion(Image image, int x, int y, int w, int h)
    {
        this.image = image;
        this.frameX = x;
        this.frameY = y;
        this.width = w;
        this.height = h;
    }
    
    private void setFrames(Image image, int fw, int fh, int framerate)
    {
        setRegion(image, 0, 0, fw, fh);
        this.frameWidth = fw;
        this.frameHeight = fh;
        // Frames run in rows from left to right, and integer division drops partial frames at the
        // edges. For example, a 100x40 image with 30x20 frames gives 3 columns, 2 rows and 6
        // frames.
        columns = image.getWidth() / fw;
        rows = image.getHeight() / fh;
        frameCount = columns * rows;
        this.frameRate = framerate;
        // Framerate must not be 0. For example, 4 frames per second gives 250 ms per frame.
        frameTimer = 1000 / framerate;    
    }
    
    /**
     * Can limit the animation to fewer frames than the grid holds; 0 or less stops advance.
     */
    public final void setFrameCount(int c)
    {
        frameCount = c;
    }
    
    public final void advance(int interval)
    {
        // Region sprites keep frameCount at 0 and so never animate.
        if (frameCount <= 0 || frameRate <= 0)
            return;
        
        frameTimer -= interval;

        // Leftover time is discarded, so a call steps at most one frame however long the interval.
        if (frameTimer <= 0)
        {
            frameTimer = 1000 / frameRate;
            currentFrame++;

            if (currentFrame >= frameCount)
                currentFrame = 0;

            // With 3 columns and 30x20 frames, frame 4 is column 1, row 1, at offset (30,20).
            frameX = (currentFrame % columns) * frameWidth;
            frameY = (currentFrame / columns) * frameHeight;

            if (owner != null)
                owner.repaint();
        }
    }

    public final void draw(Graphics g, int x, int y, int align)
    {
        int clipX, clipY, clipW, clipH;
        
        clipX = g.getClipX(); clipY = g.getClipY();
        clipW = g.getClipWidth(); clipH = g.getClipHeight();

        // Only HCENTER or RIGHT and VCENTER or BOTTOM move the point; other flags act as TOP and
        // LEFT.
        if (align != (Graphics.TOP | Graphics.LEFT))
        {
            if ((align & Graphics.HCENTER) > 0)
                x -= width >> 1;
            else
                if ((align & Graphics.RIGHT) > 0)
                    x -= width;

            if ((align & Graphics.VCENTER) > 0)
                y -= height >> 1;
            else
                if ((align & Graphics.BOTTOM) > 0)
                    y -= height;    
        }

        // The clip limits drawing to one frame, and drawing at minus frameX/frameY puts that
        // frame's corner at (x,y). The caller's clip is restored afterwards.
        g.clipRect(x, y, width, height);

        g.drawImage(image, x - frameX, y - frameY, Graphics.TOP | Graphics.LEFT);

        g.setClip(clipX, clipY, clipW, clipH);
    }
    
    /**
     * The copy shares the Image and has no owner. A framed copy restarts at frame 0 but keeps the
     * source's frameCount.
     */
    public final Sprite copy()
    {
        Sprite s;
        
        if (frameWidth > 0 && frameHeight > 0)
        {
            s = new Sprite(image, frameWidth, frameHeight, frameRate);
            s.frameCount = frameCount;
        }
        else
            s = new Sprite(image, frameX, frameY, width, height);
        
        return s;
    }
    
}

/*
 * Draws a rectangular region of an Image, either a fixed sub-rectangle or one cell of an animation
 * grid. The fields x, y, width and height select the region; paint clips to that region and draws
 * the whole image shifted so the region lands at the target. For animations, tick counts time down
 * and moves x and y to the next grid cell, row by row, then repaints the parent component.
 */
package com.syvonix.redjey;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CustomImage {
	public Image image;
	
    // where in the 'image' this drawable is located
	public int x, y, width, height;
   
	// only used for frame animations
    protected int numFramesW, numFramesH, frameWidth, frameHeight, numFrames, framerate, currentFrame;
    /**
     * Milliseconds left until the next frame; it is reset to 1000 / framerate after each advance.
     */
    protected long timeLeft;
    // the component repainted when the frame changes
    protected Component parent;

    public CustomImage(Image img){
    	init(img, 0, 0, img.getWidth(), img.getHeight());
    }
    
    /**
     * A framerate of 1 advances one frame per second.
     */
    public CustomImage(Image img, int frameWidth, int frameHeight){
    	this(img, frameWidth, frameHeight, 1);
    }
    
    public CustomImage(Image img, int frameWidth, int frameHeight, int framerate){
    	init(img, frameWidth, frameHeight, framerate);
    }
    
    public CustomImage(Image img, int x, int y, int width, int height){
    	init(img, x, y, width, height);
    }
    
    /**
     * The offsets are relative to the source's own region, and both objects share the same Image.
     */
    public CustomImage(CustomImage img, int x, int y, int width, int height){
    	init(img.image, img.x + x, img.y + y, width, height);
    }
    
    /**
     * Reads string values from the table and parses them with Integer.parseInt. When both
     * frame-width and frame-height are positive, the image is animated and x, y, width and height
     * are ignored; otherwise missing values default to 0 and the full image size.
     */
    public CustomImage(Hashtable styleDesc) {
    	this.image = UIManager.getImage((String)styleDesc.get("name"));
    	String strX = (String)styleDesc.get("x");
    	String strY = (String)styleDesc.get("y");
    	String strW = (String)styleDesc.get("width");
    	String strH = (String)styleDesc.get("height");
    	int intX = strX == null ? 0 : Integer.parseInt(strX);
    	int intY = strY == null ? 0 : Integer.parseInt(strY);
    	int intW = strW == null ? image.getWidth() : Integer.parseInt(strW);
    	int intH = strH == null ? image.getHeight() : Integer.parseInt(strH);
    	
    	String strFW = (String)styleDesc.get("frame-width");
    	String strFH = (String)styleDesc.get("frame-height");
    	String strFR = (String)styleDesc.get("framerate");
    	int intFW = strFW == null ? 0 : Integer.parseInt(strFW);
    	int intFH = strFH == null ? 0 : Integer.parseInt(strFH);
    	int intFR = strFR == null ? 1 : Integer.parseInt(strFR);
    	if (intFW > 0 && intFH > 0)
        	init(image, intFW, intFH, intFR);
        else
        	init(image, intX, intY, intW, intH);
	}
		
    private void init(Image img, int x, int y, int width, int height){
    	this.image = img;
    	this.x = x;
    	this.y = y;
    	this.width = width;
    	this.height = height;
    }

    /**
     * Frames fill a grid, and integer division drops partial cells: a 96x32 image with 32x32
     * frames gives 3 × 1 = 3 frames. The region starts at frame 0, at the top-left corner.
     */
    private void init(Image img, int frameWidth, int frameHeight, int framerate){
    	init(img, 0, 0, frameWidth, frameHeight);
    	this.frameWidth = frameWidth;
    	this.frameHeight = frameHeight;
    	this.numFramesW = img.getWidth()/frameWidth;
    	this.numFramesH = img.getHeight()/frameHeight;
    	this.numFrames = numFramesW * numFramesH;

    	setFramerate(framerate);
    }

    public int getWidth(){
    	return width;
    }
    
    public int getHeight(){
    	return height;
    }

    /**
     * The interval is 1000 / framerate ms, so a framerate of 4 gives 250 ms; a framerate of 0
     * throws ArithmeticException.
     */
    public void setFramerate(int framerate){
    	this.framerate = framerate;	
    	timeLeft = 1000/framerate;
    }
    
    public void setNumFrames(int numFrames){
    	this.numFrames = numFrames;
    }
    
	/**
	 * dt is in milliseconds. At most one frame advances per call, and any overshoot is dropped
	 * when timeLeft resets. At framerate 4 with dt = 100, the third call takes timeLeft to -50,
	 * advances one frame and resets it to 250.
	 */
	public void tick(int dt){
		if (numFrames <= 0 || framerate <= 0)
			return;

    	timeLeft -= dt;

    	if (timeLeft <= 0){
    		timeLeft = 1000/framerate;
    		currentFrame++;
    		if (currentFrame >= numFrames)
    			currentFrame = 0;

    		// Maps the frame index into the grid: with 3 frames per row, frame 4 is column 1, row
    		// 1.
    		x = (currentFrame % numFramesW) * frameWidth;
    		y = (currentFrame / numFramesW) * frameHeight;
    			 		
    		if (parent != null)
    			parent.repaint();
    	}
	}
    
	public void paint(Graphics g, int x, int y, int alignment){
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();  
        
    	// VCENTER moves y up by half the region height; BOTTOM moves it up by the full height.
    	if (alignment != (Graphics.TOP | Graphics.LEFT)){
			if ((alignment & Graphics.HCENTER) > 0)
				x -= width>>1;
			else if ((alignment & Graphics.RIGHT) > 0)
				x -= width;
	
			if ((alignment & Graphics.VCENTER) > 0)
				y -= height>>1;
			else if ((alignment & Graphics.BOTTOM) > 0)
				y -= height;
		}

		g.clipRect(x, y, width, height);
		g.drawImage(image, x - this.x, y - this.y, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}	
	
	/**
	 * Animated copies start again at frame 0 and have no parent component; both kinds of copy
	 * share the same Image.
	 */
	public CustomImage clone() {
		CustomImage newImage = null;
		if (frameWidth > 0 && frameHeight > 0) {
			newImage = new CustomImage(image, frameWidth, frameHeight, framerate);
			newImage.setNumFrames(numFrames);
		} else {
			newImage = new CustomImage(image, x, y, width, height);
		}
		
		return newImage;
	}
}

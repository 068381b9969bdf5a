/*
 * Draws a border of one color and equal thickness on all four sides, with square or rounded
 * corners. It is configured from arguments or from a style table, and the same width value drives
 * every side getter, both minimum sizes and the number of outlines painted.
 */
package com.syvonix.redjey.borders;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class SimpleBorder extends AbstractBorder {


	private int color;
	private int borderWidth;
	private int arcWidth;
	private int arcHeight;


	public SimpleBorder( int borderWidth, int color ) {
		this( borderWidth, color, 0, 0);
	}

	public SimpleBorder( int borderWidth, int color, int arcWidth, int arcHeight ){
		super();
		this.color = color;
		this.borderWidth = borderWidth;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	public SimpleBorder( Hashtable styleDesc){
		super(styleDesc);
		
		// When built from a style table, the border is 1 pixel thick by default, and a "width"
		// entry overrides that.
		this.borderWidth = 1;
	
		String str ;

		str = (String) styleDesc.get("color");
		// Parsed as hexadecimal through Long so that eight-digit values fit before the cast to
		// int.
		if(str!=null)
			color = (int)Long.parseLong( str , 16);
		
		str = (String) styleDesc.get("width");
		if(str!=null)
			this.borderWidth = Integer.parseInt( str );
		
		str = (String) styleDesc.get("arcWidth");
		if(str!=null)
			arcWidth = Integer.parseInt(str);
		
		str = (String) styleDesc.get("arcHeight");
		if(str!=null)
			arcHeight = Integer.parseInt(str);
	}

	/* (non-Javadoc)
	 * @see com.syvonix.redjey.borders.AbstractBorder#getLeftBorderWidth()
	 */
	public int getLeftBorderWidth(){
		return this.borderWidth;
	}

	/* (non-Javadoc)
	 * @see com.syvonix.redjey.borders.AbstractBorder#getTopBorderWidth()
	 */
	public int getTopBorderWidth(){
		return this.borderWidth;
	}

	/* (non-Javadoc)
	 * @see com.syvonix.redjey.borders.AbstractBorder#getRightBorderWidth()
	 */
	public int getRightBorderWidth(){
		return this.borderWidth;
	}

	/* (non-Javadoc)
	 * @see com.syvonix.redjey.borders.AbstractBorder#getBottomBorderWidth()
	 */
	public int getBottomBorderWidth(){
		return this.borderWidth;
	}
	
	/* (non-Javadoc)
	 * @see com.syvonix.redjey.borders.AbstractBorder#getMinWidth()
	 */
	public int getMinWidth(){
		// The border takes its width on both the left and right sides, so a 3-pixel border needs
		// at least 6 pixels.
		return this.borderWidth * 2;
	}
	
	/* (non-Javadoc)
	 * @see com.syvonix.redjey.borders.AbstractBorder#getMinHeight()
	 */
	public int getMinHeight(){
		return this.borderWidth * 2;
	}

	public int getArcWidth(){
		return arcWidth;
	}
	
	public void setArcWidth(int newArcWidth ){
		this.arcWidth = newArcWidth;
	}
	
	public int getArcHeight(){
		return arcHeight;
	}
	
	public void setArcHeight(int newArcHeight ){
		this.arcHeight = newArcHeight;
	}
	
	/* (non-Javadoc)
	 * @see com.syvonix.redjey.borders.AbstractBorder#paint(javax.microedition.lcdui.Graphics, int, int, int, int)
	 */
	public void paint( Graphics g, int x, int y, int w , int h ) {
		g.setColor( this.color );

		// Thickness comes from drawing one outline per pixel, each inset by i on every side.
		// Because MIDP drawRect spans width+1 pixels, the outer outline uses w-1. For borderWidth
		// 2 and w 10, i=0 covers x..x+9 and i=1 covers x+1..x+8.
		for ( int i = 0; i< this.borderWidth ; i++) {
			if(arcWidth<=0 && arcHeight<=0)
				g.drawRect( x + i , y + i , w - 1 - (i << 1) , h - 1 - (i << 1) );
			else
				g.drawRoundRect( x + i , y + i , w - 1 - (i << 1) , h - 1 - (i << 1) , arcWidth , arcHeight);
		}
	}


	public AbstractBorder clone(){
		// Copies the width, color and both arcs into a new instance.
		return new SimpleBorder( this.borderWidth , this.color , this.arcWidth , this.arcHeight );
	}
}

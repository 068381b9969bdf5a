/*
 * Paints a rectangle in one solid color, with square or rounded corners. The color and corner arcs
 * come from constructor arguments or from a style table of string values, and clone() rebuilds an
 * equal instance from them.
 */
package com.syvonix.redjey.backgrounds;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class SimpleBackground extends Background {


	private int color = 0x000000;
	private int arcWidth;
	private int arcHeight;
	
	public SimpleBackground(int color) {
		this(color, 0, 0);
	}
	
	public SimpleBackground(int color, int arcWidth, int arcHeight){
		super();
		this.color = color;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}
	
	public SimpleBackground(Hashtable styleDesc){
		super(styleDesc);
		
		String str ;
		
		// The color is read as hexadecimal through Long and then cast to int, so an eight-digit
		// value above the int range, such as one with a high alpha byte, parses without overflow
		// and keeps its low 32 bits.
		str = (String) styleDesc.get("color");
		if(str!=null)
			color = (int)Long.parseLong( str , 16);
		
		str = (String) styleDesc.get("arcWidth");
		if(str!=null)
			arcWidth = Integer.parseInt(str);
		
		str = (String) styleDesc.get("arcHeight");
		if(str!=null)
			arcHeight = Integer.parseInt(str);
	}
	
	/* (non-Javadoc)
	 * @see com.syvonix.redjey.backgrounds.Background#paint(javax.microedition.lcdui.Graphics, int, int, int, int)
	 */
	public void paint( Graphics g, int x, int y, int w , int h ) {
		g.setColor( color );
		// A plain rectangle is filled only when both arcs are zero or negative. If either arc is
		// positive, rounded corners are used.
		if(arcWidth<=0 && arcHeight<=0)
			g.fillRect( x , y , w , h );
		else
			g.fillRoundRect( x , y , w , h , arcWidth , arcHeight);
	}


	/**
	 * Builds a new instance from the color, the arc sizes and the border sizes.
	 */
	public Background clone(){
		SimpleBackground newBackground = new SimpleBackground( this.color , this.arcWidth , this.arcHeight );
		// The three-argument constructor leaves the inherited border sizes at 0, so they are
		// copied across by hand.
		newBackground.borderWidth = this.borderWidth;
		newBackground.borderHeight = this.borderHeight;
		return newBackground;
	}
}

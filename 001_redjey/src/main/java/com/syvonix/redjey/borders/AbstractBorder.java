/*
 * Declares what every border provides: a thickness for each side, a minimum width and height,
 * painting into a rectangle, and a copy of itself. It also has a per-tick hook that does nothing
 * by default.
 */
package com.syvonix.redjey.borders;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractBorder{

	public AbstractBorder(){
		
	}

	public AbstractBorder( Hashtable styleDesc ){
		this();
		
	}

	public abstract int getLeftBorderWidth();
	public abstract int getTopBorderWidth();
	public abstract int getRightBorderWidth();
	public abstract int getBottomBorderWidth();
	
	public abstract int getMinWidth();
	public abstract int getMinHeight();
	

	public void tick( int timeSliceMS ){
	}
	

	public abstract void paint( Graphics g , int x , int y , int w , int h ); 
	
	public abstract AbstractBorder clone();
			
}

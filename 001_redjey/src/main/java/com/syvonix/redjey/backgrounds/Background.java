package com.syvonix.redjey.backgrounds;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Base for component backgrounds. Subclasses paint into the given rectangle and supply their own
 * copy through clone().
 */
public abstract class Background {


	public int borderWidth = 0;
	public int borderHeight = 0;


	

	public Background(){
		
	}
	
	public Background(Hashtable styleDesc){
		this();
		
		// Both keys are optional and keep 0 when absent. Non-numeric text throws
		// NumberFormatException.
		String borderWidthStr = (String) styleDesc.get( "width" );
		String borderHeightStr = (String) styleDesc.get( "height" );
		
		if ( borderWidthStr != null){
			this.borderWidth = Integer.parseInt( borderWidthStr );
		}
		
		if ( borderHeightStr != null ){
			this.borderHeight = Integer.parseInt( borderHeightStr );
		}
	}
	

	/**
	 * Does nothing here. Animated backgrounds can override it to advance by the elapsed
	 * milliseconds.
	 */
	public void tick( int timeSliceMS ){
	}
	


	/**
	 * Paints the background in the area specified by the boundaries.
	 */
	public abstract void paint( Graphics g , int x , int y , int w , int h ); 
	
	/**
	 * 
	 * Clone the background instance, to be used later
	 */
	public abstract Background clone();
	
	
}

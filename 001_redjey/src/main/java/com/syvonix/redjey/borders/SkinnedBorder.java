/*
 * Reports zero for every side thickness and both minimum sizes, and paint draws nothing. It
 * accepts a style table only to pass it to the base constructor.
 */
package com.syvonix.redjey.borders;

import com.syvonix.redjey.CustomImage;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class SkinnedBorder extends AbstractBorder {
	
	CustomImage leftTopImage;
	CustomImage rightTopImage;
	CustomImage leftBottomImage;
	CustomImage rightBottomImage;

	CustomImage hTopImage;
	CustomImage hBottomImage;

	CustomImage vLeftImage;
	CustomImage vRightImage;

	
	public SkinnedBorder( Hashtable styleDesc ){
		super( styleDesc );
		
		
	}
	

	public int getLeftBorderWidth(){
		return 0;
	}
	
	public int getTopBorderWidth(){
		return 0;
	}
	
	public int getRightBorderWidth(){
		return 0;
	}
	
	public int getBottomBorderWidth(){
		return 0;
	}
	
	public int getMinWidth(){
		return 0;
	}
	
	

	private void init( CustomImage image , int leftMargin , int rightMargin , int topMargin , int bottomMargin ){
		
	}


	public int getPreferredSize() {
		return 0;
	}


	public int getMinHeight() {
		return 0;
	}


	public void paint(Graphics g, int x, int y, int w, int h) {

	}
	
	/**
	 * Returns null instead of a copy, so code that clones this border gets no instance back.
	 */
	public AbstractBorder clone(){
		return null;
	}

}

/*
 * Lays out a button with its image stacked above its text, both centered horizontally. Size and
 * painting follow the same vertical order. It reuses the base Button constructors and overrides
 * only the preferred-size calculation and the painting of the content.
 */
package com.syvonix.redjey.demo;

import com.syvonix.redjey.Button;
import com.syvonix.redjey.CustomFont;
import com.syvonix.redjey.CustomImage;
import com.syvonix.redjey.Dimension;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class CustomButton extends Button {
	
	public CustomButton(String title) {
		super( title );
	}

	public CustomButton(String title, String styleClassName) {
		super( title , styleClassName );
	}

	public CustomButton(String title, CustomImage image) {
		super( title , image );
	}
	
	public CustomButton(String title, CustomImage image, String styleClassName) {
		super( title , image , styleClassName );
	}
	
    protected Dimension calcPreferredSize( int paddingHorizontal , int paddingVertical , CustomFont font , Hashtable attributes) {
    	// Width is the wider of the text and the image, and either one counts as 0 when absent.
    	int dim_x = Math.max( (this.text.length() > 0 ) ? font.stringWidth ( this.text ) : 0 , (this.image!=null) ? this.image.getWidth() : 0 );
    	// Height is the image height plus one vertical padding, then the font height; the padding
    	// is added only when there is an image. For example, 40-pixel text, a 24x24 image, padding
    	// 4 and font height 12 give 40 x 40.
    	int dim_y = ((this.image !=null) ? this.image.getHeight() + paddingVertical : 0 ) + font.getHeight();
    	return new Dimension ( dim_x , dim_y );
    }

    protected void paintComponent(Graphics g) {
    	if ( this.image != null ){
    		image.paint( g , this.clientSize.width / 2 , 0 , Graphics.TOP | Graphics.HCENTER );
    		// Moves the origin down past the image and the padding, so the text below can be drawn
    		// at y 0.
    		g.translate( 0 , this.image.getHeight() + this.currentStyle.getPaddingVertical());
    	}
    	if ( this.text.length() > 0 ){
    		this.currentStyle.getFont().drawString( g , this.text , this.clientSize.width / 2 , 0 , Graphics.TOP | Graphics.HCENTER );
    	}
    }
}

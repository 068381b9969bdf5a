/*
 * Shows one CustomImage at its natural size as a non-focusable component. setImage makes this item
 * the image's parent, so frame changes repaint it, and tick forwards time to the image so its
 * animation advances.
 */
package com.syvonix.redjey;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class ImageItem extends Component {
	private CustomImage image;
	
	public ImageItem(CustomImage image) {
		setImage(image);
	}
	
	public String getName() {
		return "ImageItem";
	}
	
	protected boolean isLightweight() {
		return true;
	}

	public void setImage(CustomImage image) {
		this.image = image;
		invalidate();
		// Without this parent link, the image's tick would change frames without repainting this
		// item.
		if (image != null)
			image.parent = this;
	}
	
	protected Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, CustomFont font, Hashtable attributes){
		int w = 0;
		int h = 0;
		
		if (image != null){
			w += image.getWidth();
			h += image.getHeight();
		}
		
		return new Dimension(w, h);
	}	
	
	public boolean isFocusable() {
		return false;
	}
	
	protected void validateComponent(){
	}
	
	public void tick(int dt){
		super.tick(dt);
		if (image != null){
			image.tick(dt);
		}
	}

	protected void paintComponent(Graphics g){
		if (image != null){
			image.paint(g, 0, 0, Graphics.TOP|Graphics.LEFT);
		}
	}
}

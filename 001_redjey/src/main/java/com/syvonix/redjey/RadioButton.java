package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class implements Radio button component as a subclass of Button component.
 */
public class RadioButton extends Button {

	protected CustomImage imageChecked;
	protected CustomImage imageUnchecked;
	
	protected boolean checked;
	
	protected RadioButtonGroup group;
	
	/**
	 * Constructs Radio button.
	 * @param title Button's title
	 * @param checked if true, radio button is checked
	 */
	public RadioButton(String title, boolean checked) {
		super(title);
		// imageChecked and imageUnchecked are still null here, so the image is set from null.
		setChecked(checked);
	}

	/**
	 * Constructs Radio button.
	 * @param title Button's title
	 * @param checked if true, radio button is checked
	 * @param styleClassName Style class name associated with this component
	 */
	public RadioButton(String title, boolean checked, String styleClassName) {
		super(title, styleClassName);
		setChecked(checked);
	}
	
	/**
	 * Constructs Radio button.
	 * @param title Button's title
	 * @param imageUnchecked Image to be used as unchecked image
	 * @param imageChecked Image to be used as checked image
	 * @param checked if true, radio button is checked
	 */
	public RadioButton(String title, CustomImage imageUnchecked, CustomImage imageChecked, boolean checked) {
		this(title, null, imageUnchecked, imageChecked, checked);
	}	

	/**
	 * Constructs Radio button.
	 * @param title Button's title
	 * @param imageUnchecked Image to be used as unchecked image
	 * @param imageChecked Image to be used as checked image
	 * @param checked if true, radio button is checked
	 * @param styleClassName Style class name associated with this component
	 */
	public RadioButton(String title, String styleClassName, CustomImage imageUnchecked, CustomImage imageChecked, boolean checked) {
		// The unchecked image doubles as the initial button image.
		super(title, imageUnchecked, styleClassName);
		
		// Images are assigned before setChecked, so the initial state shows the matching one.
		if (imageChecked != null) setCheckedImage(imageChecked);
		if (imageUnchecked != null) setUncheckedImage(imageUnchecked);
		
		setChecked(checked);
	}	

	/**
	 * Returns component name, that corresponds with style class.
	 * @return String representing the "RadioButton" component name
	 */
	public String getName() {
		return "RadioButton";
	}
	
	/**
	 * Sets image for a checked state
	 * @param image
	 */
	public void setCheckedImage(CustomImage image) {
		this.imageChecked = image;
		if (image != null) {
			image.parent = this;
		}
	}

	/**
	 * Sets image for an unchecked state
	 * @param image
	 */
	public void setUncheckedImage(CustomImage image) {
		this.imageUnchecked = image;
		if (image != null) {
			image.parent = this;
		}
	}

	/**
	 * Returns image, that is used for a checked state.
	 * @return CustomImage object
	 */
	public CustomImage getCheckedImage() {
		return imageChecked;
	}

	/**
	 * Returns image, that is used for an unchecked state.
	 * @return CustomImage object
	 */
	public CustomImage getUncheckedImage() {
		return imageUnchecked;
	}    

	/**
	 * Images set earlier are replaced here by the style's "image-checked" and "image-unchecked"
	 * attributes, or by generated ones. Generated images are cached in the current style for later
	 * calls. With no font, nothing is generated and the image becomes null.
	 */
	public void setState(int index) {
		
		super.setState(index);
		
		CustomImage image_checked = (CustomImage)currentStyle.attributes.get("image-checked");
		CustomImage image_unchecked = (CustomImage)currentStyle.attributes.get("image-unchecked");
				
		if (image_checked == null) {
			image_checked = createImage(true);
			if (image_checked != null) {
				currentStyle.addAttribute("image-checked", image_checked);
			}
		}
		
		if (image_unchecked == null) {
			image_unchecked = createImage(false);
			if (image_unchecked != null) {
				currentStyle.addAttribute("image-unchecked", image_unchecked);
			}
		}
		
		setCheckedImage(image_checked);
		setUncheckedImage(image_unchecked);
		
		// Reapplies the image that matches the current checked status.
		setChecked(checked);
	}
	

	/**
	 * Creates check mark CustomImage based on font settings
	 */
	private CustomImage createImage(boolean checked) {
			
		CustomFont font = currentStyle.getFont();
		
		if (font == null) return null;
		
		// A square as tall as the font, e.g. 12x12 with its outline at 0..11. The checked version
		// adds both diagonals.
		Image image = Image.createImage(font.getHeight(), font.getHeight());		
		Graphics g = image.getGraphics();
		g.setColor(font.getColor());
		
		g.drawRect(0, 0, image.getWidth()-1, image.getHeight()-1);
		if (checked) {
			g.drawLine(0, 0, image.getWidth()-1, image.getHeight()-1);
			g.drawLine(0, image.getHeight()-1, image.getWidth()-1, 0);
		}
		
		return new CustomImage(image);
	}	
	
	/**
	 * Returns current status of this radio button.
	 * @return true if checked
	 */
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Sets checked status for this radio button.
	 * @param b is true, radio button will be checked
	 */
	public void setChecked(boolean b) {
		checked = b;
		if (b) {
			setImage(imageChecked);
		}
		else {
			setImage(imageUnchecked);
		}
	}

	/**
	 * Processes mouse events.
	 */
	protected void processMouseEvent(MouseEvent event) {
		
		switch (event.getID()) {
		case 4:
			if (group != null) {
				// In a group, pressing a checked button leaves it checked and skips the repaint.
				// The base handling still runs.
				if (checked) break;
				setChecked(true);
				group.notifyChecked(this);
			}
			else {
				// Without a group, each press toggles.
				setChecked(!isChecked());
			}
			repaint();
			break;
		default:
		}
		
		// Runs for every event, including event 4.
		super.processMouseEvent(event);
	}
	
	/**
	 * Adds this radio button to specified RadioButtonGroup.
	 * @param group reference to the RadioButtonGroup object
	 */
	public void setRadioButtonGroup(RadioButtonGroup group) {
		this.group = group;
		// Passing null only clears this reference; an earlier group keeps the button in its list.
		// Setting the same group twice adds the button twice.
		if (group != null) group.addRadioButton(this);
	}	
}

package com.syvonix.redjey;

import java.util.Vector;

/**
 * Only presses call notifyChecked. Calling setChecked(true) directly leaves other buttons in the
 * group checked.
 */
public class RadioButtonGroup {
	
	/** Vector of button group's radio buttons */
	protected Vector buttons = new Vector();
	
	/**
	 * Adds specified radio button to the group
	 * @param button Reference to radio button object
	 */
	protected void addRadioButton(RadioButton button) {
		buttons.addElement(button);
	}
	
	/**
	 * Clears selection for all radio buttons in group, except the one that was checked
	 * last.
	 * @param button Reference to last checked radio button object
	 */
	protected void notifyChecked(RadioButton button) {
		for(int i = 0; i < buttons.size(); i++) {
			RadioButton b = (RadioButton)buttons.elementAt(i);
			// Compared by identity, so only the pressed instance stays checked.
			if (b != button && b.isChecked()) {
				b.setChecked(false);
			}
		}
	}
}

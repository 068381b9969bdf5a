/*
 * Checks on the emulator that a RadioButton outside any group flips its checked state and its
 * image on each click. It also checks that buttons sharing one RadioButtonGroup keep a single one
 * checked: clicking the checked one leaves it checked, and clicking another clears the rest.
 */
package com.syvonix.redjey;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** R6: a lone checkbox toggles; in a group the clicked one is checked and the others cleared. */
public class RadioButtonTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void clicksToggleAloneAndSelectOneInAGroup() {
		// The whole scenario holds the UIManager class monitor, so other code that locks the same
		// class waits until it ends.
		synchronized (UIManager.class) {
			Window window = new Window();
			RadioButton check = new RadioButton("check", false);
			// r1 is constructed checked, so the group starts with one selection.
			RadioButton r1 = new RadioButton("r1", true), r2 = new RadioButton("r2", false);
			RadioButtonGroup group = new RadioButtonGroup();
			r1.setRadioButtonGroup(group);
			r2.setRadioButtonGroup(group);
			window.add(check);
			window.add(r1);
			window.add(r2);
			Emulator.show(window, 0, 0, 120, 120);

			assertSame(check.getUncheckedImage(), check.getImage());
			Emulator.click(check);
			assertTrue(check.isChecked());
			assertSame(check.getCheckedImage(), check.getImage());
			Emulator.click(check);
			assertFalse(check.isChecked());

			Emulator.click(r2);
			assertTrue(r2.isChecked());
			assertFalse(r1.isChecked());
			Emulator.click(r2);
			assertTrue(r2.isChecked());
			Emulator.click(r1);
			assertTrue(r1.isChecked());
			assertFalse(r2.isChecked());
			// check belongs to no group, so selecting r1 leaves it alone.
			assertFalse(check.isChecked());
			window.setVisible(false);
		}
	}
}

/*
 * Receives a notification when a component gains or loses focus.
 */
package com.syvonix.redjey;

import com.syvonix.redjey.event.FocusEvent;

public interface FocusListener {
	public void focusGained(FocusEvent e);

	public void focusLost(FocusEvent e);
}

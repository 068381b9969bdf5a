package com.syvonix.redjey;

import com.syvonix.redjey.event.InputEvent;

/**
 * Receives key input events and deselect notifications.
 */
public interface EventListener {
	public void dispatchKey(InputEvent p_Event);

	public void onDeselect(InputEvent p_Event);
}

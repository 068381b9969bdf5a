/*
 * Declares a listener contract of two callbacks, each receiving a MouseEvent.
 */
package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

public interface EventListener {
	public void dispatchKey(MouseEvent p_Event);

	public void onDeselect(MouseEvent p_Event);
}

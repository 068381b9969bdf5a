/*
 * Callback contract: Component.fireActionEvent passes an ActionEvent to every registered listener.
 */
package com.syvonix.redjey;

import com.syvonix.redjey.event.ActionEvent;

public interface ActionListener {
	public void actionPerformed(ActionEvent e);
}

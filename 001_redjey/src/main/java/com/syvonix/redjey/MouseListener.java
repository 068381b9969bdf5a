package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

/**
 * This class defines a listener interface for receiving mouse events. This interface
 * is to be implemented by the components that can receive mouse events. The component
 * that wants to receive mouse events must register itself with a component that can generate
 * mouse events.
 */
public interface MouseListener {

	/**
	 * Called when a pointer device becomes positioned over a component.
	 * @param event The mouse event
	 */
	public void mouseEntered(MouseEvent event);

	/**
	 * Called when a pointer device leaves the a component.
	 * @param event The mouse event
	 */
	public void mouseExited(MouseEvent event);

	/**
	 * Called when the pointer device moves over component while button is being pressed down.
	 * @param event The mouse event
	 */
	public void mouseMoved(MouseEvent event);

	/**
	 * Called when the pointer device is pressed (pen or screen touch).
	 * @param event The mouse event
	 */
	public void mousePressed(MouseEvent event);

	/**
	 * Called when the mouse wheel is scrolled or dragged over the surface of a component.
	 * @param event The mouse wheel event
	 */
	public void mouseScrolled(MouseEvent event);
	
}

/*
 * Focus change event in the FOCUS_EVENT category; the id is taken from the caller unchecked.
 */
package com.syvonix.redjey.event;

import com.syvonix.redjey.Component;

public class FocusEvent extends AbstractEvent 
{
	public static final int FOCUS_GAINED = 300;
	public static final int FOCUS_LOST = 301;

	public FocusEvent(Component source, int id) 
	{
		super(source, id, AbstractEvent.FOCUS_EVENT);
	}
}

/*
 * Repaint request for a component, tagged REPAINT_REGION in the PAINT_EVENT category, carrying the
 * rectangle to redraw.
 */
package com.syvonix.redjey.event;

import com.syvonix.redjey.Component;
import com.syvonix.redjey.Rectangle;

public class PaintEvent extends AbstractEvent
{
	protected Rectangle updateRect;
	
	public static final int REPAINT_REGION = 200;
	public PaintEvent(Component source, Rectangle updateRect)
	{
		super(source, REPAINT_REGION, AbstractEvent.PAINT_EVENT);
		// Stored as passed, with no copy or null check.
		this.updateRect = updateRect;
	}
	public Rectangle getUpdateRect()
	{
		return updateRect;
	}
	public void setUpdateRect(Rectangle rect)
	{
		updateRect = rect;
	}

}

package com.syvonix.redjey.event;

import com.syvonix.redjey.Component;

/**
 * A pointer event in the MOUSE_EVENT category. Its ids: 0 entered, 1 exited, 2 pressed,
 * 3 released, 4 clicked, 5 moved, 6 vertical wheel, 7 horizontal wheel. x and y are in the
 * source's coordinates; value is the wheel amount.
 */
public class MouseEvent extends AbstractEvent
{
	protected int x, y, value;

	public MouseEvent(Component source, int id, int x, int y, int value)
	{
		super(source, id, AbstractEvent.MOUSE_EVENT);
		this.x = x;
		this.y = y;
		this.value = value;
	}

	public MouseEvent(Component source, int id)
	{
		this(source, id, 0, 0, 0);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getValue()
	{
		return value;
	}
}

/*
 * Stacks a container's children top to bottom, each at its preferred height. A child's width grows
 * to the client width when it is too wide or has H_EXPAND set. preferredLayoutSize adds up the
 * preferred heights and takes the widest preferred width.
 */
package com.syvonix.redjey.layouts;

import com.syvonix.redjey.Component;
import com.syvonix.redjey.Container;
import com.syvonix.redjey.Dimension;

public class RowLayout implements Layout
{


	@Override
	public void layoutContainer(Container container) 
	{
		int y=0;
		Dimension clientSize = container.getClientSize();
		for(int i=0; i<container.getComponentCount();i++)
		{
			Component c = container.getComponent(i);
			Dimension preferredSize = c.getPreferredSize();
			int width = preferredSize.width;
			int height = preferredSize.height;
			
			// stretch to the full client width
			if(preferredSize.width>clientSize.width || (c.getAlignment() & Component.H_EXPAND)!=0)
				width = clientSize.width;
			
			// The width is settled first because the x offsets below read getWidth(). Centering is
			// tested before right alignment, so it wins when both flags are set; for example,
			// client width 100 and child width 40 gives x=30.
			c.setSize(width, height);
			
			// center horizontally, or align to the right;
			// either the component or the container may request it
			if((c.getAlignment() & Component.HCENTER_LAYOUT)!=0 || (container.getContentAlignment()&Component.HCENTER_LAYOUT)>0)
				c.setX((clientSize.width-c.getWidth())/2);
			else if((c.getAlignment() & Component.RIGHT_LAYOUT)!=0 || (container.getContentAlignment()&Component.RIGHT_LAYOUT)>0)
				c.setX((clientSize.width-c.getWidth()));
			else
				c.setX(0);
			c.setY(y);
			
			// Advances by the preferred height, which setSize used unchanged, so rows touch with
			// no gap.
			y+=height;
		}
		
	}

	@Override
	public Dimension preferredLayoutSize(Container container) {
		int height = 0, width = 0;
		for(int i=0; i<container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			width = Math.max(width, c.getPreferredSize().width);
			height += c.getPreferredSize().height;
		}
		return new Dimension(width, height);
	}
	
}

/*
 * Places a container's children left to right along one line, each at its preferred width. A
 * child's height grows to the client height when it is too tall or has V_EXPAND set.
 * preferredLayoutSize adds up the preferred widths and takes the tallest preferred height.
 */
package com.syvonix.redjey.layouts;

import com.syvonix.redjey.Component;
import com.syvonix.redjey.Container;
import com.syvonix.redjey.Dimension;

public class ColumnLayout implements Layout{

	@Override
	public void layoutContainer(Container container) {
		int x=0;
		Dimension clientSize = container.getClientSize();
		for(int i=0; i<container.getComponentCount();i++)
		{
			Component c = container.getComponent(i);
			Dimension preferredSize = c.getPreferredSize();
			int width = preferredSize.width;
			int height = preferredSize.height;
			
			// stretch to the full client height
			if(preferredSize.height>clientSize.height || (c.getAlignment() & Component.V_EXPAND)!=0)
				height = clientSize.height;
			
			// The size is set before placement because the y offsets below read getHeight(); for
			// example, client height 50 and child height 20 with VCENTER gives y=15.
			c.setSize(width, height);
			
			// center vertically, or align to bottom
			if((c.getAlignment() & Component.VCENTER_LAYOUT)!=0)
				c.setY((clientSize.height-c.getHeight())/2);
			else if((c.getAlignment() & Component.BOTTOM_LAYOUT)!=0)
				c.setY((clientSize.height-c.getHeight()));
			else
				c.setY(0);
			// Children touch with no gap: widths 40 and 60 put the third child at x=100, and
			// nothing stops x from passing the client width.
			c.setX(x);
			
			x+=c.getWidth();
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container container) {
		int height = 0, width = 0;
		for(int i=0; i<container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			height = Math.max(height, c.getPreferredSize().height);
			width += c.getPreferredSize().width;
		}
		return new Dimension(width, height);
	}

}

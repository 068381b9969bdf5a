/*
 * Contract a container uses to position its children and report their combined preferred size.
 */
package com.syvonix.redjey.layouts;

import com.syvonix.redjey.Container;
import com.syvonix.redjey.Dimension;

public interface Layout {
	public void layoutContainer(Container component);
	public Dimension preferredLayoutSize(Container component);
}

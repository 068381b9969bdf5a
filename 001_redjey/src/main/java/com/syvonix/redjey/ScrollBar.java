package com.syvonix.redjey;

import com.syvonix.redjey.event.MouseEvent;

import java.util.Hashtable;


/**
 * ScrollBar component provides view control while scrolling longer lists and larger views.
 */
public class ScrollBar extends Container implements MouseListener {

	/**
	 * The horizontal orientation will result in a scroll bar with left and right buttons.
	 */
	public static final int HORIZONTAL = 0;
	
	/**
	 * The vertical orientation will result in a scroll bar with up and down buttons.
	 */
	public static final int VERTICAL = 1;

	/**
	 * Current value of the scrollbar. When updating, it is important to constrain the value
	 * between the maximum and minimum values. 
	 * <br> Note: The value of the scrollbar can never exceed the maximum bounds or fall below the minimum.
	 */	
	protected int value = 0;
	
	/**
	 * The maximum value for the scrollbar.
	 * <br> Note: The value of the scrollbar can never exceed the maximum bounds or fall below the minimum.
	 */
	protected int maximum = 100;
	
	/**
	 * The minimum value for the scrollbar.
	 * <br> Note: The value of the scrollbar can never exceed the maximum bounds or fall below the minimum.
	 */	
	protected int minimum = 0;
	
	/**
	 * The visible amount of the scrollbar. The proportional visible amount to maximum needs to be reflected by
	 * the relative size of the scrollbar. This should be taken into consideration when painting.
	 */
	protected int visibleAmount = 10;
	
	/**
	 * The orientation of the scroll bar (horizontal or vertical).
	 */
	protected int orientation;
	
	/**
	 * The amount to increase or decrease the scrollbar value
	 * when one of the buttons is pressed.
	 */
	protected int lineIncrement = 5;
	
	/**
	 * The amount to increase or decrease the scrollbar value
	 * when the area left or right of the scrollbar button is pressed.
	 */
	protected int pageIncrement = lineIncrement * 4;
	
	/**
	 * In HORIZONTAL, topBtn is the left button and bottomBtn the right one.
	 */
	Component topBtn;
	Component bottomBtn;
	Component caretBtn;
	

	/**
	 * Constructs a ScrollBar.
	 * @param orientation Either HORIZONTAL or VERTICAL.
	 */
	public ScrollBar(int orientation) {
		this(orientation, null);
	}
	
	/**
	 * Constructs a ScrollBar.
	 * @param orientation Either HORIZONTAL or VERTICAL.
	 * @param styleClassName Style class name associated with this component
	 */	
	public ScrollBar(int orientation, String styleClassName) {
		this(orientation, new Button(null), new Button(null), new Button(null), styleClassName);
	}


	/**
	 * Constructs a ScrollBar.
	 * @param orientation Either HORIZONTAL or VERTICAL.
	 * @param button1 The first button.
	 * @param button2 The second button.
	 * @param caretBtn The caret button.
	 * @param styleClassName Style class name associated with this component
	 */
	public ScrollBar(int orientation, Component button1, Component button2, Component caretBtn, String styleClassName) {
		super(styleClassName);
		init(orientation, button1, button2, caretBtn);
	}

	private void init(int orientation, Component button1, Component button2, Component caret) {
		this.topBtn = button1;
		this.bottomBtn = button2;
		this.caretBtn = caret;
		
		this.orientation = orientation;
		
		// All three become children. Only the two end buttons get this listener, so the caret
		// never reaches mousePressed.
		add(topBtn);
		add(bottomBtn);
		add(caretBtn);
		
		topBtn.addMouseListener(this);
		bottomBtn.addMouseListener(this);


		// setState checks each button for null. This call comes after they are assigned, so the
		// style classes reach them.
		setState(NORMAL);
	}

	/**
	 * Returns component name, that corresponds with style class.
	 * @return String representing the "ScrollBar" component name
	 */
	public String getName() {
		return "ScrollBar";
	}
	
	/**
	 * Calculates preferred component size, that is based on bounds, padding and
	 * font settings retrieved from style attributes associated with this component.
	 */	
	protected Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, CustomFont font, Hashtable attributes) {
		Dimension dim_b1 = topBtn.getPreferredSize();
		Dimension dim_b2 = bottomBtn.getPreferredSize();
		Dimension dim_caret = caretBtn.getPreferredSize();
		
		Dimension dim = new Dimension();
		
		switch (orientation) {
		case HORIZONTAL:
			dim.height = Math.max(dim.height, dim_b1.height);
			dim.height = Math.max(dim.height, dim_b2.height);
			dim.height = Math.max(dim.height, dim_caret.height);
			// Cross size is the largest of the three buttons. Length is a quarter of the canvas,
			// e.g. 240 wide gives 60. The padding, font and attribute arguments are not used.
			dim.width = UIManager.getCanvas().getWidth() / 4;
			break;
		case VERTICAL:
			dim.width = Math.max(dim.width, dim_b1.width);
			dim.width = Math.max(dim.width, dim_b2.width);
			dim.width = Math.max(dim.width, dim_caret.width);
			dim.height = UIManager.getCanvas().getHeight() / 4;
			break;			
		}
			
		return dim;
	}

	/**
	 * Sets the state and applies the button style classes from the current style.
	 */	
	public void setState(int index) {
	
		super.setState(index);
		
		if (topBtn != null) {
			String className = (String)currentStyle.attributes.get("top-button-class");
			if (className != null) {
				topBtn.setStyleClass(className);
			}
		}
		
		if (bottomBtn != null) {
			String className = (String)currentStyle.attributes.get("bottom-button-class");
			if (className != null) {
				bottomBtn.setStyleClass(className);
			}	
		}

		if (caretBtn != null) {
			String className = (String)currentStyle.attributes.get("caret-button-class");
			if (className != null) {
				caretBtn.setStyleClass(className);
			}		
		}
	}

	/**
	 * Set the current value of the scroll bar.
	 * Will be constrained if out of bounds.
	 * @param value Current value of the scroll bar.
	 */
	public void setValue(int value) {
		// Stored unclamped. update() then clamps it to [minimum, maximum - visibleAmount].
		this.value = value;
		update();
	}

	/**
	 * Retrieves the current value of the scrollbar. Will always be
	 * between the maximum and minimum values, inclusive.
	 * @return current value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Set the maximum value of the scroll bar, this marks the end of the scrollable range.
	 * This is independent from the size of the scroll bar, but should be taken into consideration
	 * when painting the scroll bar.
	 * @param maximum Maximum value of the scroll bar.
	 */
	public void setMaximum(int maximum) {
		// value is not clamped here, only on the next update().
		this.maximum = maximum;
		invalidate();
	}

	/**
	 * Retrieves the maximum of this scrollbar, it may exceed the true extent of
	 * the scrollbar depending on how large it is.
	 * @return maximum value
	 */
	public int getMaximum() {
		return maximum;
	}

	/**
	 * Set the amount that is currently visible for the scrolling display this bar is attached to.
	 * Should be taken into consideration
	 * when painting the scroll bar.
	 * @param visibleAmount The amount currently visible.
	 */
	public void setVisibleAmount(int visibleAmount) {
		this.visibleAmount = visibleAmount;
		invalidate();
	}

	/**
	 * Retrieves the amount currently visible, this should be taken into consideration
	 * when painting the scroll bar.
	 * @return visible amount.
	 */
	public int getVisibleAmount() {
		return visibleAmount;
	}

	/**
	 * Sets the amount to change the buttons value by.
	 * @param value The new amount to use.
	 */
	public void setLineIncrement(int value) {
		// pageIncrement was computed from the initial lineIncrement (5 * 4 = 20) and does not
		// follow this setter.
		lineIncrement = value;
	}

	/**
	 * Returns the amount to change the buttons value by.
	 * @return The increment for this bar.
	 */
	public int getLineIncrement() {
		return lineIncrement;
	}
	
	protected void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
		// Event 2 on the track between an end button and the caret moves the value by a page. The
		// comparisons are strict, so a hit exactly on an edge, on the caret or on a button does
		// nothing here.
		case 2:
			if (orientation == HORIZONTAL) {
				if (event.getX() < caretBtn.x
					&& event.getX() > (topBtn.x + topBtn.width)) {
					setValue(value - pageIncrement);
					fireActionEvent();
				} else
				if (event.getX() > caretBtn.x + caretBtn.getWidth()
					&& event.getX() < bottomBtn.x) {
					setValue(value + pageIncrement);
					fireActionEvent();
				}
			}
			else
			if (orientation == VERTICAL) {
				if (event.getY() < caretBtn.y
					&& event.getY() > (topBtn.y + topBtn.height)) {
					setValue(value - pageIncrement);
					fireActionEvent();
				} else
				if (event.getY() > caretBtn.y + caretBtn.getHeight()
					&& event.getY() < bottomBtn.y) {
					setValue(value + pageIncrement);
					fireActionEvent();
				}				
			}
			break;
		}
		super.processMouseEvent(event);
	}	
	
	/**
	 * Validates the component and positions the buttons.
	 */
	protected void validateComponent() {
		
		Dimension dim_b1 = topBtn.getPreferredSize();
		Dimension dim_b2 = bottomBtn.getPreferredSize();
		
		switch (orientation) {
		case HORIZONTAL:
			// End buttons keep their preferred length along the axis and fill the cross dimension.
			// The bottom one sits flush with the far end.
			topBtn.setSize(dim_b1.width, clientSize.height);
			bottomBtn.setSize(dim_b2.width, clientSize.height);
			
			topBtn.setLocation(0, 0);
			bottomBtn.setLocation(clientSize.width - bottomBtn.getWidth(), 0);
			break;
		case VERTICAL:
			topBtn.setSize(clientSize.width, dim_b1.height);
			bottomBtn.setSize(clientSize.width, dim_b2.height);
			
			topBtn.setLocation(0, 0);
			bottomBtn.setLocation(0, clientSize.height - bottomBtn.getHeight());
			break;
		}

		// update() runs after the end buttons are sized, because the caret space is what is left
		// between them.
		update();
	}

	/**
	 * Constrains the value and resizes and positions the caret accordingly.
	 */
	public void update() {

		// The upper bound is applied first, so when visibleAmount >= maximum the value ends at
		// minimum. Example: max 100, visible 120: min(v, -20), then max(..., 0) gives 0.
		value = Math.min(value, (maximum - visibleAmount));
		value = Math.max(value, minimum);

		int spaceLeft = 0;
		if (orientation == VERTICAL) {
			spaceLeft = clientSize.height - topBtn.getHeight() - bottomBtn.getHeight();
		} else
		if (orientation == HORIZONTAL) {
			spaceLeft = clientSize.width - topBtn.getWidth() - bottomBtn.getWidth();
		}

		int scrollAmount = maximum - visibleAmount;
		// The caret length is proportional to the visible share. Example: space 100, max 100,
		// visible 10 gives 100*10/100 = 10. Value 45 then gives an offset of (100-10)*45/90 = 45.
		int caretLength = spaceLeft * visibleAmount / Math.max(scrollAmount + visibleAmount, 1);
		// Caps the caret when visibleAmount exceeds maximum, e.g. visible 120 of 100 would give
		// 120.
		caretLength = Math.min(caretLength, spaceLeft);
		// Both divisors are kept at least 1: here when the whole range is visible and scrollAmount
		// is 0 or less, above when maximum is 0.
		int caretOffset = (spaceLeft - caretLength) * value / Math.max(scrollAmount, 1);
		
		switch (orientation) {
		case HORIZONTAL:
			// The caret is resized only when its size changes. Its location is always reset.
			if (caretBtn.width != caretLength || caretBtn.height != clientSize.height) {
				caretBtn.setSize(caretLength, clientSize.height);
			}
			// The offset is measured from the end of the first button.
			caretBtn.setLocation(caretOffset + topBtn.getWidth(), 0);
			break;
		case VERTICAL:
			if (caretBtn.width != clientSize.width || caretBtn.height != caretLength) {
				caretBtn.setSize(clientSize.width, caretLength);
			}
			caretBtn.setLocation(0, caretOffset + topBtn.getHeight());
			break;
		}
	}

	/**
	 * Called when a pointer device becomes positioned over a component.
	 * @param event The mouse event
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * Called when a pointer device leaves the a component.
	 * @param event The mouse event
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Called when the pointer device moves over component while button is being pressed down.
	 * @param event The mouse event
	 */
	public void mouseMoved(MouseEvent event) {
	}

	/**
	 * Called when the pointer device is pressed (pen or screen touch).
	 * @param event The mouse event
	 */
	public void mousePressed(MouseEvent event) {
		// End-button presses step by lineIncrement. The action event fires after update() has
		// clamped the value.
		if (event.getSource() == topBtn) {
			setValue(value - lineIncrement);
			fireActionEvent();
		} else
		if (event.getSource() == bottomBtn) {
			setValue(value + lineIncrement);
			fireActionEvent();
		}
	}

	/**
	 * Called when the mouse wheel is scrolled or dragged over the surface of a component.
	 * @param event The mouse wheel event
	 */
	public void mouseScrolled(MouseEvent event) {
	}
}

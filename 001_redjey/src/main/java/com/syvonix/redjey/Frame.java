/*
 * A window that fills the canvas, with a header at the top, an optional menu bar pinned to the
 * bottom, and a scroll pane around the content container taking the height between them. It sets
 * no layout manager, so validateComponent places each child by hand. setState applies child style
 * classes named in the current style's attributes. getContentPane creates a default content
 * container the first time it is needed.
 */
package com.syvonix.redjey;

import java.util.Hashtable;

public class Frame extends Window {	
	protected TextComponent header = getDefaultHeader();
	protected ScrollPane contentScrollPane;
	protected MenuBar menuBar;
			
	public Frame(String title){
		this(title, null);
	}

	public Frame(String title, String styleClassName) {
		super(styleClassName);

		if (header != null)
			header.parent = this;
		add(header);

		setLayout(null);
		setTitle(title);

		setState(NORMAL);
	}

	public String getName() {
		return "Frame";
	}
	
	/**
	 * The padding, font and attributes are ignored; the preferred size is always the full canvas.
	 */
	protected Dimension calcPreferredSize(int paddingHorizontal, int paddingVertical, CustomFont font, Hashtable attributes){
		return new Dimension(UIManager.getCanvas().getWidth(), UIManager.getCanvas().getHeight());
	}

	public void setTitle(String title) {
		if (header != null)
			header.setText(title);
	}

	public Container getContentPane() {
		if (contentScrollPane == null)
			setContentPane(new Container());
		return (Container)contentScrollPane.getView();
	}

	public void setContentPane(Container contentPane) {
		// Takes out the previous scroll pane, which is null on the first call, before wrapping the
		// new container. The container also gains H_EXPAND and V_EXPAND.
		remove(contentScrollPane);
		contentScrollPane = new ScrollPane(contentPane);
		contentPane.setAlignment(contentPane.getAlignment() | H_EXPAND | V_EXPAND);
		add(contentScrollPane);
		invalidate();
	}

	public void setMenuBar(MenuBar menuBar) {
		if (this.menuBar != null)
			remove(this.menuBar);
		this.menuBar = menuBar;
		// Index 0 puts the menu bar first among the frame's children.
		insertAt(menuBar, 0);
		invalidate();
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	protected TextComponent getDefaultHeader(){
		Label headerLabel = new Label(null);
		headerLabel.setContentAlignment(HCENTER_LAYOUT | TOP_LAYOUT);
		return headerLabel;
	}

	public Component getHeader() {
		return header;
	}

	/**
	 * Child style classes come from the header-class, content-scroll-class and menubar-class
	 * attributes; a child whose attribute is missing keeps its current class.
	 */
	public void setState(int index) {
		super.setState(index);
		if (header != null) {
			String headerStyle = (String)currentStyle.attributes.get("header-class");
			if (headerStyle != null)
				header.setStyleClass(headerStyle);
		}

		if (contentScrollPane != null) {
			String containerStyle = (String)currentStyle.attributes.get("content-scroll-class");
			if (containerStyle != null)
				contentScrollPane.getView().setStyleClass(containerStyle);
		}
		
		if (menuBar != null) {
			String softkeyBarStyle = (String)currentStyle.attributes.get("menubar-class");
			if (softkeyBarStyle != null)
				menuBar.setStyleClass(softkeyBarStyle);
		}
	}

	/**
	 * The header gets its preferred height, capped by the space available. The menu bar takes its
	 * height next at the bottom, and the scroll pane gets what remains, below the header. With
	 * height 320, no minimum height, a 20 px header and a 30 px menu bar, the scroll pane is 270
	 * tall at y = 20 and the menu bar sits at y = 290.
	 */
	protected void validateComponent() {
		int totalHeight = getHeight() - currentStyle.getMinHeight();

		if (header != null) {
			header.setSize(new Dimension(getWidth()-currentStyle.getMinWidth(), 
										 Math.min(totalHeight, header.getPreferredSize().height)));
			header.x = 0;
			header.y = 0;
			totalHeight -= header.getHeight();
		}
		
		if (totalHeight > 0 && menuBar != null) {
			menuBar.setSize(getWidth()-currentStyle.getMinWidth(), 
									 Math.min(totalHeight, menuBar.getPreferredSize().height));
			menuBar.x = 0;
			menuBar.y = getHeight() - currentStyle.getMinHeight() - menuBar.getHeight();
			totalHeight -= menuBar.getHeight();
		}
		
		if (totalHeight > 0 && contentScrollPane != null) {
			contentScrollPane.setSize(getWidth()-currentStyle.getMinWidth(), totalHeight);
			contentScrollPane.x = 0;
			contentScrollPane.y = header != null ? header.getHeight() : 0;
		}		
	}
}

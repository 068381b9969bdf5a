/*
 * Builds a demo frame that shows one instance of each widget kind, numbered by labels, in its
 * content pane. It first loads a style sheet that reskins scroll arrows, check and radio boxes and
 * menu items, then fills the content pane top to bottom. Last it attaches a menu bar with nested
 * submenus and a "Go Home" item. That item is the only one with a listener: choosing it hides this
 * frame and shows the window passed to the constructor.
 */
package com.syvonix.redjey.demo;

import com.syvonix.redjey.ActionListener;
import com.syvonix.redjey.Button;
import com.syvonix.redjey.Component;
import com.syvonix.redjey.Container;
import com.syvonix.redjey.CustomFont;
import com.syvonix.redjey.CustomImage;
import com.syvonix.redjey.Frame;
import com.syvonix.redjey.ImageItem;
import com.syvonix.redjey.Label;
import com.syvonix.redjey.Menu;
import com.syvonix.redjey.MenuBar;
import com.syvonix.redjey.MenuItem;
import com.syvonix.redjey.RadioButton;
import com.syvonix.redjey.RadioButtonGroup;
import com.syvonix.redjey.ScrollPane;
import com.syvonix.redjey.TextPane;
import com.syvonix.redjey.UIManager;
import com.syvonix.redjey.Window;
import com.syvonix.redjey.event.ActionEvent;

public class ComponentsPage extends Frame implements ActionListener {
	
	Window homeWindow;
	Menu demoMenu;
	MenuItem goHomeItem;
	
	public ComponentsPage(Window homeWindow){
		super("This is a frame");
		
		this.homeWindow = homeWindow;
		
		// Each rule names a component type, optionally with a style class and a state after a
		// colon, and can extend another rule. The four scroll-button rules crop separate regions
		// from one arrows image. The ".radio" rule gives buttons created with the "radio" style
		// class round images instead of square ones. The menu rules take their stick-image from an
		// image split into 16x16 frames with a framerate of 10.
		String styleDesc = 
			
			//Changing the scroll buttons
			"Button.up-scroll-button { " +
				"stick-image: image:{ name: /arrows.png; x: 0; y: 0; width: 3; height: 3; }; " +
			"}" +
			"Button.down-scroll-button { " +
				"stick-image: image:{ name: /arrows.png; x: 3; y: 0; width: 3; height: 3; }; " +
			"}" +
			"Button.left-scroll-button { " +
				"stick-image: image:{ name: /arrows.png; x: 6; y: 0; width: 2; height: 3; }; " +
			"}" +
			"Button.right-scroll-button { " +
				"stick-image: image:{ name: /arrows.png; x: 8; y: 0; width: 2; height: 3; }; " +
			"}" +
			
			//Changing the radio buttons
			"RadioButton extends TextComponent { " +
				"image-checked: image:{ name: /checkbox_in.png; }; " +
				"image-unchecked: image:{ name: /checkbox_out.png; }; " +
			"}" +

			"RadioButton.radio extends TextComponent { " +
				"image-checked: image:{ name: /radio_in.png; }; " +
				"image-unchecked: image:{ name: /radio_out.png; }; " +
			"}" +
			
			//Changing the Menu
				"MenuItem extends MenuItem { stick-image: image:{ name: /process-working.png; frame-width: 16; frame-height: 16; framerate: 10;}; }" +
				"MenuItem:pressed extends MenuItem:pressed { stick-image: image:{ name: /process-working.png; frame-width: 16; frame-height: 16; framerate: 10;}; }" +
				"Menu:normal extends MenuItem:normal {}" +
				"Menu:pressed extends MenuItem:pressed {}";
				
		// Runs before any of the components below are constructed.
		UIManager.loadStyles( styleDesc, true );
		
		Container contentPane = this.getContentPane();
		
		contentPane.add( new Label("1. This is a simple label") );
	
		// setAlignment returns the component itself, so the call can be chained inside add().
		contentPane.add( new Label("Label").setAlignment(Component.HCENTER_LAYOUT) );
		
		contentPane.add( new Label("2. This is a simple button") );
		contentPane.add( new Button("Iconless Button").setAlignment(Component.HCENTER_LAYOUT) );
		contentPane.add( new Button( "Icon button" , new CustomImage( UIManager.getImage("/gnome.png") ) ).setAlignment(Component.HCENTER_LAYOUT) );


		contentPane.add( new Label("3. TextPane") );
		
		String text = 
			"I can see what you see not,\n" +
			"Vision milky then eyes rot,\n" +
			"When you turn they will begun,\n" +
			"Whispering their hidden song\n" +
			"Then you'll see what cannot be,\n" +
			"Shadows move where light should be,\n" +
			"Out of darkness, out of mind,\n" +
			"Cast down into The Halls of the Blind.";

		
		TextPane textPane = new TextPane( text );
		// The text pane is wrapped in a scroll pane, and the alignment is set on the wrapper that
		// goes into the content pane.
		ScrollPane textScrollPane = new ScrollPane( textPane );
		textScrollPane.setAlignment( Component.HCENTER_LAYOUT );

		contentPane.add( textScrollPane );

		contentPane.add( new Label("4. Checkboxes" ) );
		contentPane.add( new RadioButton( "Checker 1" , true).setAlignment( Component.HCENTER_LAYOUT ) );
		contentPane.add( new RadioButton( "Checker 2" , false ).setAlignment( Component.HCENTER_LAYOUT ) );

		contentPane.add( new Label("5. Radio group" ) );
		RadioButtonGroup group = new RadioButtonGroup();
		// add() returns the component that was added, cast back here so the radio buttons can be
		// joined to the group afterwards.
		RadioButton radio1 = (RadioButton) contentPane.add( new RadioButton( "Radio 1" , true , "radio" ).setAlignment( Component.HCENTER_LAYOUT ) );
		RadioButton radio2 = (RadioButton) contentPane.add( new RadioButton( "Radio 2" , false, "radio" ).setAlignment( Component.HCENTER_LAYOUT ) );
		// Both buttons share one group object, which is what links their checked states. The two
		// checkboxes above have no group.
		radio1.setRadioButtonGroup( group );
		radio2.setRadioButtonGroup( group );

		contentPane.add( new Label("6. Static image") );
		contentPane.add( new ImageItem( new CustomImage( UIManager.getImage("/java.png") ) ).setAlignment( Component.HCENTER_LAYOUT ) );
		
		contentPane.add( new Label("7. Animated image") );
		CustomImage animation = new CustomImage( UIManager.getImage( "/strip8bit.png" ) , 130 , 80, 5 );
		animation.setNumFrames( 17 );
		contentPane.add( new ImageItem( animation ).setAlignment( Component.HCENTER_LAYOUT ) );

		contentPane.add( new Label("8. Custom Font") );
		CustomFont font = CustomFont.getFont("/font4.fnt");
		Label label = new Label("This is a simple label again");
		// The font is set on the label's current style object, not passed to the constructor.
		label.getCurrentStyle().setFont( font );
		contentPane.add( label.setAlignment(Component.HCENTER_LAYOUT) );
		
		
		//Menu 1:
		Menu demoMenu = new Menu( "Menu" );
		//1. Submenu
		Menu subMenu1 = new Menu("Submenu 1" );
		Menu subMenu2 = new Menu("Submenu 2" );
		for ( int i=0; i<5; i++){
			subMenu2.add( new MenuItem( "Item " + (i+1) ) );
		}
		// Submenu 2 is added before the five items, so it appears first inside Submenu 1. The top
		// menu then holds Submenu 1 followed by four items.
		subMenu1.add( subMenu2 );
		for ( int i=0; i<5; i++){
			subMenu1.add( new MenuItem( "Item " + (i+1) ) );
		}
		demoMenu.add( subMenu1 );
		//Rest
		for ( int i=0; i<4; i++){
			demoMenu.add( new MenuItem( "Item " + (i+1) ) );
		}

		
		goHomeItem = new MenuItem("Go Home");
		// Only this item reports to actionPerformed. The other menu items have no listener.
		goHomeItem.addActionListener( this );
		
		MenuBar menuBar = new MenuBar();
		menuBar.add( demoMenu );
		menuBar.add( goHomeItem ); 
		
		this.setMenuBar( menuBar );
		
		demoMenu.setPopupOrientation( Menu.RIGHT_ORIENTATION );
	}
	

    public void actionPerformed(ActionEvent e) {
        Component source = e.getSource();

        // Compared by reference, because goHomeItem is the one instance registered above.
        if (source == goHomeItem ){
        	// This frame is hidden before the home window is shown.
        	this.setVisible( false );
        	homeWindow.setVisible( true );
        }
    }

}

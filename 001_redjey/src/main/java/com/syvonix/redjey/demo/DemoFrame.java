/*
 * Builds a demo frame that shows one example of each widget kind, each under a numbered caption
 * label, plus a menu bar with nested menus and a "Go Home" item. The constructor loads style rules
 * first, fills the content pane top to bottom in display order, then builds the menu tree and
 * attaches it. The frame listens only to the home item, and handling it hides this frame and
 * reshows the window passed in, which serves as the way back.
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

public final class DemoFrame extends Frame implements ActionListener {
   /**
    * Window reshown when "Go Home" is chosen; it is dereferenced without a null check, so it must
    * be non-null by then.
    */
   private Window owner;
   /**
    * Kept as a field so actionPerformed can match the event source against it by identity.
    */
   private MenuItem homeItem;

   public DemoFrame(Window owner) {
      super("This is a frame");
      this.owner = owner;
      // These rules are registered before any component below is built; the "RadioButton.radio"
      // rule matches the "radio" tag given to the two radio buttons further down.
      UIManager.loadStyles("Button.up-scroll-button { stick-image: image:{ name: /arrows.png; x: 0; y: 0; width: 3; height: 3; }; }" + "Button.down-scroll-button { stick-image: image:{ name: /arrows.png; x: 3; y: 0; width: 3; height: 3; }; }" + "Button.left-scroll-button { stick-image: image:{ name: /arrows.png; x: 6; y: 0; width: 2; height: 3; }; }" + "Button.right-scroll-button { stick-image: image:{ name: /arrows.png; x: 8; y: 0; width: 2; height: 3; }; }" + "RadioButton extends TextComponent { image-checked: image:{ name: /checkbox_in.png; }; image-unchecked: image:{ name: /checkbox_out.png; }; }" + "RadioButton.radio extends TextComponent { image-checked: image:{ name: /radio_in.png; }; image-unchecked: image:{ name: /radio_out.png; }; }" + "MenuItem extends MenuItem { stick-image: image:{ name: /process-working.png; frame-width: 16; frame-height: 16; framerate: 10;}; }" + "MenuItem:pressed extends MenuItem:pressed { stick-image: image:{ name: /process-working.png; frame-width: 16; frame-height: 16; framerate: 10;}; }" + "Menu:normal extends MenuItem:normal {}" + "Menu:pressed extends MenuItem:pressed {}", true);
      Container contentPane = this.getContentPane();
      contentPane.add(new Label("1. This is a simple label"));
      contentPane.add(new Label("Label").setAlignment(Component.HCENTER_LAYOUT));
      contentPane.add(new Label("2. This is a simple button"));
      contentPane.add(new Button("Iconless Button").setAlignment(Component.HCENTER_LAYOUT));
      contentPane.add(new Button("Icon button", new CustomImage(UIManager.getImage("/gnome.png"))).setAlignment(Component.HCENTER_LAYOUT));
      contentPane.add(new Label("3. TextPane"));
      TextPane textPane = new TextPane("I can see what you see not,\nVision milky then eyes rot,\nWhen you turn they will begun,\nWhispering their hidden song\nThen you'll see what cannot be,\nShadows move where light should be,\nOut of darkness, out of mind,\nCast down into The Halls of the Blind.");
      // The multi-line poem is wrapped in a ScrollPane, and the alignment is set on the scroll
      // pane, the component actually added.
      ScrollPane textScrollPane = new ScrollPane(textPane);
      textScrollPane.setAlignment(Component.HCENTER_LAYOUT);
      contentPane.add(textScrollPane);
      contentPane.add(new Label("4. Checkboxes"));
      contentPane.add(new RadioButton("Checker 1", true).setAlignment(Component.HCENTER_LAYOUT));
      contentPane.add(new RadioButton("Checker 2", false).setAlignment(Component.HCENTER_LAYOUT));
      contentPane.add(new Label("5. Radio group"));
      RadioButtonGroup group = new RadioButtonGroup();
      // add returns the component it was given, so the cast recovers the RadioButton to join it to
      // the group; both buttons share one group object.
      RadioButton radio1 = (RadioButton)contentPane.add(new RadioButton("Radio 1", true, "radio").setAlignment(Component.HCENTER_LAYOUT));
      RadioButton radio2 = (RadioButton)contentPane.add(new RadioButton("Radio 2", false, "radio").setAlignment(Component.HCENTER_LAYOUT));
      radio1.setRadioButtonGroup(group);
      radio2.setRadioButtonGroup(group);
      contentPane.add(new Label("6. Static image"));
      contentPane.add(new ImageItem(new CustomImage(UIManager.getImage("/java.png"))).setAlignment(Component.HCENTER_LAYOUT));
      contentPane.add(new Label("7. Animated image"));
      CustomImage sprite = new CustomImage(UIManager.getImage("/strip8bit.png"), 130, 80, 5);
      // The frame count is set explicitly on the sprite after it is constructed.
      sprite.setNumFrames(17);
      contentPane.add(new ImageItem(sprite).setAlignment(Component.HCENTER_LAYOUT));
      contentPane.add(new Label("8. Custom Font"));
      CustomFont font = CustomFont.getFont("/font4.fnt");
      Label label = new Label("This is a simple label again");
      // The font is applied through the label's current style object rather than passed to the
      // constructor.
      label.getCurrentStyle().setFont(font);
      contentPane.add(label.setAlignment(Component.HCENTER_LAYOUT));
      Menu demoMenu = new Menu("Menu");
      Menu subMenu1 = new Menu("Submenu 1");
      Menu subMenu2 = new Menu("Submenu 2");
      // One counter is reused by all three loops, each resetting it to zero.
      int i;

      // Submenu 2 is filled with five items first, then nested as the first entry of Submenu 1,
      // giving Menu > Submenu 1 > Submenu 2.
      for(i = 0; i < 5; ++i) {
         subMenu2.add(new MenuItem("Item " + (i + 1)));
      }

      subMenu1.add(subMenu2);

      for(i = 0; i < 5; ++i) {
         subMenu1.add(new MenuItem("Item " + (i + 1)));
      }

      demoMenu.add(subMenu1);

      for(i = 0; i < 4; ++i) {
         demoMenu.add(new MenuItem("Item " + (i + 1)));
      }

      this.homeItem = new MenuItem("Go Home");
      // Only this item gets a listener; the numbered menu items trigger nothing in this class.
      this.homeItem.addActionListener(this);
      MenuBar menuBar = new MenuBar();
      menuBar.add(demoMenu);
      menuBar.add(this.homeItem);
      this.setMenuBar(menuBar);
      demoMenu.setAlignment(Component.RIGHT_LAYOUT);
   }

   public final void actionPerformed(ActionEvent e) {
      // Events from any other source are ignored.
      if (e.getSource() == this.homeItem) {
         this.setVisible(false);
         this.owner.setVisible(true);
      }

   }
}

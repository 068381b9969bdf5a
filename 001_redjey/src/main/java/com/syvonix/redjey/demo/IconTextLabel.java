/*
 * Lays out a button as an icon stacked above its text, both centred horizontally. The
 * preferred-size computation and the paint method follow the same stacking.
 */
package com.syvonix.redjey.demo;

import com.syvonix.redjey.AppFont;
import com.syvonix.redjey.Button;
import com.syvonix.redjey.Dimension;
import com.syvonix.redjey.Sprite;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class IconTextLabel extends Button {
   public IconTextLabel(String text, Sprite ico, String tag) {
      super(text, ico, tag);
   }

   protected final Dimension computePreferredSize(int w, int h, AppFont f, Hashtable style) {
      // Width is the wider of text and icon; for example text width 40 and a 16×16 icon give 40.
      int width = Math.max(this.text.length() > 0 ? f.stringWidth(this.text) : 0, this.icon != null ? this.icon.width : 0);
      // Continuing that example with h = 2 and a font height of 12, height is 16 + 2 + 12 = 30;
      // with no icon only the font height counts.
      int height = (this.icon != null ? this.icon.height + h : 0) + f.getHeight();
      return new Dimension(width, height);
   }

   protected final void paintContent(Graphics g) {
      if (this.icon != null) {
         // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the icon hangs from the top edge,
         // centred on half the width.
         this.icon.draw(g, this.size.width / 2, 0, 17);
         // Shifting the origin down past the icon and spacing lets the text below be drawn at y 0;
         // the translation is not undone here.
         g.translate(0, this.icon.height + this.style.getSpacing());
      }

      if (this.text.length() > 0) {
         this.style.getFont().drawString(g, this.text, this.size.width / 2, 0, 17);
      }

   }
}

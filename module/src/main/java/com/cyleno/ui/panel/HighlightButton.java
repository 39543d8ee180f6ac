/*
 * A toggle button for one number in a grid of number buttons, where each click flips a highlighted
 * state and passes the event to the owning panel. All instances share one highlight color, which
 * the first constructed button loads from the Lottery settings with yellow passed as the fallback.
 * When Panel.skipFlag is false, painting depends on the panel's number-color mode: with number
 * colors on, the base button is painted and a highlight adds a double outline; with them off, the
 * inside is filled with the highlight or background color.
 */
package com.cyleno.ui.panel;

import com.cyleno.Lottery;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

class HighlightButton extends BoxButton {
   protected boolean highlighted;
   private static Color highlightColor;
   private static String colorKey;

   public HighlightButton(int number, Panel panel, boolean buttonEnabled, boolean masked) {
      super(number, panel, buttonEnabled, masked);
      Color color = highlightColor;
      // Once highlightColor is set, later buttons return here and do not look the color up again.
      if(!Panel.skipFlag) {
         if(color != null) {
            return;
         }

         color = Lottery.get().getColor(colorKey, Color.yellow);
      }

      highlightColor = color;
   }

   public void fireActionPerformed(ActionEvent event) {
      boolean skip = Panel.skipFlag;
      // A disabled button ignores clicks when Panel.skipFlag is false, so its highlight cannot
      // change.
      if(!skip) {
         if(!this.isButtonEnabled()) {
            return;
         }
      }

      boolean highlighted = this.isHighlighted();
      if(!skip) {
         highlighted = !highlighted;
      }

      // The state is updated before the panel is told, so the panel reads the new value. Setting
      // this button as the source lets the panel tell which button was clicked.
      this.setHighlighted(highlighted);
      event.setSource(this);
      this.panel.actionPerformed(event);
   }

   protected void paintButtonRect(Graphics graphics) {
      boolean skip = Panel.skipFlag;
      boolean showingColors = this.panel.showingNumberColors();
      if(!skip) {
         if(showingColors) {
            super.paintButtonRect(graphics);
         }

         showingColors = this.isHighlighted();
      }

      if(showingColors) {
         graphics.setColor(highlightColor);
         if(skip) {
            graphics.setColor(this.getButtonBackgroundColor());
         }
      } else {
         graphics.setColor(this.getButtonBackgroundColor());
      }

      Rectangle rect = this.getVisibleRect();
      boolean outline = this.panel.showingNumberColors();
      // When number colors are off, this block is left and the fill below paints the inside. When
      // they are on, an unhighlighted button returns early and keeps what the base class painted.
      fill: {
         if(!skip) {
            if(!outline) {
               break fill;
            }

            outline = this.isHighlighted();
         }

         if(!outline) {
            return;
         }

         // number colors are shown: mark the highlight with a double outline
         graphics.drawRect(rect.x + this.getBorderInsets().left, rect.y + this.getBorderInsets().top, rect.width - this.getBorderInsets().left - this.getBorderInsets().right - 1, rect.height - this.getBorderInsets().top - this.getBorderInsets().bottom - 1);
         // The second rectangle sits one pixel inside the first. With a 30-pixel width and 2-pixel
         // side insets, the first spans x 2 to 27 and this one spans x 3 to 26.
         graphics.drawRect(rect.x + this.getBorderInsets().left + 1, rect.y + this.getBorderInsets().top + 1, rect.width - this.getBorderInsets().left - this.getBorderInsets().right - 3, rect.height - this.getBorderInsets().top - this.getBorderInsets().bottom - 3);
         if(!skip) {
            return;
         }
      }

      graphics.fillRect(rect.x + this.getBorderInsets().left, rect.y + this.getBorderInsets().top, rect.width - this.getBorderInsets().left - this.getBorderInsets().right, rect.height - this.getBorderInsets().top - this.getBorderInsets().bottom);
   }

   public boolean isHighlighted() {
      return this.highlighted;
   }

   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
   }

   public void setMasked(boolean masked) {
      this.masked = masked;
      // Masking disables the button, but unmasking does not enable it again.
      if(!Panel.skipFlag) {
         if(!this.masked) {
            return;
         }
      }

      this.setEnabled(false);
   }

   static {
      // decode the color lookup key
      char[] chars = "".toCharArray();
      for(int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 119;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 17;
            break;
         case 3:
            key = 9;
            break;
         default:
            key = 114;
            break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      colorKey = (new String(chars)).intern();
      // Because this starts as null, the first constructor call loads the shared color.
      highlightColor = null;
   }
}

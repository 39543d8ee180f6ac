/*
 * A settings panel for the per-index colors held by the shared NumberColorer. Each color index
 * gets a numbered ColorPicker, and the pickers are split over two rows in a titled box. A checkbox
 * switches the parent panel's number-color display, a reset button restores the default colors,
 * and a scrollable chart shows a NumberCountDataSet. A picker edit goes through colorChanged into
 * NumberColorer and then refreshes the chart. The reset button and updateDialogControls copy the
 * colorer's current colors back into the pickers.
 */
package com.cyleno.ui.panel;

import com.cyleno.Messages;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.chart.Chart;
import com.cyleno.ui.util.ColorPicker;
import com.cyleno.ui.util.ColorPickerListener;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

class NumberColorPanel extends JPanel implements ColorPickerListener {
   JPanel titledPanel = new JPanel();
   JCheckBox showNumberColorsBox = new JCheckBox();
   JButton resetButton = new JButton();
   /**
    * The static block fills textKeys before any instance field initializer runs, so textKeys[4] is
    * already set when this line runs.
    */
   Chart chart = new Chart(textKeys[4]);
   JPanel leftPickersPanel = new JPanel();
   JPanel rightPickersPanel = new JPanel();
   ColorPicker[] colorPickers;
   JLabel[] indexLabels;
   NumberColorer numberColorer = NumberColorer.get();
   Panel parentPanel;
   private static String[] textKeys;

   static {
      // decode the message lookup keys
      String[] encoded = new String[]{"", "", "", "", ""};
      String[] decoded = new String[5];
      for(int keyIndex = 0; keyIndex < encoded.length; keyIndex++) {
         char[] chars = encoded[keyIndex].toCharArray();
         for(int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
               key = 54;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 20;
               break;
            case 3:
               key = 80;
               break;
            default:
               key = 43;
               break;
            }

            chars[index] = (char)(chars[index] ^ key);
         }

         decoded[keyIndex] = (new String(chars)).intern();
      }

      textKeys = decoded;
   }

   public NumberColorPanel(Panel panel) {
      // Both arrays are sized from the colorer's count before buildLayout fills them. If that
      // count changes later, the arrays are not resized.
      this.colorPickers = new ColorPicker[this.numberColorer.getColorCount()];
      this.indexLabels = new JLabel[this.numberColorer.getColorCount()];
      this.parentPanel = panel;
      this.buildLayout();
   }

   void buildLayout() {
      this.setLayout(new GridBagLayout());
      this.chart.setShowDataSetListTooltip(false);
      this.titledPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), Messages.getString(textKeys[2])));
      this.titledPanel.setLayout(new GridBagLayout());
      this.showNumberColorsBox.setText(Messages.getString(textKeys[1]));
      this.resetButton.setText(Messages.getString(textKeys[0]));
      JScrollPane scrollPane = new JScrollPane(this.chart.getCanvas());
      scrollPane.setPreferredSize(new Dimension(200, 150));
      this.rightPickersPanel.setLayout(new GridBagLayout());
      this.leftPickersPanel.setLayout(new GridBagLayout());
      if(Panel.skipFlag) {
         Messages.messageCount = Messages.messageCount + 1;
      }

      // With 9 colors, half is 4: indexes 0 to 3 (labels 1 to 4) go in the upper row, and indexes
      // 4 to 8 go in the lower row, which takes the extra picker when the count is odd.
      int half = this.colorPickers.length / 2;
      // first half of the pickers goes into the upper row
      for(int index = 0; index < half; index++) {
         this.colorPickers[index] = new ColorPicker(Messages.getString(textKeys[3]));
         this.colorPickers[index].setColor(this.numberColorer.getColor(index));
         this.colorPickers[index].addListener(this);
         this.indexLabels[index] = new JLabel(String.valueOf(index + 1));
         // Anchor 11 is NORTH. Each label sits in row 0 above its picker in row 1, and the picker
         // fills horizontally (fill 2) to share the row's width.
         this.leftPickersPanel.add(this.indexLabels[index], new GridBagConstraints(index, 0, 1, 1, 0.0D, 0.0D, 11, 0, InsetsFactory.get(5, 1, 1, 1), 0, 0));
         this.leftPickersPanel.add(this.colorPickers[index], new GridBagConstraints(index, 1, 1, 1, 1.0D, 0.0D, 11, 2, InsetsFactory.get(1, 1, 5, 1), 0, 0));
      }

      // the rest goes into the lower row
      for(int index = half; index < this.colorPickers.length; index++) {
         this.colorPickers[index] = new ColorPicker(Messages.getString(textKeys[3]));
         this.colorPickers[index].setColor(this.numberColorer.getColor(index));
         this.colorPickers[index].addListener(this);
         this.indexLabels[index] = new JLabel(String.valueOf(index + 1));
         // Subtracting half restarts the columns at 0, so both rows line up from the left edge.
         this.rightPickersPanel.add(this.indexLabels[index], new GridBagConstraints(index - this.colorPickers.length / 2, 0, 1, 1, 0.0D, 0.0D, 11, 0, InsetsFactory.get(5, 1, 1, 1), 0, 0));
         this.rightPickersPanel.add(this.colorPickers[index], new GridBagConstraints(index - this.colorPickers.length / 2, 1, 1, 1, 1.0D, 0.0D, 11, 2, InsetsFactory.get(1, 1, 5, 1), 0, 0));
      }

      // The titled box spans all three columns at the top. The checkbox and the right-aligned
      // reset button (anchor 13, EAST) share row 1. Only the chart's scroll pane has nonzero
      // weights in both directions, so it takes all extra space.
      this.add(this.titledPanel, new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, 18, 2, InsetsFactory.get(5, 5, 5, 5), 0, 0));
      this.add(this.showNumberColorsBox, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 18, 0, InsetsFactory.get(5, 5, 5, 5), 0, 0));
      this.add(scrollPane, new GridBagConstraints(0, 5, 3, 1, 1.0D, 1.0D, 10, 1, InsetsFactory.get(5, 5, 5, 5), 0, 0));
      this.add(this.resetButton, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 13, 0, InsetsFactory.get(5, 5, 5, 5), 0, 0));
      this.titledPanel.add(this.leftPickersPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 18, 2, InsetsFactory.emptyInsets(), 0, 0));
      this.titledPanel.add(this.rightPickersPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 18, 2, InsetsFactory.emptyInsets(), 0, 0));
      this.resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            NumberColorPanel.this.resetToDefaultColors();
         }
      });
      // Without a parent panel there is no display setting to switch, so the checkbox is hidden.
      if(this.parentPanel != null) {
         this.showNumberColorsBox.setSelected(this.parentPanel.showingNumberColors());
         this.showNumberColorsBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // The parent is repainted so that the new display mode shows at once.
               NumberColorPanel.this.parentPanel.setShowNumberColors(NumberColorPanel.this.showNumberColorsBox.isSelected());
               NumberColorPanel.this.parentPanel.repaint();
            }
         });
      } else {
         this.showNumberColorsBox.setVisible(false);
      }

      this.chart.setShowAvgLine(false);
      this.chart.setShowRangeTool(false);
      this.chart.setChartType(0);
      NumberCountDataSet dataSet = new NumberCountDataSet();
      this.chart.addDataSet(dataSet);
      this.chart.setChartInsets(new Insets(5, 5, 5, 5));
   }

   protected void resetToDefaultColors() {
      this.numberColorer.useDefaultColors();
      // The pickers are synced after the colorer resets, because the pickers do not follow the
      // colorer on their own.
      for(int index = 0; index < this.colorPickers.length; index++) {
         this.colorPickers[index].setColor(this.numberColorer.getColor(index));
         this.colorPickers[index].repaint();
      }
   }

   public void colorChanged(ColorPicker picker, Color color) {
      for(int index = 0; index < this.colorPickers.length; index++) {
         // Pickers are matched by equals, and the loop stops at the first match. A picker that is
         // not in the array changes no color, but the chart is still refreshed.
         if(picker.equals(this.colorPickers[index])) {
            this.numberColorer.setColor(index, color);
            break;
         }
      }

      this.chart.refresh();
   }

   protected void updateDialogControls() {
      // A new data set replaces the old one, so the chart shows fresh counts. Refresh events stay
      // suppressed while the chart briefly holds no data set.
      NumberCountDataSet dataSet = new NumberCountDataSet();
      this.chart.setIgnoreRefreshEvents(true);
      this.chart.removeAllDataSets();
      this.chart.addDataSet(dataSet);
      this.chart.setIgnoreRefreshEvents(false);
      // The pickers are reloaded so they match any color changes made in the colorer outside this
      // panel.
      for(int index = 0; index < this.colorPickers.length; index++) {
         this.colorPickers[index].setColor(this.numberColorer.getColor(index));
      }
   }
}

/*
 * Edits a SignedMovementSettings through four number spinners: two bound to 0..1 for the positive
 * movement range and two bound to -1..0 for the negative one. The spinners are seeded from the
 * settings when the panel is built. After that, every read comes from the spinner models rather
 * than the settings, so validate and createFilters see edits that have not yet been applied, while
 * applyChanges copies the four values back. Validation and filter creation are delegated to static
 * helpers on SignedMovementSettings, so the panel and the stored settings are checked and turned
 * into filters by the same code.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * Customizer for {@link SignedMovementFilter}.
 *
 */
class SignedMovementCustomizer extends WnFilterCustomizer<SignedMovementSettings, SignedMovementFilter> {

   private JLabel lblComparedTo;
   private JLabel lblMax;
   private JLabel lblMin;
   private JLabel lblNegMax;
   private JLabel lblNegMin;
   private JSpinner spinMax;
   private JSpinner spinMin;
   private JSpinner spinNegMax;
   private JSpinner spinNegMin;

   /**
    * The settings must reach super before initComponents runs, because each spinner factory reads
    * its starting value through getFilterSettings.
    */
   public SignedMovementCustomizer(SignedMovementSettings filterSettings) {
      super(filterSettings);
      initComponents();
   }

   /**
    * Builds a three-row grid: row 0 holds the positive min/max pair, row 1 the negative pair, and
    * row 2 the compared-to label spanning five columns. lblComparedTo is added before row 1, but
    * GridBagLayout places components by gridy, not by the order in which they are added.
    */
   private void initComponents() {
      //<editor-fold defaultstate="collapsed" desc="initComponents">
      lblMin = new JLabel();
      spinMin = createMinSpinner();
      lblMax = new JLabel();
      spinMax = createMaxSpinner();
      lblComparedTo = new JLabel();
      lblNegMin = new JLabel();
      spinNegMin = createNegMinSpinner();
      lblNegMax = new JLabel();
      spinNegMax = createNegMaxSpinner();

      setLayout(new java.awt.GridBagLayout());

      lblMin.setText(org.openide.util.NbBundle.getMessage(SignedMovementCustomizer.class, "SignedMovementCustomizer.lblMin.text")); // NOI18N
      java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
      add(lblMin, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      // Each spinner sits 5 px to the right of its label, and the second pair starts 10 px further
      // right; row 1 adds a 5 px top gap and row 2 a 10 px gap.
      gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
      add(spinMin, gridBagConstraints);

      lblMax.setText(org.openide.util.NbBundle.getMessage(SignedMovementCustomizer.class, "MovementCustomizer.lblMax.text")); // NOI18N
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
      add(lblMax, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
      add(spinMax, gridBagConstraints);

      lblComparedTo.setText(org.openide.util.NbBundle.getMessage(SignedMovementCustomizer.class, "MovementCustomizer.lblComparedTo.text")); // NOI18N
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 5;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
      add(lblComparedTo, gridBagConstraints);

      lblNegMin.setText(org.openide.util.NbBundle.getMessage(SignedMovementCustomizer.class, "SignedMovementCustomizer.lblNegMin.text")); // NOI18N
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
      add(lblNegMin, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
      add(spinNegMin, gridBagConstraints);

      lblNegMax.setText(org.openide.util.NbBundle.getMessage(SignedMovementCustomizer.class, "MovementCustomizer.lblNegMax.text")); // NOI18N
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
      gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
      add(lblNegMax, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
      add(spinNegMax, gridBagConstraints);
      //</editor-fold>

   }

   /**
    * Checks the current spinner values rather than the stored settings, so errors reflect edits
    * that applyChanges has not yet written back.
    */
   public void validate(FilterValidationResult fvr) {
      SignedMovementSettings.validate(fvr, getMin(), getMax(), getNegMin(), getNegMax());
   }

   @Override
   public void applyChanges() {
      // Writes the four spinner values without checking them; the range and order checks live only
      // in validate.
      getFilterSettings().setMin(getMin());
      getFilterSettings().setMax(getMax());
      getFilterSettings().setNegMin(getNegMin());
      getFilterSettings().setNegMax(getNegMax());
   }


   @Override
   protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
      // With no selected draws there is nothing to compare against, so the label is hidden.
      // Otherwise the label names the last draw in the list, the same position
      // SignedMovementFilter.prepare uses to pick its latest draw.
      if (selectedDraws.isEmpty()) {
         lblComparedTo.setVisible(false);
      } else {
         lblComparedTo.setText(NbBundle.getMessage(SignedMovementCustomizer.class,"LBL_ComparedTo",
                 selectedDraws.get(selectedDraws.size() - 1)));
         lblComparedTo.setVisible(true);
      }

   }

   @Override
   public SignedMovementFilter[] createFilters(int filterCount) {
       // Builds the filters from the live spinner values and the current draw filter, so the
       // created filters follow unapplied edits.
       return SignedMovementSettings.createFilters(filterCount, getDrawFilter(),
               getMin(), getMax(), getNegMin(), getNegMax());
   }

   /**
    * Each getter casts the model back to the SpinnerNumberModel its create method installed and
    * widens the Number to a double.
    */
   private double getMin() {
       return ((SpinnerNumberModel) spinMin.getModel()).getNumber().doubleValue();
   }

   private double getMax() {
       return ((SpinnerNumberModel) spinMax.getModel()).getNumber().doubleValue();
   }

   private double getNegMin() {
       return ((SpinnerNumberModel) spinNegMin.getModel()).getNumber().doubleValue();
   }

   private double getNegMax() {
       return ((SpinnerNumberModel) spinNegMax.getModel()).getNumber().doubleValue();
   }

   private JSpinner createMinSpinner() {
      double min = getFilterSettings().getMin();
      // The stored value is clamped into 0..1 because the SpinnerNumberModel constructor throws
      // IllegalArgumentException when the value lies outside its bounds. For example, a stored 1.3
      // becomes min(1, 1.3) = 1 and then max(0, 1) = 1.
      min = Math.max(0, Math.min(1, min));
      SpinnerNumberModel modelMin = new SpinnerNumberModel(min, 0D, 1D, MovementCustomizer.getSpinnerStep());
      trackChangesIn(modelMin);
      JSpinner spinner = ControlsFactory.createSpinner(modelMin);

      // The editor pattern and the model step both come from MovementCustomizer, so all four
      // spinners here show and step values the same way as that customizer.
      spinner.setEditor(new JSpinner.NumberEditor(spinner, MovementCustomizer.getSpinnerEditorPattern()));
      return spinner;
   }

   private JSpinner createMaxSpinner() {
      double max = getFilterSettings().getMax();
      // This uses the same 0..1 clamp as the min spinner; whether min exceeds max is left to
      // validate rather than enforced by the spinner bounds.
      max = Math.max(0, Math.min(1, max));
      SpinnerNumberModel modelMax = new SpinnerNumberModel(max, 0D, 1D, MovementCustomizer.getSpinnerStep());
      trackChangesIn(modelMax);
      JSpinner spinner = ControlsFactory.createSpinner(modelMax);
      spinner.setEditor(new JSpinner.NumberEditor(spinner, MovementCustomizer.getSpinnerEditorPattern()));
      return spinner;
   }

   private JSpinner createNegMinSpinner() {
      double min = getFilterSettings().getNegMin();
      // The clamp is into -1..0, with min and max applied in the reverse order from the positive
      // case. A stored 0.2 becomes max(-1, 0.2) = 0.2 and then min(0, 0.2) = 0, and a stored -1.5
      // becomes -1.
      min = Math.min(0, Math.max(-1, min));
      SpinnerNumberModel modelMin = new SpinnerNumberModel(min, -1D, 0D, MovementCustomizer.getSpinnerStep());
      trackChangesIn(modelMin);
      JSpinner spinner = ControlsFactory.createSpinner(modelMin);

      spinner.setEditor(new JSpinner.NumberEditor(spinner, MovementCustomizer.getSpinnerEditorPattern()));
      return spinner;
   }

   private JSpinner createNegMaxSpinner() {
      double max = getFilterSettings().getNegMax();
      // This uses the same -1..0 clamp as the negative min. Here the max is the more negative
      // bound, which is why validate requires negMin >= negMax.
      max = Math.min(0, Math.max(-1, max));
      SpinnerNumberModel modelMax = new SpinnerNumberModel(max, -1D, 0D, MovementCustomizer.getSpinnerStep());
      trackChangesIn(modelMax);
      JSpinner spinner = ControlsFactory.createSpinner(modelMax);
      spinner.setEditor(new JSpinner.NumberEditor(spinner, MovementCustomizer.getSpinnerEditorPattern()));
      return spinner;
   }

}

/*
 * Holds the positive range (min, max) and the negative range (negMin, negMax) for the filter,
 * validates them, describes them as text, and builds filter instances. Its static validate and
 * createFilters are shared with SignedMovementCustomizer, which passes its unapplied spinner
 * values in place of these fields.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * A filter-settings for the SignedMovementFilter
 *
  */
class SignedMovementSettings extends WnFilterSettings<SignedMovementFilter> {

   /**
    * These are the positive movement bounds, valid within 0..1 with min <= max.
    */
   private double min, max;
   /** Negative movement parameters */
   private double negMin, negMax;

   public SignedMovementSettings() {
      super(NbBundle.getMessage(SignedMovementSettings.class, "LBL_SignedMovementSettings"),
              new HelpCtx("com.cyleno.filters.basic.ticketindex.SignedMovementProvider"));
   }

   @Override
   protected void onValidate(FilterValidationResult fvr) {
      validate(fvr, min, max, negMin, negMax);
   }

   /**
    * Reports at most one error per call. The range checks run first, for the positive pair and
    * then the negative pair, and the ordering check runs only when both pairs are in range. Values
    * past the unchecked sides are still caught by the ordering check: min 1.2 with max 1 fails min
    * > max, and negMin -1.5 with negMax -1 fails negMin < negMax.
    */
   static void validate(FilterValidationResult fvr, double min, double max, double negMin, double negMax) {
      if (min < 0 || max > 1) {
         fvr.addError(NbBundle.getMessage(SignedMovementSettings.class, "Err_InvalidMovementRange"));
         //invalid range
      } else if (negMin > 0 || negMax > 0 || negMax < -1) {
         fvr.addError(NbBundle.getMessage(SignedMovementSettings.class, "Err_InvalidMovementRange"));
      } else {
         // In the negative pair, negMin is the bound closer to zero, so it must not be below
         // negMax. For example, negMin -0.1 with negMax -0.3 passes, and the swapped values fail.
         if (min > max || negMin < negMax) {
            fvr.addError(NbBundle.getMessage(SignedMovementSettings.class, "Err_MinIndex>Max"));
         }
      }

   }

   @Override
   protected WnFilterCustomizer<? extends SignedMovementSettings,SignedMovementFilter> doCreateCustomizer() {
      return new SignedMovementCustomizer(this);
   }

   @Override
   protected void initialize(TicketConfig config) {
      // The defaults span the full positive and the full negative range, so a new filter accepts
      // any diff between -1 and 1.
      this.min = 0;
      this.max = 1;
      this.negMin = 0;
      this.negMax = -1;
   }

   /**
    * Joins the four labelled bounds, a compared-with label and the draw-filter description,
    * separated by single spaces.
    */
   public String describe() {
      StringBuilder res = new StringBuilder();
      res.append(NbBundle.getMessage(SignedMovementSettings.class, "LBL_POS_MIN", min));
      res.append(" ");
      res.append(NbBundle.getMessage(SignedMovementSettings.class, "LBL_POS_MAX", max));
      res.append(" ");
      res.append(NbBundle.getMessage(SignedMovementSettings.class, "LBL_NEG_MIN", negMin));
      res.append(" ");
      res.append(NbBundle.getMessage(SignedMovementSettings.class, "LBL_NEG_MAX", negMax));
      res.append(" ");
      res.append(NbBundle.getMessage(SignedMovementSettings.class, "LBL_ComparedWith"));
      res.append(" ");
      res.append(describeDrawFilter());
      return res.toString();
   }

   @Override
   public TicketFilter[] createFilters(int filterCount) {
      return createFilters(filterCount, getDrawFilter(), min, max, negMin, negMax);
   }

   /**
    * Creates filterCount separate filters that share the same draw filter and bounds. A count of 0
    * yields an empty array, and a negative count throws NegativeArraySizeException.
    */
   static SignedMovementFilter[] createFilters(int filterCount, DrawFilter drawFilter,
           double min, double max, double negMin, double negMax) {
      SignedMovementFilter[] res = new SignedMovementFilter[filterCount];
      for (int i = 0; i < res.length; i++) {
         res[i] = new SignedMovementFilter(drawFilter, min, max, negMin, negMax);
      }
      return res;
   }

   double getMax() {
      return max;
   }

   void setMax(double max) {
      this.max = max;
   }

   double getMin() {
      return min;
   }

   void setMin(double min) {
      this.min = min;
   }

   public double getNegMin() {
      return negMin;
   }

   public void setNegMin(double negMin) {
      this.negMin = negMin;
   }

   public double getNegMax() {
      return negMax;
   }

   public void setNegMax(double negMax) {
      this.negMax = negMax;
   }

}

package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.NbBundle;

public class MatchDigitsProvider extends FilterProvider {
   public MatchDigitsProvider () {
      super (NbBundle.getMessage(MatchDigitsProvider.class, "LBL_MatchDigitsProvider"),
                NbBundle.getMessage(MatchDigitsProvider.class, "Descr_MatchDigitsProvider"));
   }

   @Override
   public FilterSettings createFilterSettings (TicketConfig config) {
      // Unsupported configurations get no settings at all.
      if (!isSupported(config)) {
         return null;
      }
      return new MatchDigitsSettings();
   }

   @Override
   public boolean isSupported (TicketConfig config) {
      // With numbers no higher than 9, every first digit would be 0, so two-digit numbers are
      // required.
      return (config.getMaxNumber() > 9);
   }
}

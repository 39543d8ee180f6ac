/*
 * Registers the digit-match filter as a FilterProvider service. It is offered only for lotteries
 * whose highest number exceeds 9, so that numbers can have a tens digit: a maximum of 49 qualifies
 * and 9 does not. Otherwise createFilterSettings returns null.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class MatchDigitsProvider extends FilterProvider {
   public MatchDigitsProvider () {
      super (NbBundle.getMessage(MatchDigitsProvider.class, "LBL_MatchDigitsProvider"),
                NbBundle.getMessage(MatchDigitsProvider.class, "Descr_MatchDigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.file.MatchDigitsProvider"));
   }

   @Override
   public FilterSettings createFilterSettings (TicketConfig config) {
      if (!isSupported(config)) {
         return null;
      }
      return new MatchDigitsSettings();
   }

   @Override
   public boolean isSupported (TicketConfig config) {
      return (config.getMaxNumber() > 9);
   }
}

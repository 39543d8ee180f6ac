/*
 * Registers the signed movement filter with the platform's FilterProvider lookup and decides which
 * ticket configurations it can serve. Settings are created only for supported configurations; for
 * any other configuration createFilterSettings returns null.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.Utils;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * A provider of {@link SignedMovementFilter}.
 *
 */
@ServiceProvider(service = FilterProvider.class)
public class SignedMovementProvider extends FilterProvider {

   public SignedMovementProvider() {
      super(NbBundle.getMessage(SignedMovementProvider.class, "LBL_SignedMovementProvider"),//NOI18N
              NbBundle.getMessage(SignedMovementProvider.class, "Descr_SignedMovementProvider"),//NOI18N
              new HelpCtx("com.cyleno.filters.basic.ticketindex.SignedMovementProvider"),//NOI18N
              Utils.IMG_WN_FILTER);
   }

   @Override
   public FilterSettings createFilterSettings(TicketConfig config) {
      if (!isSupported(config)) {
         return null;
      }
      return new SignedMovementSettings();
   }

   @Override
   public boolean isSupported(TicketConfig config) {
      // The ticket config and the current lottery's draw config are each rejected when they use a
      // single main pool with unsorted numbers. The two must also have the same main number count,
      // since the filter computes an index for both a ticket and a draw with one calculator.
      if (config.isSingleMainPool() && !config.numbersAreSorted()) {
         return false;
      }
      TicketConfig wnConfig = Lottery.getCurrent().getDrawConfig();
      if (wnConfig.isSingleMainPool() && !wnConfig.numbersAreSorted()) {
         return false;
      }
      return config.getMainNumberCount() == wnConfig.getMainNumberCount();
   }

}

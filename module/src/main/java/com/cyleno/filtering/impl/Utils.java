/*
 * Holds the filter icons, the drag-and-drop flavor for FilterProvider objects, a filter that
 * rejects every ticket, and two helpers for filter settings. Static fields are set up in
 * declaration order when the class loads, so the flavor is built after the images.
 * createFilterSettings asks a provider for settings for the current lottery's ticket config, then
 * passes them through Accessor in a fixed order: set the config, initialize, then apply any stored
 * defaults for the provider. isWinningNumbersFilter walks groups and references recursively.
 */
package com.cyleno.filtering.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.ui.support.UserException;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * Icons, the drag-and-drop flavor of filter providers and helpers of the filtering framework.
 */
public final class Utils {

    public static final Image IMG_DEFAULT_FILTER = ImageUtilities.loadImage("com/cyleno/filtering/resources/default_filter.png");
    public static final Image IMG_WN_FILTER = ImageUtilities.loadImage("com/cyleno/filtering/resources/wn_filter.png");
    public static final Image IMG_HISTORY_FILTER = ImageUtilities.loadImage("com/cyleno/filtering/resources/history_filter.png");
    public static final Image IMG_PKG_FILTER = ImageUtilities.loadImage("com/cyleno/filtering/resources/pkg_filter.png");

    /**
     * A JVM-local flavor carries the FilterProvider object itself within this VM. The class loader
     * passed in is FilterProvider's own, so the class named in the MIME type can be resolved.
     */
    public static final DataFlavor FILTER_PROVIDER_DATA_FLAVOR = createFlavor();

    /**
     * Rejects every ticket.
     */
    public static final TicketFilter REJECT_ALL_FILTER = new TicketFilter() {
        @Override
        public void prepare(TicketConfig tc, Lookup userAttributes) {
        }

        @Override
        public boolean accept(TicketNumbers tn) {
            // Returning false for every ticket means prepare and finish keep no state and do
            // nothing.
            return false;
        }

        @Override
        public void finish() {
        }
    };

    private Utils() {
    }

    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + FilterProvider.class.getName(),
                    "Filter", FilterProvider.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // Wrapping the checked exception lets a failure surface while the class loads, instead
            // of leaving the flavor null.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * New settings of the provider for the current lottery, or null when the provider gives none
     * (the reason is shown to the user).
     */
    public static FilterSettings createFilterSettings(FilterProvider provider) {
        // This call sits outside the try, so a failure here reaches the caller instead of being
        // shown or logged.
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        try {
            FilterSettings res = provider.createFilterSettings(config);
            if (null != res) {
                // The config is set before initialize, and defaults come last so they act on the
                // initialized settings.
                Accessor.DEFAULT.setTicketConfig(res, config);
                Accessor.DEFAULT.initialize(res, config);
                DefaultFilterSettings defaults = DefaultSettingsManager.getDefault().getDefaults(
                        Accessor.DEFAULT.getDefaultSettingsId(provider));
                // Null means nothing is stored under this provider's id, so the settings are
                // returned as initialize left them.
                if (null != defaults) {
                    Accessor.DEFAULT.applyDefaults(res, defaults);
                }
            }
            return res;
        } catch (Exception e) {
            // Only a UserException thrown directly or wrapped one level deep is shown to the user.
            // Anything else is printed, and in both cases control falls through to the log and
            // null return below.
            if (e instanceof UserException) {
                ((UserException) e).showPresenter();
            } else if (e.getCause() instanceof UserException) {
                ((UserException) e.getCause()).showPresenter();
            } else {
                Exceptions.printStackTrace(e);
            }
        }
        // Only the exception path gets here; a provider that returns null leaves through the
        // earlier return without this log line.
        Logger.getLogger(Utils.class.getName()).log(Level.FINE, "No settings from {0}", provider.getDisplayName());
        return null;
    }

    /**
     * True for winning numbers filters and for groups or references holding one.
     */
    public static boolean isWinningNumbersFilter(FilterSettings fs) {
        if (fs instanceof WnFilterSettings) {
            return true;
        }
        if (fs instanceof GroupFilterSettings) {
            // Only active children are searched, so a group whose sole winning numbers filter is
            // inactive gives false.
            for (FilterSettings child : ((GroupFilterSettings) fs).getActiveFilters()) {
                if (isWinningNumbersFilter(child)) {
                    return true;
                }
            }
        }
        // A reference with no complex filter gives false; otherwise the answer comes from the
        // referenced filter's root.
        if (fs instanceof ReferenceFilterSettings && null != ((ReferenceFilterSettings) fs).getComplexFilter()) {
            return isWinningNumbersFilter(((ReferenceFilterSettings) fs).getComplexFilter().getRoot());
        }
        return false;
    }
}

package com.cyleno.ui.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Collects the number matrix layouts of the NumberMatrixLayout.Factory instances in the current
 * lottery's lookup (its type folder and the default lookup), per ticket config.
 */
@ServiceProvider(service = NumberMatrixLayoutManager.class)
public class NumberMatrixLayoutManager {

    private final Map<TicketConfig, NumberMatrixLayout[]> layouts = new WeakHashMap<TicketConfig, NumberMatrixLayout[]>();

    public static NumberMatrixLayoutManager getDefault() {
        return Lookup.getDefault().lookup(NumberMatrixLayoutManager.class);
    }

    public synchronized NumberMatrixLayout[] getLayouts(TicketConfig cfg) {
        NumberMatrixLayout[] res = layouts.get(cfg);
        if (null == res) {
            Lottery lottery = Lottery.getCurrent();
            List<NumberMatrixLayout> list = new ArrayList<NumberMatrixLayout>();
            for (NumberMatrixLayout.Factory f : lottery.getLookup().lookupAll(NumberMatrixLayout.Factory.class)) {
                NumberMatrixLayout[] created = f.createLayouts(lottery.getType(), cfg);
                if (null != created) {
                    list.addAll(Arrays.asList(created));
                }
            }
            res = list.toArray(new NumberMatrixLayout[list.size()]);
            layouts.put(cfg, res);
        }
        return res;
    }

    /** @return the first layout for cfg, or null if there is none */
    public NumberMatrixLayout getDefaultLayout(TicketConfig cfg) {
        NumberMatrixLayout[] res = getLayouts(cfg);
        return res.length > 0 ? res[0] : null;
    }

    /** Forgets the layouts made so far, so they are created again (e.g. after the groups changed). */
    public synchronized void refresh() {
        layouts.clear();
    }
}

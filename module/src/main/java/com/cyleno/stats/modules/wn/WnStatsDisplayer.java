package com.cyleno.stats.modules.wn;

import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.modules.MultipageStatsDisplayer;
import com.cyleno.stats.modules.wn.prediction.PredictionRunner;

/**
 * The winning numbers page of the statistics: the table of the winning numbers' statistics columns, with
 * their predictions.
 */
public class WnStatsDisplayer extends MultipageStatsDisplayer {

    public WnStatsDisplayer() {
        super("WnStats", "Winning Numbers", new StatsDisplayer[] { new WnTableDisplayer(new PredictionRunner()) });
    }
}

package com.cyleno.stats.impl;

import com.cyleno.core.api.LotteryService;
import com.cyleno.stats.impl.predictions.PredictionSupport;
import org.openide.util.lookup.ServiceProvider;

/**
 * Handles the opening and closing of the lottery.
 *
 */
@ServiceProvider(service = LotteryService.class)
public class LotteryServiceImpl implements LotteryService {
    
    /**
     * Called after a new lottery is opened.
     */
    public void initialize() {
        // Temp files are restarted for every opened lottery, not only at module start.
        TempFileManager.getDefault().start();
        Settings.getDefault().lotteryOpened();
    }

    /**
     * Called when the lottery is closed.<p>Temporary files and cached
     * predictions are cleared.</p>
     */
    public void terminate() {
        // Temp files, lottery settings and cached predictions are all dropped when the lottery
        // closes.
        TempFileManager.getDefault().clear();
        Settings.getDefault().lotteryClosed();
        PredictionSupport.getCache().clear();
    }
}

/*
 * Describes a multi-state game to the Powerball-style source base class: five main numbers up to
 * 39 and one bonus number up to 19, drawn on Wednesdays and Saturdays with full dates. Its history
 * is downloaded from a single fixed text file.
 */
package com.cyleno.wn.update.usa;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.update.DefaultCalendarDateReader;
import com.cyleno.wn.update.PowerballWinningNumbersSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MultiStateHotLottoSource extends PowerballWinningNumbersSource {

    private static final String URL = "http://www.ialottery.com/Results/HotLotto.txt";

    public MultiStateHotLottoSource() {
        super("_usa/MULTISTATE_hotlotto", "Hot Lotto", "multi-state, USA");
    }

    @Override
    protected int getMaxNumber() {
        return 39;
    }

    @Override
    protected int getMainNumberCount() {
        return 5;
    }

    @Override
    protected int getBonusNumberCount() {
        return 1;
    }

    @Override
    protected int getMaxBonus() {
        return 19;
    }

    @Override
    protected DateType getDrawDateType() {
        return DateType.YearAndMonthAndDay;
    }

    @Override
    protected DayOfWeek[] getDrawDays() {
        return new DayOfWeek[]{DayOfWeek.Wed, DayOfWeek.Sat};
    }

    /**
     * Parsing is delegated to DefaultCalendarDateReader. Only the bonus field position is
     * overridden, to index 8, so every other field position keeps the reader's defaults.
     */
    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);
        reader.setFirstBonusNumberFieldIndex(8);
        InputStream input = openURL(URL);
        return reader.download(input);
    }

}

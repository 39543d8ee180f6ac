/*
 * Describes a six-number jackpot game with numbers up to 54, no bonus number and draws on
 * Wednesdays and Saturdays. Its complete result history is downloaded from one CSV export.
 */
package com.cyleno.wn.update.usa;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.update.DefaultCalendarDateReader;
import com.cyleno.wn.update.JackpotWinningNumbersSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TX_LottoSource extends JackpotWinningNumbersSource {

    private static final String URL = "http://txlottery.org/export/sites/lottery/Games/Lotto_Texas/Winning_Numbers/lottotexas.csv";

    public TX_LottoSource() {
        super("_usa/TX_lotto", "Loto Texas", "Texas, USA");
    }

    @Override
    protected int getMaxNumber() {
        return 54;
    }

    @Override
    protected int getMainNumberCount() {
        return 6;
    }

    /**
     * With zero bonus numbers, draws from this source carry only the six main numbers.
     */
    @Override
    protected int getBonusNumberCount() {
        return 0;
    }

    @Override
    protected DateType getDrawDateType() {
        return DateType.YearAndMonthAndDay;
    }

    @Override
    protected DayOfWeek[] getDrawDays() {
        return new DayOfWeek[]{DayOfWeek.Wed, DayOfWeek.Sat};
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        // Only the start positions differ from the reader defaults: the date begins at field 2 and
        // the six numbers at field 5. No bonus field index is set because the game has none.
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);
        reader.setFirstDateFieldIndex(2);
        reader.setFirstMainNumberFieldIndex(5);
        InputStream input = openURL(URL);
        return reader.download(input);
    }

}

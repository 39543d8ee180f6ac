/*
 * Supplies the Powerball-style base class with a multi-state game of five main numbers up to 56
 * and one bonus number up to 46, drawn on Tuesdays and Fridays with full dates. Its results are
 * read from one CSV export.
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

public class MultiStateMegaMillionsSource extends PowerballWinningNumbersSource {

    private static final String URL = "http://txlottery.org/export/sites/lottery/Games/Mega_Millions/Winning_Numbers/megamillions.csv";

    public MultiStateMegaMillionsSource() {
        super("_usa/MULTISTATE_megamillions", "Mega Millions", "multi-state, USA");
    }

    @Override
    protected int getMaxNumber() {
        return 56;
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
        return 46;
    }

    @Override
    protected DateType getDrawDateType() {
        return DateType.YearAndMonthAndDay;
    }

    @Override
    protected DayOfWeek[] getDrawDays() {
        return new DayOfWeek[]{DayOfWeek.Tue, DayOfWeek.Fri};
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        // The date starts at field 2 and the main numbers at field 5. The bonus index 10 is the
        // field right after five main numbers starting at 5 (5 + 5), so changing the main count or
        // start means moving this index too.
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);
        reader.setFirstBonusNumberFieldIndex(10);
        reader.setFirstMainNumberFieldIndex(5);
        reader.setFirstDateFieldIndex(2);
        InputStream input = openURL(URL);
        return reader.download(input);
    }

}

/*
 * Defines a three-digit pick game with digits up to 9, drawn twice a day. Its history is built
 * from two CSV exports, one for the day draw and one for the night draw. Both files share one
 * field layout, so a single configured reader parses them in turn.
 */
package com.cyleno.wn.update.usa;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.update.DefaultCalendarDateReader;
import com.cyleno.wn.update.PickXWinningNumbersSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TX_Pick3 extends PickXWinningNumbersSource {

    private static final String URL_DAY = "http://txlottery.org/export/sites/lottery/Games/Pick_3/Winning_Numbers/pick3day.csv";
    private static final String URL_NIGHT = "http://txlottery.org/export/sites/lottery/Games/Pick_3/Winning_Numbers/pick3night.csv";

    public TX_Pick3() {
        super("_usa/TX_pick3", "Pick 3", "Texas, USA");
    }

    @Override
    protected int getMaxNumber() {
        return 9;
    }

    @Override
    protected int getMainNumberCount() {
        return 3;
    }

    @Override
    protected DateType getDrawDateType() {
        return DateType.YearAndMonthAndDay;
    }

    @Override
    protected DayOfWeek[] getDrawDays() {
        return TWICE_A_DAY;
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);
        reader.setFirstDateFieldIndex(3);
        reader.setDateFieldOrder(new int[]{2, 5, 1});
        reader.setFirstMainNumberFieldIndex(6);
        reader.setDrawIndex((short)0);

        // Day draws are read first with draw index 0. The same reader is then switched to index 1
        // for the night file, so the two results of one date stay distinct. The list holds day
        // draws followed by night draws, and 12000 is only a starting capacity.
        List<Draw> res = new ArrayList<Draw>(12000);

        InputStream input = openURL(URL_DAY);
        res.addAll(reader.download(input));

        input = openURL(URL_NIGHT);
        reader.setDrawIndex((short)1);
        res.addAll(reader.download(input));

        return res;
    }

}

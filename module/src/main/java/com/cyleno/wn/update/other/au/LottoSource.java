/*
 * Builds one draw history for a 6-from-45 game with two bonus numbers, drawn on Monday, Wednesday
 * and Saturday, from two separate downloads. download first reads the Saturday results as a plain
 * stream, then reads the Monday and Wednesday results from the first entry of a zip archive. Each
 * download uses its own DefaultCalendarDateReader, and the two lists are joined into one. A
 * progress message goes to the TaskAccessor before each download.
 */
package com.cyleno.wn.update.other.au;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.update.DefaultCalendarDateReader;
import com.cyleno.wn.update.JackpotWinningNumbersSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.openide.util.NbBundle;

public class LottoSource extends JackpotWinningNumbersSource {

    private static final String URL_SAT = "http://www.goldencasket.com/results/results_download_gold_lotto.asp?type=sat";
    private static final String URL_MON_WED = "http://tatts.com/LottoHistoricWinningNumbers/MondayWednesdayLotto.zip";

    public LottoSource() {
        super("_australia_and_new_zealand/AU_lotto",
                "Lotto",
                NbBundle.getMessage(LottoSource.class, "AUSTRALIA"));
    }

    @Override
    protected int getMaxNumber() {
        return 45;
    }

    @Override
    protected int getMainNumberCount() {
        return 6;
    }

    @Override
    protected int getBonusNumberCount() {
        return 2;
    }

    @Override
    protected DateType getDrawDateType() {
        return DateType.YearAndMonthAndDay;
    }

    @Override
    protected DayOfWeek[] getDrawDays() {
        return new DayOfWeek[] { DayOfWeek.Mon, DayOfWeek.Wed, DayOfWeek.Sat };
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {

        taskAccessor.progress("Downloading Sat draws...");
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);
        // The Saturday feed has its own layout. Date fields are found by this order and start
        // index rather than by a date parser, and six main numbers from field 4 fill fields 4 to
        // 9, so the bonus numbers start at 10.
        reader.setDateFieldOrder(new int[] { 1, 2, 5 });
        reader.setFirstDateFieldIndex(1);
        reader.setFirstMainNumberFieldIndex(4);
        reader.setFirstBonusNumberFieldIndex(10);
        InputStream input = openURL(URL_SAT);
        // Copied into an ArrayList so the second batch can be appended to it.
        ArrayList<Draw> res = new ArrayList<>(reader.download(input));

        taskAccessor.progress("Downloading Mon & Wed draws...");
        // A new reader stops the Saturday date settings from carrying over to the zip layout.
        // There, six main numbers from field 2 fill fields 2 to 7, and the bonus numbers start at
        // 8.
        reader = new DefaultCalendarDateReader(taskAccessor);
        reader.setFirstMainNumberFieldIndex(2);
        reader.setFirstBonusNumberFieldIndex(8);
        input = openURL(URL_MON_WED);
        ZipInputStream zip = new ZipInputStream(input);
        zip.getNextEntry();
        reader.setDateParser(DefaultCalendarDateReader.createDateParser("yyyyMMdd", 1));
        // Appended after the Saturday draws with no sorting or duplicate check, so every Saturday
        // draw comes before every Monday or Wednesday draw.
        res.addAll(reader.download(zip));

        return res;
    }
}

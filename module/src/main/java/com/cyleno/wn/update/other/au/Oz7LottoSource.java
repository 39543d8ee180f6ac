/*
 * Describes a 7-from-45 game with two bonus numbers, drawn on Tuesdays, and loads its history from
 * the first entry of a zip archive. The overridden getters give the inherited
 * JackpotWinningNumbersSource the game's limits and draw day. download sets up a
 * DefaultCalendarDateReader with the field layout and an eight-digit year-month-day date parser,
 * then returns the draws that reader parses.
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
import java.util.List;
import java.util.zip.ZipInputStream;

import org.openide.util.NbBundle;

public class Oz7LottoSource extends JackpotWinningNumbersSource {

    private static final String URL = "http://tatts.com/LottoHistoricWinningNumbers/Super7sOzLotto.zip";

    public Oz7LottoSource() {
        super("_australia_and_new_zealand/AU_ozlotto",
                "Oz 7 Lotto",
                NbBundle.getMessage(Oz7LottoSource.class, "AUSTRALIA"));
    }

    @Override
    protected int getMaxNumber() {
        return 45;
    }

    @Override
    protected int getMainNumberCount() {
        return 7;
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
        return new DayOfWeek[] { DayOfWeek.Tue };
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);

        reader.setFirstMainNumberFieldIndex(2);
        // Seven main numbers starting at field 2 fill fields 2 to 8, so the two bonus numbers
        // begin at 9.
        reader.setFirstBonusNumberFieldIndex(9);
        InputStream input = openURL(URL);
        ZipInputStream zip = new ZipInputStream(input);
        // Puts the stream on the archive's first entry; before this call a zip stream gives no
        // entry data, and later entries are never read.
        zip.getNextEntry();
        reader.setDateParser(DefaultCalendarDateReader.createDateParser("yyyyMMdd", 1));

        return reader.download(zip);
    }
}

/*
 * Describes a 6-from-38 game with one bonus number, drawn on Saturdays, and loads its history from
 * a zip archive. The overridden getters give the inherited JackpotWinningNumbersSource the game's
 * limits and draw day. download places the stream on the archive's first entry, sets up a
 * DefaultCalendarDateReader with the field positions and a year-month-day date parser, and returns
 * the draws it parses.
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

public class ThePoolsSource extends JackpotWinningNumbersSource {

    private static final String URL = "http://tatts.com/LottoHistoricWinningNumbers/ThePools.zip";

    public ThePoolsSource() {
        super("_australia_and_new_zealand/AU_thepools",
                "The Pools",
                NbBundle.getMessage(ThePoolsSource.class, "AUSTRALIA"));
    }

    @Override
    protected int getMaxNumber() {
        return 38;
    }

    @Override
    protected int getMainNumberCount() {
        return 6;
    }

    @Override
    protected int getBonusNumberCount() {
        return 1;
    }

    @Override
    protected DateType getDrawDateType() {
        return DateType.YearAndMonthAndDay;
    }

    @Override
    protected DayOfWeek[] getDrawDays() {
        return new DayOfWeek[] { DayOfWeek.Sat };
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);

        reader.setFirstMainNumberFieldIndex(2);
        // Six main numbers starting at field 2 fill fields 2 to 7, so the single bonus number sits
        // at field 8.
        reader.setFirstBonusNumberFieldIndex(8);
        InputStream input = openURL(URL);
        ZipInputStream zip = new ZipInputStream(input);
        // Without this call the zip stream has no current entry to read; any entries after the
        // first are ignored.
        zip.getNextEntry();
        reader.setDateParser(DefaultCalendarDateReader.createDateParser("yyyyMMdd", 1));

        return reader.download(zip);
    }
}

/*
 * Describes a 6-from-45 game with two bonus numbers, drawn on Saturdays, and loads its history
 * from a zip archive. The game's limits and draw day reach the inherited
 * JackpotWinningNumbersSource through the overridden getters. download reads only the archive's
 * first entry with a DefaultCalendarDateReader, using the field layout set here and a
 * year-month-day date parser, and returns the draws that reader parses.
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

public class TattsLottoSource extends JackpotWinningNumbersSource {

    private static final String URL = "http://tatts.com/LottoHistoricWinningNumbers/Tattslotto.zip";

    public TattsLottoSource() {
        super("_australia_and_new_zealand/AU_tattslotto",
                "Tatts Lotto",
                NbBundle.getMessage(TattsLottoSource.class, "AUSTRALIA"));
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
        return new DayOfWeek[] { DayOfWeek.Sat };
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);

        reader.setFirstMainNumberFieldIndex(2);
        // Six main numbers starting at field 2 fill fields 2 to 7, so the two bonus numbers follow
        // at 8 and 9.
        reader.setFirstBonusNumberFieldIndex(8);
        InputStream input = openURL(URL);
        ZipInputStream zip = new ZipInputStream(input);
        // Needed before reading, because a zip stream gives no data until it is placed on an
        // entry; only this first entry is parsed.
        zip.getNextEntry();
        reader.setDateParser(DefaultCalendarDateReader.createDateParser("yyyyMMdd", 1));

        return reader.download(zip);
    }
}

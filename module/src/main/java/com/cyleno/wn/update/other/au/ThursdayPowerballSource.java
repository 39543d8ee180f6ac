/*
 * Describes a game with five main numbers up to 45 plus one separately limited powerball, drawn on
 * Thursdays. It builds on PowerballWinningNumbersSource, which also takes the powerball's upper
 * limit from getMaxBonus. download reads the first entry of a zip archive through a
 * DefaultCalendarDateReader, using the field layout and year-month-day date parser set here, and
 * returns the draws that reader parses.
 */
package com.cyleno.wn.update.other.au;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.update.DefaultCalendarDateReader;
import com.cyleno.wn.update.PowerballWinningNumbersSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.openide.util.NbBundle;

public class ThursdayPowerballSource extends PowerballWinningNumbersSource {

    private static final String URL = "http://tatts.com/LottoHistoricWinningNumbers/Powerball.zip";

    public ThursdayPowerballSource() {
        super("_australia_and_new_zealand/AU_thursdaypowerball",
                "Thursday Powerball",
                NbBundle.getMessage(ThursdayPowerballSource.class, "AUSTRALIA"));
    }

    @Override
    protected int getMaxNumber() {
        return 45;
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
        // The bonus ball has the same upper limit as the main numbers, 45, but it is set
        // separately through this override.
        return 45;
    }

    @Override
    protected DateType getDrawDateType() {
        return DateType.YearAndMonthAndDay;
    }

    @Override
    protected DayOfWeek[] getDrawDays() {
        return new DayOfWeek[] { DayOfWeek.Thu };
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);

        reader.setFirstMainNumberFieldIndex(2);
        // Five main numbers starting at field 2 fill fields 2 to 6, so the powerball comes right
        // after them at 7.
        reader.setFirstBonusNumberFieldIndex(7);
        InputStream input = openURL(URL);
        ZipInputStream zip = new ZipInputStream(input);
        // Places the stream on its first entry so the reader gets data; only that entry is parsed.
        zip.getNextEntry();
        reader.setDateParser(DefaultCalendarDateReader.createDateParser("yyyyMMdd", 1));

        return reader.download(zip);
    }
}

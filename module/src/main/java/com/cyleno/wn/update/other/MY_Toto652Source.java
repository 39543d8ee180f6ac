/*
 * Describes a 6-from-52 draw game with no bonus numbers, drawn on Wednesday, Saturday and Sunday,
 * and fetches its history as a zip archive. The overridden getters give the inherited
 * JackpotWinningNumbersSource the game's limits and draw days. download reads the archive's first
 * entry through a DefaultCalendarDateReader and returns the draws that reader parses.
 */
package com.cyleno.wn.update.other;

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

public class MY_Toto652Source extends JackpotWinningNumbersSource {

    private static final String URL = "http://www.sportstoto.com.my/file/toto652.zip";

    public MY_Toto652Source() {
        // Passes a path key, the display name, and a country name that NbBundle looks up under a
        // message key in this package's resource bundle.
        super("_other/MY_megatoto",
                "Toto 6/52",
                NbBundle.getMessage(MY_Toto652Source.class, "MALAYSIA"));
    }

    @Override
    protected int getMaxNumber() {
        return 52;
    }

    @Override
    protected int getMainNumberCount() {
        return 6;
    }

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
        return new DayOfWeek[] { DayOfWeek.Wed, DayOfWeek.Sat, DayOfWeek.Sun };
    }

    @Override
    public List<Draw> download(TaskAccessor taskAccessor) throws IOException {
        DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);

        InputStream input = openURL(URL);
        ZipInputStream zip = new ZipInputStream(input);
        // Puts the zip stream on its first entry, which is the only one read; before this call the
        // stream gives no entry data.
        zip.getNextEntry();
        reader.setDateParser(DefaultCalendarDateReader.createDateParser("yyyyMMdd", 1));
        // Six main numbers starting at field 2 fill fields 2 to 7, and no bonus index is set,
        // matching the bonus count of zero.
        reader.setFirstMainNumberFieldIndex(2);

        return reader.download(zip);
    }
}

/*
 * Configures a 6-of-49 draw source with no bonus number and full dates, and downloads its results
 * from two text files using one reader. Both files are read with the same date pattern and field
 * layout and differ only in the draw index set before each read, so the second file's draws are
 * appended after the first file's.
 */
package com.cyleno.wn.update.europe.cz;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.update.DefaultCalendarDateReader;
import com.cyleno.wn.update.JackpotWinningNumbersSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.openide.util.NbBundle;

public class KorunkaSource
   extends JackpotWinningNumbersSource
{
   private static final String URL1 = "https://www.chance.cz/download/text/cisla_tah1.txt";

   private static final String URL2 = "https://www.chance.cz/download/text/cisla_tah2.txt";

   public KorunkaSource()
   {
      super("_europe/_cz/korunka", "Korunka", NbBundle.getMessage(KorunkaSource.class, "CZECH_REPUBLIC"));
   }

   @Override
   protected int getMaxNumber()
   {
      return 49;
   }

   @Override
   protected int getMainNumberCount()
   {
      return 6;
   }

   @Override
   protected int getBonusNumberCount()
   {
      return 0;
   }

   @Override
   protected DateType getDrawDateType()
   {
      return DateType.YearAndMonthAndDay;
   }

   @Override
   protected DayOfWeek[] getDrawDays()
   {
      // Each weekday appears twice, in step with the two draw indexes, 0 and 1, that download
      // assigns.
      return new DayOfWeek[] { DayOfWeek.Mon, DayOfWeek.Mon, DayOfWeek.Tue, DayOfWeek.Tue, DayOfWeek.Wed,
         DayOfWeek.Wed, DayOfWeek.Thu, DayOfWeek.Thu, DayOfWeek.Fri, DayOfWeek.Fri, DayOfWeek.Sat, DayOfWeek.Sat,
         DayOfWeek.Sun, DayOfWeek.Sun };
   }

   @Override
   public List<Draw> download(TaskAccessor taskAccessor)
      throws IOException
   {
      DefaultCalendarDateReader reader = new DefaultCalendarDateReader(taskAccessor);
      reader.setDateParser(DefaultCalendarDateReader.createDateParser("dd.MM.yy", 0));
      reader.setFirstMainNumberFieldIndex(2);
      reader.setDrawIndex((short)0);

      InputStream input = openURL(URL1);
      List<Draw> res = reader.download(input);

      // The reader keeps the date parser and first field index set above, and only the draw index
      // changes, so draws from the second file are marked 1.
      reader.setDrawIndex((short)1);
      input = openURL(URL2);
      res.addAll(reader.download(input));
      return res;
   }

}

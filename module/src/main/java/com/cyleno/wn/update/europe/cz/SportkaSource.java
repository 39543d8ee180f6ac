/*
 * Downloads results for a 6-of-49 draw with one bonus number from two dBase files, one for Sunday
 * draws and one for Wednesday draws. Each record carries a year, a week and two draws, so the
 * private loop visits every record twice. On each visit it builds a date from the year, the week,
 * a day-of-week code and the draw index. Built draws are sorted and kept if they pass the
 * validator or carry a lone bonus of 0. The public download concatenates the results of both
 * files, Sunday first.
 */
package com.cyleno.wn.update.europe.cz;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.api.wn.DrawSorter;
import com.cyleno.core.api.wn.DrawValidator;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.update.JackpotWinningNumbersSource;
import com.svcon.jdbf.DBFReader;
import com.svcon.jdbf.JDBFException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;

public class SportkaSource
   extends JackpotWinningNumbersSource
{
   private static final String URL_NEDELE = "http://app.sazka.cz/data/SPNE.DBF";
   private static final String URL_STREDA = "http://app.sazka.cz/data/SPST.DBF";

   public SportkaSource()
   {
      super("_europe/_cz/sportka", "Sportka", NbBundle.getMessage(SportkaSource.class, "CZECH_REPUBLIC"));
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
      return 1;
   }

   @Override
   protected DateType getDrawDateType()
   {
      return DateType.YearAndWeek;
   }

   @Override
   protected DayOfWeek[] getDrawDays()
   {
      // Each draw day appears twice, matching the two draws stored per record.
      return new DayOfWeek[] { DayOfWeek.Wed, DayOfWeek.Wed, DayOfWeek.Sun, DayOfWeek.Sun };
   }

   @Override
   public List<Draw> download(TaskAccessor taskAccessor)
      throws IOException
   {
      ArrayList<Draw> res = new ArrayList<Draw>(8000);
      taskAccessor.progress(NbBundle.getMessage(SportkaSource.class, "Lbl_ReadingSundays"));
      // Sunday draws use day code 1 and Wednesday draws use day code 4 when their dates are built.
      res.addAll(download(taskAccessor, URL_NEDELE, (short)1, NbBundle
         .getMessage(SportkaSource.class, "Progress_DOWNLOADING_SUNDAY")));
      taskAccessor.progress(NbBundle.getMessage(SportkaSource.class, "Lbl_ReadingWednesdays"));
      res.addAll(download(taskAccessor, URL_STREDA, (short)4, NbBundle.getMessage(SportkaSource.class,
         "Progress_DOWNLOADING_WEDNESDAYS")));
      return res;
   }

   private List<Draw> download(TaskAccessor taskAccessor, String url, short dayOfWeek, String progressMessage)
      throws IOException
   {
      ArrayList<Draw> res = new ArrayList<Draw>(4000);

      WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
      DrawSorter sorter = wn.getDrawSorter();
      DrawValidator validator = wn.getDrawValidator();
      DrawFactory factory = wn.getDrawFactory();
      TicketConfig config = wn.getTicketConfig();

      try
      {
         int startIndex;
         int num;
         int sum;
         int fieldIndex;

         DBFReader reader = new DBFReader(openURL(url));
         short currentDraw = 0;
         Object[] fields = null;
         try
         {

         // each record holds two draws; a new record is read every second pass
         while (!taskAccessor.isCancelRequested())
         {
            // currentDraw starts at 0, so the first pass sets it to 1 while fields is still null
            // and falls through to continue. The next pass sets it to 0 and reads the first
            // record, and the pass after that sets 1 and reuses the same record.
            currentDraw = (short)((currentDraw + 1) % 2);

            if (0 == currentDraw)
            {
               // Apart from cancellation, the loop ends only here, after the second draw of the
               // last record. An empty file gives an empty list.
               if (!reader.hasNextRecord())
               {
                  break;
               }
               fields = reader.nextRecord();
            }

            if (null == fields || fields.length < 2)
            {
               continue;
            }
            int year = parseNum(fields[0]);
            int week = parseNum(fields[1]);
            DrawDate date = null;
            try
            {
               // Unparseable year or week fields become -1 before the short casts. A date rejected
               // with IllegalArgumentException skips only this draw.
               date = DrawDate.create(wn, (short)year, (short)week, dayOfWeek, currentDraw);
            }
            catch (IllegalArgumentException ex)
            {
               continue;
            }
            startIndex = 2;

            // With six main numbers, draw 0 reads mains from fields 2 to 7 and its bonus from
            // field 8. Draw 1 shifts by seven, to mains in fields 9 to 14 and the bonus in field
            // 15.
            if (currentDraw == 1)
            {
               startIndex += 7;
            }

            // Seven fields are needed from startIndex, so draw 0 needs at least 9 fields and draw
            // 1 needs at least 16.
            if (fields.length < (startIndex + 7))
            {
               continue;
            }

            int[] mainNumbers = new int[config.getMainNumberCount()];
            sum = 0;

            for (int i = 0; i < mainNumbers.length; i++)
            {
               fieldIndex = startIndex + i;
               num = parseNum(fields[fieldIndex]);

               // Parsing stops at the first field that is not an integer, and the later main slots
               // stay 0.
               if (num < 0)
               {
                  break;
               }

               sum += num;
               mainNumbers[i] = num;
            }

            int[] bonusNumbers = new int[config.getBonusNumberCount()];

            for (int i = 0; i < bonusNumbers.length; i++)
            {
               // The bonus is read at offset 6 from startIndex whatever the main number count is.
               // A negative, unparseable bonus is stored in the array but not added to sum.
               bonusNumbers[i] = parseNum(fields[i + startIndex + 6]);

               if (bonusNumbers[i] >= 0)
               {
                  sum += bonusNumbers[i];
               }
            }

            if (0 != sum)
            {
               Draw d = factory.createDraw(date, mainNumbers, bonusNumbers);
               d = sorter.sort(d);

               // && binds tighter than ||, so a draw whose only bonus is 0 is kept without
               // validation, and every other draw must pass the validator.
               if (bonusNumbers.length == 1 && bonusNumbers[0] == 0 || validator.isValid(d))
               {
                  res.add(d);
                  // The progress pattern gets the running count for this file as its only
                  // argument.
                  taskAccessor.progress(MessageFormat.format(progressMessage, res.size()));
               }
            }
         }

         }
         finally
         {
            // Closing in finally releases the reader however the loop ends.
            reader.close();
         }
      }
      catch (JDBFException dbfE)
      {
         throw new IOException(NbBundle.getMessage(SportkaSource.class, "Err_Download"), dbfE);
      }

      return res;
   }

   protected int parseNum(Object expr)
   {
      // Returns -1 for null or any text Integer.parseInt rejects. For example, "49" gives 49,
      // while "" or "49.0" gives -1.
      String value = (null == expr) ? "" : expr.toString();
      int res = -1;

      try
      {
         res = Integer.parseInt(value);
      }
      catch (NumberFormatException e)
      {
      }
      return res;
   }

}

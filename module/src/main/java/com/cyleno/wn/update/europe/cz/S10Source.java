/*
 * Downloads results for a 20-of-80 draw with no bonus numbers from one dBase file and turns each
 * usable record into a sorted, validated draw. The public download delegates to a private loop.
 * That loop takes the date from the first field and up to twenty numbers from the fields after it,
 * and skips records it cannot use. Array sizes come from the ticket configuration returned by the
 * WinningNumbersImpl singleton, not from this class's getters.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.openide.util.NbBundle;

public class S10Source
   extends JackpotWinningNumbersSource
{
   private static final String URL = "http://app.sazka.cz/data/s10.DBF";

   public S10Source()
   {
      super("_europe/_cz/s10", "Šťastných 10", NbBundle.getMessage(S10Source.class, "CZECH_REPUBLIC"));
   }

   @Override
   protected int getMaxNumber()
   {
      return 80;
   }

   @Override
   protected int getMainNumberCount()
   {
      return 20;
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
      return ALL_WEEK;
   }

   @Override
   public List<Draw> download(TaskAccessor taskAccessor)
      throws IOException
   {
      ArrayList<Draw> res = new ArrayList<Draw>(8000);
      res.addAll(download(taskAccessor, URL));
      return res;
   }

   /**
    * Reads records until the file ends or cancellation is requested, and in both cases returns
    * what it has collected. A JDBFException from opening or reading is rethrown as an IOException
    * with a localized message.
    */
   private List<Draw> download(TaskAccessor taskAccessor, String url)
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
         try
         {

         while (reader.hasNextRecord() && !taskAccessor.isCancelRequested())
         {
            Object[] fields = reader.nextRecord();

            // A record needs the date field plus twenty number fields, so a record with fewer than
            // 21 fields is skipped.
            if (null == fields || fields.length < 21)
            {
               continue;
            }
            DrawDate date = null;
            try
            {
               // The first field is cast to a Date and given draw index 0. A date that DrawDate
               // rejects with IllegalArgumentException skips the record.
               date = DrawDate.create(wn, (Date)fields[0], (short)0);
            }
            catch (IllegalArgumentException ex)
            {
               continue;
            }
            startIndex = 1;

            if (fields.length < (startIndex + 20))
            {
               continue;
            }

            int[] mainNumbers = new int[config.getMainNumberCount()];
            sum = 0;

            for (int i = 0; i < mainNumbers.length; i++)
            {
               fieldIndex = startIndex + i;
               num = parseNum(fields[fieldIndex]);

               // Parsing stops at the first field that is not an integer, and the remaining slots
               // stay 0.
               if (num < 0)
               {
                  break;
               }
               sum += num;
               mainNumbers[i] = num;
            }

            int[] bonusNumbers = new int[0];

            // A sum of zero means no number parsed or every parsed number was 0, as in a blank
            // record, so no draw is built.
            if (0 != sum)
            {
               Draw d = factory.createDraw(date, mainNumbers, bonusNumbers);
               d = sorter.sort(d);

               if (validator.isValid(d))
               {
                  res.add(d);
                  // Progress is reported only for accepted draws, with the running count as the
                  // message argument.
                  taskAccessor.progress(NbBundle.getMessage(S10Source.class, "Lbl_DOWNLOADING", res.size()));
               }
            }
         }

         }
         finally
         {
            // Closing in finally releases the reader whether the loop ends normally, by
            // cancellation or by an exception.
            reader.close();
         }
      }
      catch (JDBFException dbfE)
      {
         throw new IOException(NbBundle.getMessage(S10Source.class, "Err_Download"), dbfE);
      }

      return res;
   }

   protected int parseNum(Object expr)
   {
      // Returns -1 for null or any text Integer.parseInt rejects. For example, "17" gives 17,
      // while "" or "17.0" gives -1.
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

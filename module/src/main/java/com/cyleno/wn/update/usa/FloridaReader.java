/*
 * Turns a line-oriented results stream into sorted, validated draws. Each draw opens with a
 * month/day/two-digit-year line, followed by one line per number with a discarded line between
 * numbers. The ticket shape comes from the shared WinningNumbersImpl configuration, and the
 * TaskAccessor drives line reading, cancellation and progress. Lines that do not parse as a date
 * are skipped, so the loop resynchronises on the next date line.
 */
package com.cyleno.wn.update.usa;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.api.wn.DrawSorter;
import com.cyleno.core.api.wn.DrawValidator;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.update.HtmlReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.openide.util.NbBundle;

final class FloridaReader {

    private final TaskAccessor taskAccessor;

    public FloridaReader(TaskAccessor taskAccessor) {
        this.taskAccessor = taskAccessor;
    }

    public List<Draw> download(InputStream input) throws IOException {

        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();

        DrawSorter sorter = wn.getDrawSorter();
        DrawValidator validator = wn.getDrawValidator();
        DrawFactory factory = wn.getDrawFactory();
        TicketConfig config = wn.getTicketConfig();
        int minNumber = config.getMinNumber();
        int maxNumber = config.getMaxNumber();

        ArrayList<Draw> res = new ArrayList<Draw>(6000);

        String line;

        HtmlReader reader = new HtmlReader(new BufferedReader(new InputStreamReader(input)));
        try {

        // Cancellation is tested only here, once per date line. A cancel therefore ends the loop
        // at the next block, and the draws gathered so far are returned.
        while ((line = reader.readLine(taskAccessor)) != null && ! taskAccessor.isCancelRequested()) {
            // A line like "03/15/07" splits into month 3, day 15 and year 07, which becomes 2007;
            // years 50 to 99 map to the 1900s.
            String[] split = line.split("/|;|\\s+");
            if (null == split || split.length < 3)
                continue;

            int year = parseInt(split, 2, 0, 99);
            if (year < 0)
                continue;
            if (year < 50) {
                year += 2000;
            } else {
                year += 1900;
            }

            int month = parseInt(split, 0, 1, 12);
            if (month < 0)
                continue;

            int day = parseInt(split, 1, 1, 31);
            if (day < 0)
                continue;

            DrawDate date = null;
            try {
                Calendar c = Calendar.getInstance();
                // clear() zeroes the time of day, and Calendar months are zero-based, hence month
                // - 1.
                c.clear();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.MONTH, month - 1);
                date = DrawDate.create(wn, c.getTime(), (short) 0);
            } catch (IllegalArgumentException ex) {
                continue;
            }

            // A missing line or a value outside minNumber..maxNumber stops filling. The later
            // slots stay at 0, and the draw is still built and checked.
            int[] mainNumbers = new int[config.getMainNumberCount()];
            for (int i = 0; i < mainNumbers.length; ++i) {
                line = reader.readLine(taskAccessor);
                if (null == line)
                    break;
                split = line.split(",");
                int num = parseInt(split, 0, minNumber, maxNumber);
                if (num < 0)
                    break;
                mainNumbers[i] = num;
                if (i < mainNumbers.length - 1)
                    reader.readLine(taskAccessor);
            }
            // With n main numbers below five, these loops skip 5 - n and then 5 - n - 1 lines,
            // e.g. 2 and 1 for n = 3. For five or more, both loops skip nothing.
            for (int i = 0; i < 5 - mainNumbers.length; ++i) {
                reader.readLine(taskAccessor);
            }

            for (int i = 0; i < 5 - mainNumbers.length - 1; ++i) {
                reader.readLine(taskAccessor);
            }
            int[] bonusNumbers = new int[config.getBonusNumberCount()];
            for (int i = 0; i < bonusNumbers.length; ++i) {
                line = reader.readLine(taskAccessor);
                if (null == line)
                    break;
                split = line.split(",");
                // Bonus values accept any positive number rather than the ticket range.
                int num = parseInt(split, 0, 1, Integer.MAX_VALUE);
                if (num < 0)
                    break;
                bonusNumbers[i] = num;
                if (i < bonusNumbers.length -1)
                    reader.readLine(taskAccessor);
            }
            Draw d = factory.createDraw(date, mainNumbers, bonusNumbers);
            d = sorter.sort(d);

            if (validator.isValid(d)) {
                res.add(d);
                taskAccessor.progress(NbBundle.getMessage(FloridaReader.class, "Lbl_DOWNLOADING", Integer.valueOf(res.size())));
            }
        }

        } finally {
            reader.close();
        }

        return res;
    }

    /**
     * Yields -1 for a missing position, a non-numeric field or a value outside min..max; callers
     * treat any negative result as a rejected field.
     */
    private int parseInt(String[] fields, int pos, int min, int max) {
        if (pos >= fields.length || pos < 0)
            return -1;

        String value = fields[pos];
        int res = -1;
        try {
            res = Integer.parseInt(value);
        } catch (NumberFormatException nfE) {
        }

        if (res < min || res > max)
            res = -1;

        return res;
    }

}

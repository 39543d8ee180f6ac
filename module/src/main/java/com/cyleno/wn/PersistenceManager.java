package com.cyleno.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * This class provides functionality to load and save winning numbers
 * from/to the filesystem.
 */
class PersistenceManager {

    private final static String WN_FILE_NAME = "winningnumbers.db";

    /**
     * Load maps this string to a FORMAT_ constant and readDrawDate's record layout must match
     * writeDrawDate, so a new version needs a new branch in load and a new constant.
     */
    private final static String CURRENT_VERSION = "1.3";
    private final File dbFile;
    private final DrawFactory drawFactory;
    private final DrawDateFactory dateFactory;
    private final TicketConfig config;

    /**
     * Ordered values so readDrawDate can compare with < and >=; they start at 1 so the initial -1
     * in load means an unrecognised version.
     */
    private final static int FORMAT_1_0 = 1;
    private final static int FORMAT_1_1 = 2;
    private final static int FORMAT_1_2 = 3;
    private final static int FORMAT_1_3 = 4;

    /**
     * Creates a new PersistenceManager instance for the given lottery.
     * @param lotteryFolder The lottery folder where the winning numbers file
     * resides.
     * @param factory The draw factory.
     */
    public PersistenceManager(File lotteryFolder, DrawFactory factory, DrawDateFactory dateFactory) {
        dbFile = new File(lotteryFolder, WN_FILE_NAME);
        drawFactory = factory;
        // The ticket config fixes how many main and bonus ints each draw record holds; the file
        // stores no per-draw count, so load must use the same config that save's draws were built
        // with.
        this.config = factory.getTicketConfig();
        this.dateFactory = dateFactory;
    }

    /**
     * Loads the winning numbers from persistence storage and returns the result
     * in the given parameters.
     * @param visibleDraws The list to receive the visible draws.
     * @param hiddenDraws The list which contains all still hidden draws.
     * @param ignoredDates The list which contains all still ignored dates.
     * @return True if all database contents could be successfully loaded, false
     * if the loading operation failed at any time and some or all data could not
     * be restored.
     */
    public boolean load(List<Draw> visibleDraws,
                           List<Draw> hiddenDraws,
                           List<DrawDate> ignoredDates) {
        boolean result = true;
        
        ObjectInputStream input = null;
        ProgressHandle progress = null;

        int format = -1;
        try {
            input = new ObjectInputStream(
                    new BufferedInputStream(
                        new FileInputStream(dbFile)));

            // File layout: version string object, the visible, hidden and ignored counts as ints,
            // then the records in that same order.
            String version = (String) input.readObject();
            
            if("1.0".equals(version)) {
                format = FORMAT_1_0;
            } else if("1.1".equals(version)) {
                format = FORMAT_1_1;
            } else if("1.2".equals(version)) {
                format = FORMAT_1_2;
            } else if("1.3".equals(version)) {
                format = FORMAT_1_3;
            }

            // An unknown or absent version is reported through the Throwable handler, so load
            // returns false with the lists untouched.
            if (format < 1) {
                throw new IOException("Unsupported version of winning numbers database: " + version);
            }

            int drawCount = input.readInt();
            int hiddenDrawsCount = input.readInt();
            int ignoredDatesCount = input.readInt();

            progress = ProgressHandleFactory.createHandle(
                    NbBundle.getMessage(PersistenceManager.class, "Task_load_wn"));
            progress.start();
            // One unit per record, e.g. 100 visible, 5 hidden and 2 ignored give 107.
            progress.switchToDeterminate(drawCount + hiddenDrawsCount + ignoredDatesCount);

            // The same two arrays are refilled for every record and passed to createDraw each
            // time.
            int[] mainNumbers = new int[config.getMainNumberCount()];
            int[] bonusNumbers = new int[config.getBonusNumberCount()];
            
            int progressCounter = 0;
            for (int i = 0; i < drawCount; i++) {
                DrawDate date = readDrawDate(input, format);

                for (int j = 0; j < mainNumbers.length; ++j) {
                    mainNumbers[j] = input.readInt();
                }

                for (int j = 0; j < bonusNumbers.length; ++j) {
                    bonusNumbers[j] = input.readInt();
                }

                Draw draw = drawFactory.createDraw(date, mainNumbers, bonusNumbers);
                visibleDraws.add(draw);

                progress.progress(progressCounter++);
            }

            for (int i = 0; i < hiddenDrawsCount; i++) {
                DrawDate date = readDrawDate(input, format);

                for (int j = 0; j < mainNumbers.length; ++j) {
                    mainNumbers[j] = input.readInt();
                }

                for (int j = 0; j < bonusNumbers.length; ++j) {
                    bonusNumbers[j] = input.readInt();
                }

                Draw draw = drawFactory.createDraw(date, mainNumbers, bonusNumbers);
                hiddenDraws.add(draw);

                progress.progress(progressCounter++);
            }

            for (int i = 0; i < ignoredDatesCount; i++) {
                DrawDate date = readDrawDate(input, format);

                ignoredDates.add(date);
                progress.progress(progressCounter++);
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (FileNotFoundException ex) {
            // can occur when winning numbers database has not yet been saved for the first time
            StatusDisplayer.getDefault().setStatusText(
                    NbBundle.getMessage(PersistenceManager.class, "Info_wn_db_not_found"));
        } catch (EOFException ex) {
            // A truncated file keeps every record read before the end in the lists, so callers get
            // partial data with false.
            result = false;
            Logger.getLogger(PersistenceManager.class.getName())
                    .log(Level.INFO, "Error while loading winning numbers database.", ex);
        } catch(ClassNotFoundException ex) {
            result = false;
            Logger.getLogger(PersistenceManager.class.getName())
                    .log(Level.INFO, "Error while loading winning numbers database.", ex);
        } catch(Throwable ex) {
            result = false;
            Logger.getLogger(PersistenceManager.class.getName())
                    .log(Level.INFO, "Error while loading winning numbers database. DB file size: " + dbFile.length(), ex);
        } finally {
            // progress is still null when the failure happened before the counts were read.
            if(null != progress) {
                progress.finish();
                progress = null;
            }

            try {
                if (null != input) {
                    input.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(PersistenceManager.class.getName())
                        .log(Level.FINE, "Error while closing input stream.", ex);
            }
        }
        
        return result;
    }

    /**
     * Saves the winning numbers to persistence storage.
     * @param visible The list which contains all visible draws.
     * @param hidden The list which contains all hidden draws.
     * @param ignored The list which contains all ignored dates.
     */
    public void save(List<Draw> visible,
                     List<Draw> hidden,
                     List<DrawDate> ignored) {
        ObjectOutputStream output = null;
        ProgressHandle progress = null;

        try {
            // FileOutputStream replaces the old file's contents at once, so a write that stops
            // early leaves a short file that load later reports with false.
            output = new ObjectOutputStream(
                    new BufferedOutputStream(
                        new FileOutputStream(dbFile)));

            // The write order here must match the read order in load.
            output.writeObject(CURRENT_VERSION);
            output.writeInt(visible.size());
            output.writeInt(hidden.size());
            output.writeInt(ignored.size());

            progress = ProgressHandleFactory.createHandle(
                    NbBundle.getMessage(PersistenceManager.class, "Task_Saving_wn"));
            progress.start();
            progress.switchToDeterminate(visible.size() + hidden.size() + ignored.size());

            int counter = 0;

            for (Draw draw : visible) {
                // Dates must be DrawDateImpl; any other type throws ClassCastException, which ends
                // the save in the Throwable handler with the file only partly written.
                writeDrawDate(output, (DrawDateImpl) draw.getDate());
                
                // Writes as many numbers as the draw reports, while load reads the config's
                // counts; the two must agree or every later record is misread.
                int count = draw.getMainNumberCount();
                for(int j=0; j < count; ++j) {
                    output.writeInt(draw.getNumberAt(j));
                }

                count = draw.getBonusNumberCount();
                for(int j=0; j < count; ++j) {
                    output.writeInt(draw.getBonusAt(j));
                }

                progress.progress(counter++);
            }

            for (Draw draw : hidden) {
                writeDrawDate(output, (DrawDateImpl) draw.getDate());

                int count = draw.getMainNumberCount();
                for(int j=0; j < count; ++j) {
                    output.writeInt(draw.getNumberAt(j));
                }

                count = draw.getBonusNumberCount();
                for(int j=0; j < count; ++j) {
                    output.writeInt(draw.getBonusAt(j));
                }

                progress.progress(counter++);
            }

            for (DrawDate date : ignored) {
                writeDrawDate(output, (DrawDateImpl) date);

                progress.progress(counter++);
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (IOException ex) {
            Logger.getLogger(PersistenceManager.class.getName())
                    .log(Level.INFO, "Error while saving winning numbers database.", ex);
            // notifyLater shows the message without blocking the calling thread.
            DialogDisplayer.getDefault().notifyLater(
                    new NotifyDescriptor.Message(
                          NbBundle.getMessage(PersistenceManager.class, "Err_SaveWN")));
        } catch(Throwable ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if(null != progress) {
                progress.finish();
                progress = null;
            }

            try {
                if (null != output) {
                    output.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(PersistenceManager.class.getName())
                        .log(Level.FINE, "Error while closing input stream.", ex);
            }
        }        
    }

    /**
     * Record layout: draw number, date millis, year, week, day-of-week index, [1.0: currency int],
     * draw id, [1.0: label object], [1.3 and later: jackpot boolean]. Every field is read even
     * when unused so the stream stays aligned for the next record.
     */
    private DrawDate readDrawDate(ObjectInputStream input, int format) throws IOException, ClassNotFoundException {
        int drawNumber = input.readInt();
        long date = input.readLong();
        int year = input.readInt();
        int weekOfYear = input.readInt();
        DayOfWeek dayOfWeek = DayOfWeek.fromInt(input.readInt());

        // read legacy currency
        if(format == FORMAT_1_0) {
            // Value discarded; read only to skip past it.
            input.readInt();
        }

        // read draw id
        int drawId = input.readInt();

        // read legacy draw label
        if(format == FORMAT_1_0) {
            // Read only to skip past the label; the value is not used.
            String legacyName = (String) input.readObject();
        }

        // read jackpot winner field - introduced with format 1.3
        boolean isJackpotWinner = false;
        if(format >= FORMAT_1_3) {
            isJackpotWinner = input.readBoolean();
        }

        // Week-based lotteries take year, week and day of week; the millis value is ignored.
        if(dateFactory.getDateType().equals(DateType.YearAndWeek)) {
            return dateFactory.createWeekDrawDate(drawNumber, year, weekOfYear, dayOfWeek, drawId, isJackpotWinner);
        } else {
            // Formats older than 1.2 store the date in the local TimeZone; from format 1.2 on
            // the date is stored using a GMT TimeZone.
            if(format < FORMAT_1_2) {
                // local TimeZone, adjust to day of week if not correct 
                Calendar c = Calendar.getInstance();
                c.clear();
                c.setLenient(false);
                c.setTimeInMillis(date);

                // Both sides use Calendar day indexes, so diff ranges from -6 to 6, e.g. stored
                // index 2 while the millis fall on index 3 locally gives -1 and moves the date
                // back one day.
                int diff = dayOfWeek.getCalendarIndex() - c.get(Calendar.DAY_OF_WEEK);
                if( diff != 0 ) {
                    c.add(Calendar.DAY_OF_YEAR, diff);
                    date = c.getTimeInMillis();
                }
            } else {
                // date is saved using a fixed GMT TimeZone
                Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                gmt.setTimeInMillis(date);

                // now strip the time information and generate a date with local TimeZone
                Calendar c = Calendar.getInstance();
                c.clear();
                c.setLenient(false);
                // Rebuilds local midnight of the same calendar day; months are 0-based on both
                // calendars, so they pass through unchanged.
                c.set(gmt.get(Calendar.YEAR), gmt.get(Calendar.MONTH), gmt.get(Calendar.DAY_OF_MONTH));
                date = c.getTimeInMillis();
            }

            return dateFactory.createDateDrawDate(drawNumber, new Date(date), drawId, isJackpotWinner);
        }
    }

    /**
     * Always writes the current 1.3 layout, including the jackpot flag, matching readDrawDate for
     * FORMAT_1_3.
     */
    private void writeDrawDate(ObjectOutputStream output, DrawDateImpl date) throws IOException { 
        output.writeInt(date.getDrawNumber());

        // The local calendar date is moved to a GMT TimeZone with the HH:mm:ss parts zeroed.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTime(date.getCalendarDate());

        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.setLenient(false);
        // Any local time on a day becomes GMT midnight of that same year, month and day, so the
        // stored value does not depend on the writer's time zone.
        gmt.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        output.writeLong(gmt.getTimeInMillis());
        output.writeInt(date.getYear());
        output.writeInt(date.getWeekOfYear());
        output.writeInt(date.getDayOfWeek().getCalendarIndex());

        // write draw id
        output.writeInt(date.getDrawId());

        // write jackpot winner field - introduced with format 1.3
        output.writeBoolean(date.isJackpotWinner());
    }
}

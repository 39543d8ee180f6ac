/*
 * Shows a month calendar in a popup so the user can pick a day for a DatePicker, and notifies
 * registered action listeners when a day or today's date is chosen. One Calendar instance holds
 * the shown month and year and the chosen day. The month and year spinner listeners, the day-click
 * handler and the today button all write to that Calendar and then call refreshDays, which refills
 * the 6-by-7 day grid and the week numbers from it. The constructor must create the spinners, grid
 * labels and today button before the first refreshDays, because that method only updates labels
 * made there. MonthSpinnerModel steps the year model itself when it wraps past December or
 * January, which keeps the two spinners in step.
 */
package com.cyleno.ui.util;

import com.cyleno.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A DatePickerPopup is used to set the selected date with a
 * month calendar. The user can navigate with month and year
 * spinners.
 */
public class DatePickerPopup extends JPopupMenu {
    /**
     * Six rows of seven always fit a month: a 31-day month whose day 1 falls in the last column
     * uses row 0 for day 1, rows 1 to 4 for days 2 to 29 and row 5 for days 30 and 31.
     */
    private static final int DAY_CELL_COUNT = 6 * 7;

    /**
     * Locale weekday and month names, shared by the header row and the month spinner.
     */
    static final DateFormatSymbols SYMBOLS = new DateFormatSymbols();

    /**
     * Day cells in row-major order; a cell holding day 0 is padding outside the shown month.
     */
    final DayLabel[] dayLabels = new DayLabel[DAY_CELL_COUNT];
    /**
     * One week-number label per grid row, shown in the leftmost column.
     */
    final WeekNumberLabel[] weekLabels = new WeekNumberLabel[6];

    /**
     * The highlighted cell for the calendar's current day, or null; refreshDays clears it and sets
     * it again.
     */
    DayLabel selectedDay;
    SpinnerNumberModel yearModel;
    JSpinner yearSpinner;
    MonthSpinnerModel monthModel;
    JSpinner monthSpinner;
    JButton todayButton;
    /**
     * Raw list whose entries are cast to ActionListener when an event is fired; listeners run in
     * the order added, and one added twice runs twice.
     */
    ArrayList listeners = new ArrayList();
    String actionCommand = strings[5];
    /**
     * Cached event, reused by every fire until setActionCommand changes the command.
     */
    ActionEvent actionEvent;
    /**
     * Maps grid column 0..6 to the Calendar weekday constant shown in that column;
     * createCalendarGrid fills it and refreshDays reads it to find the cell for day 1.
     */
    final int[] columnWeekdays = new int[7];
    Calendar calendar = Calendar.getInstance();
    Font normalFont, selectedFont, weekNumberFont, weekdayFont;
    private DatePicker picker;

    /**
     * Positional strings: a message key for the today button, the year editor pattern, three panel
     * placement keys and the default action command.
     */
    private static String[] strings = new String[6];
    static
    {
        strings[0] = "".intern();
        strings[1] = "".intern();
        strings[2] = "".intern();
        strings[3] = "".intern();
        strings[4] = "".intern();
        strings[5] = "".intern();
    }

    /**
     * Constructs a new <code>DatePickerPopup</code> displaying
     * the month of the date held by <code>picker</code>.
     * 
     * @param picker
     *            the date picker the popup belongs to
     */
    public DatePickerPopup(DatePicker picker) {
        // The date is copied before the panels are built, because the spinners read this calendar
        // while they are constructed.
        calendar.setTime(picker.getDate());
        this.picker = picker;

        weekdayFont = new JLabel().getFont().deriveFont(Font.BOLD);
        normalFont = new JLabel().getFont().deriveFont(Font.PLAIN);
        selectedFont = new JLabel().getFont().deriveFont(Font.BOLD);
        // For example, a 12-point label font gives a 9-point week-number font.
        float size = normalFont.getSize() * 0.75f;
        // deriveFont(int) sets the style, so ITALIC replaces PLAIN; the float call then sets only
        // the size.
        weekNumberFont = new JLabel().getFont().deriveFont(Font.PLAIN).deriveFont(Font.ITALIC)
        .deriveFont(size);

        JPanel c = new JPanel(new BorderLayout());
        c.add(createMonthYearPanel(), strings[2]);
        c.add(createCalendarGrid(), strings[3]);
        c.add(createTodayPanel(), strings[4]);
        add(c);

        // The grid is filled only after every day and week label exists.
        refreshDays();
    }

    /**
     * Displays the popup below the picker.
     */
    public void popup() {
        Point loc = picker.getLocationOnScreen();
        int x = loc.x;
        int y = loc.y + picker.getSize().height;
        // Packing first gives the popup its final size before it is placed.
        pack();
        setLocation(x, y);
        requestFocus();
        // show places the popup in the picker's own coordinates, directly under its bottom edge.
        show(picker, 0, picker.getSize().height);
    }

    /**
     * Adds an action listener. If a day is selected,
     * an action will be fired.
     * 
     * @param l
     *            listener to add
     */
    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    /**
     * Removes an action listener.
     * 
     * @param l
     *            listener to remove
     */
    public void removeActionListener(ActionListener l) {
        listeners.remove(l);
    }

    /**
     * Sets the action command of the action event fired when
     * a day is clicked.
     * 
     * @param command
     *            the string to set the action command to
     */
    public void setActionCommand(String command) {
        // A null command makes equals throw NullPointerException. Dropping the cached event makes
        // the next fire build one that carries the new command.
        if (!command.equals(actionCommand)) {
            actionCommand = command;
            actionEvent = null;
        }
    }

    /**
     * Gets the action command string.
     * 
     * @return the action command
     */
    public String getActionCommand() {
        return actionCommand;
    }

    /**
     * Gets the calendar instance which holds the date
     * shown by the popup.
     * 
     * @return the calendar
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Sends an action event to listeners and hides the popup.
     */
    void fireActionPerformed() {
        // The event is built lazily and then shared by later fires, so every listener gets the
        // same source and command.
        if (actionEvent == null) {
            actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ActionListener) listeners.get(i)).actionPerformed(actionEvent);
        }
        // The popup is hidden only after all listeners return; a listener that throws stops the
        // loop before this line.
        setVisible(false);
    }

    /**
     * Creates the panel with month and year spinners
     * on it.
     */
    private JPanel createMonthYearPanel() {
        JPanel c = new JPanel(new GridBagLayout());

        // Month spinner
        monthModel = new MonthSpinnerModel(this);
        // The spinner starts at the calendar's month, 0 for January through 11 for December.
        monthModel.setMonth(calendar.get(Calendar.MONTH));
        monthSpinner = new JSpinner(monthModel);
        monthSpinner.setEditor(new JSpinner.ListEditor(monthSpinner));
        monthModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int month = ((MonthItem) monthModel.getValue()).intValue();
                int year = yearModel.getNumber().intValue();
                // The day is saved and set to 1 before the month and year change, so the Calendar
                // does not roll into the next month. For example, moving from January 31 to
                // February gives min(31, 28) = 28 in a non-leap year.
                int day = calendar.get(Calendar.DATE);
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DATE, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                refreshDays();
            }
        });

        // Only the width is fixed, at 120; the height stays the spinner's preferred height.
        Dimension size = monthSpinner.getPreferredSize();
        size.width = 120;
        monthSpinner.setPreferredSize(size);
        c.add(monthSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
        // This empty label has weight 1.0 and takes all spare width, which pushes the month
        // spinner left and the year spinner right.
        c.add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));

        // Year spinner
        yearModel = new SpinnerNumberModel(calendar.get(Calendar.YEAR), calendar.getMinimum(Calendar.YEAR), calendar
                .getMaximum(Calendar.YEAR), 1);
        // The year range runs from the calendar's minimum to its maximum YEAR, with a step of 1.
        yearSpinner = new JSpinner(yearModel);
        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, strings[1]));
        yearModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int month = ((MonthItem) monthModel.getValue()).intValue();
                int year = yearModel.getNumber().intValue();
                // Same clamping as the month listener: February 29 moved to a non-leap year
                // becomes February 28.
                int day = calendar.get(Calendar.DATE);
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DATE, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                refreshDays();
            }
        });
        c.add(yearSpinner, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));

        return c;
    }

    /**
     * Populates the calendar grid with labels for
     * each day of the week, and 42 labels for each
     * day cell of the calendar.
     */
    private JPanel createCalendarGrid() {
        // Grid of weekday headings, week numbers and day cells
        JPanel c = new JPanel(new GridLayout(7, 8, 0, 0));
        // Seven rows by eight columns: a header row, then six week rows, each a week-number label
        // followed by seven day cells. That makes 56 components, added in row order.
        c.setBackground(Color.WHITE);
        c.setBorder(BorderFactory.createLoweredBevelBorder());

        // Columns start at the default locale's first day of the week; with a Monday start,
        // columnWeekdays becomes 2,3,4,5,6,7,1.
        int column = Calendar.getInstance().getFirstDayOfWeek();
        String[] weekdays = SYMBOLS.getShortWeekdays();

        // Empty label for week number column
        c.add(new JLabel());

        // Add weekday labels
        for (int x = 0; x < 7; x++) {
            columnWeekdays[x] = column;
            // getShortWeekdays is indexed by the Calendar constants 1..7, so column is used
            // directly.
            JLabel label = new JLabel(weekdays[column], JLabel.CENTER);
            label.setFont(weekdayFont);
            label.setOpaque(true);
            label.setBackground(Color.blue);
            if (column == Calendar.SUNDAY)
                label.setForeground(new Color(255, 128, 128));
            else
                label.setForeground(Color.WHITE);

            c.add(label);
            column++;
            // Wraps from Saturday (7) back to Sunday (1).
            if (column > Calendar.SATURDAY) {
                column = Calendar.SUNDAY;
            }
        }

        // Listener for day clicks
        MouseAdapter dayClickListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                DayLabel dayLabel = (DayLabel) e.getSource();
                // Padding cells hold day 0 and ignore clicks.
                if (dayLabel.getDay() == 0)
                    return;
                // The calendar already holds the shown month and year, so only the day changes;
                // listeners run inside fireActionPerformed before the grid is refreshed.
                calendar.set(Calendar.DAY_OF_MONTH, dayLabel.getDay());
                fireActionPerformed();
                refreshDays();
                setVisible(false);
            }
        };

        // Add labels for calendar grid
        for (int x = 0; x < weekLabels.length; x++) {
            weekLabels[x] = new WeekNumberLabel(this);
        }
        for (int x = 0, week = 0; x < DAY_CELL_COUNT; x++) {
            // Every seventh cell starts a row, so that row's week label is added first to keep
            // GridLayout order.
            if (x % 7 == 0) {
                c.add(weekLabels[week++]);
            }
            dayLabels[x] = new DayLabel(this);
            dayLabels[x].addMouseListener(dayClickListener);
            c.add(dayLabels[x]);
        }

        return c;
    }

    /**
     * Creates the panel showing the button
     * to select today's date.
     */
    private JPanel createTodayPanel() {
        JPanel c = new JPanel();
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // The text is fixed at construction: today's date in medium format appended to a localized
        // message.
        todayButton = new JButton(Messages.getString(strings[0]) + df.format(new Date()));
        todayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The calendar is set to now and the grid refreshed before firing, so listeners
                // read today's date.
                calendar.setTimeInMillis(System.currentTimeMillis());
                refreshDays();
                fireActionPerformed();
            }
        });
        c.add(todayButton);
        return c;
    }

    /**
     * Refreshes date label values and highlights
     * the selected day.
     */
    void refreshDays() {
        // The calendar moves to day 1 for a moment to read the weekday and week-of-year of the
        // month's first day; savedDay is restored before the week numbers are set.
        int savedDay = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, 1);
        int firstDayCol = calendar.get(Calendar.DAY_OF_WEEK);
        int firstWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Unselect the currently selected day
        if (selectedDay != null) {
            selectedDay.setSelected(false);
            selectedDay = null;
        }

        // Cells before the first day of the month stay empty
        int col = 0;
        // Ends within seven cells, because columnWeekdays holds all seven weekdays. For example,
        // with a Monday start and a month that begins on Wednesday (4), cells 0 and 1 are blank
        // and day 1 goes in cell 2.
        while (columnWeekdays[col] != firstDayCol) {
            dayLabels[col++].setDay(0);
        }

        // Populate day labels
        for (int day = 1; day <= maxDay; day++) {
            // Only the cell for the saved day is highlighted; the null check keeps the highlight
            // to one cell.
            if (day == savedDay) {
                if (selectedDay == null) {
                    selectedDay = dayLabels[col];
                    selectedDay.setSelected(true);
                }
            }
            dayLabels[col++].setDay(day);
        }

        // Cells after the last day of the month stay empty
        while (col < DAY_CELL_COUNT) {
            dayLabels[col++].setDay(0);
        }

        // Display week numbers
        calendar.set(Calendar.DATE, savedDay);
        // A row with any non-zero cell shows firstWeek plus its row index. A row of padding only
        // is blank, such as the sixth row in the example above.
        for (int week = 0; week < weekLabels.length; week++) {
            boolean empty = true;
            for (int cell = week * 7; cell < (week + 1) * 7; cell++) {
                if (dayLabels[cell].getDay() != 0) {
                    empty = false;
                    break;
                }
            }
            if (!empty) {
                weekLabels[week].setWeekNumber(firstWeek + week);
            } else {
                weekLabels[week].setWeekNumber(0);
            }
        }

        repaint();
    }

    /**
     * A day cell; setDay(0) blanks its text and marks it as padding that clicks ignore.
     */
    static class DayLabel extends JLabel {
        private int day;
        final DatePickerPopup popup;

        public DayLabel(DatePickerPopup popup) {
            this.popup = popup;
            setHorizontalAlignment(JLabel.CENTER);
            setFont(popup.normalFont);
        }

        /**
         * Selecting adds a black border and the selected font; unselecting restores the normal
         * font and removes the border.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                setBorder(BorderFactory.createLineBorder(Color.black));
                setFont(popup.selectedFont);
                return;
            }
            setFont(popup.normalFont);
            setBorder(null);
        }

        public void setDay(int day) {
            this.day = day;
            if (day == 0) {
                setText("");
                return;
            }
            this.setText(String.valueOf(day));
        }

        public int getDay() {
            return day;
        }
    }

    /**
     * An inner class, so it is built with popup.new; toString gives the label that the spinner's
     * list editor shows.
     */
    private class MonthItem {
        int value;
        String label;

        public MonthItem(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int intValue() {
            return value;
        }

        public String toString() {
            return label;
        }
    }

    /**
     * Keeps its own array and index rather than the list held by SpinnerListModel; getValue,
     * setValue and the next and previous methods all work through index.
     */
    private static class MonthSpinnerModel extends SpinnerListModel {
        MonthItem[] months;
        int index;
        final DatePickerPopup popup;

        public MonthSpinnerModel(DatePickerPopup popup) {
            this.popup = popup;

            months = new MonthItem[12];
            index = 0;

            // getMonths gives full month names; only the first twelve entries are used.
            String[] shortMonths = SYMBOLS.getMonths();
            for (int x = 0; x < 12; x++) {
                months[x] = popup.new MonthItem(x, shortMonths[x]);
            }
        }

        /**
         * Returns the following month without changing index; JSpinner then calls setValue, which
         * updates index and fires. At December it also advances the year model, whose listener
         * runs while the month is still December, so the calendar passes through December of the
         * next year before setValue moves it to January.
         */
        public Object getNextValue() {
            if (index >= months.length - 1) {
                // Wrap to January of the next year
                popup.yearModel.setValue(popup.yearModel.getNextValue());
                index = 0;
                return months[0];
            }
            return months[index + 1];
        }

        /**
         * At January this steps the year back and returns December; otherwise it returns the
         * preceding month.
         */
        public Object getPreviousValue() {
            if (index <= 0) {
                // Wrap to December of the previous year
                popup.yearModel.setValue(popup.yearModel.getPreviousValue());
                index = months.length - 1;
                return months[index];
            }
            return months[index - 1];
        }

        /**
         * A String is matched against the month labels and a MonthItem by its month number. Any
         * other value, or one that matches nothing, throws IllegalArgumentException.
         */
        public void setValue(Object value) {
            if (value instanceof String) {
                for (int i = 0; i < months.length; i++) {
                    if (months[i].label.compareTo(value.toString()) == 0) {
                        index = i;
                        fireStateChanged();
                        return;
                    }
                }
            } else if (value instanceof MonthItem) {
                MonthItem mi = (MonthItem) value;
                for (int i = 0; i < months.length; i++) {
                    if (months[i].value == mi.value) {
                        index = i;
                        fireStateChanged();
                        return;
                    }
                }
            }
            throw new IllegalArgumentException(invalidValueMessage);
        }

        public Object getValue() {
            return months[index];
        }

        /**
         * The month is used as the index without a check; callers pass 0..11, as Calendar.MONTH
         * returns.
         */
        public void setMonth(int month) {
            index = month;
            fireStateChanged();
        }
        private static String invalidValueMessage = "".intern();
    }

    /**
     * Shows a week number followed by a suffix; the number 0 gives a blank label.
     */
    private static class WeekNumberLabel extends JLabel {
        final DatePickerPopup popup;

        public WeekNumberLabel(DatePickerPopup popup) {
            this.popup = popup;
            setHorizontalAlignment(JLabel.CENTER);
            setFont(popup.weekNumberFont);
        }

        public void setWeekNumber(int number) {
            if (number == 0) {
                setText("");
                return;
            }
            setText(number + weekNumberSuffix);
        }
        private static String weekNumberSuffix = "".intern();
    }
}

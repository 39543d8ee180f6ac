/*
 * Button that shows a date in the default locale's medium format. Pressing it opens a new
 * DatePickerPopup anchored to the button, and the popup's action event writes the chosen calendar
 * time back through setDate.
 */
package com.cyleno.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;

/**
 * A button showing a date; pressing it opens a month calendar to choose another.
 */
public class DatePicker extends JButton {
    private Date date;

    public DatePicker(Date date) {
        setDate(date);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new popup is created on every press; the inner listener keeps a reference to
                // it so it can read the chosen date when it fires.
                final DatePickerPopup popup = new DatePickerPopup(DatePicker.this);
                popup.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setDate(popup.getCalendar().getTime());
                    }
                });
                popup.popup();
            }
        });
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        // The text is reformatted on every set, so the button always shows the stored date.
        setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
    }
}

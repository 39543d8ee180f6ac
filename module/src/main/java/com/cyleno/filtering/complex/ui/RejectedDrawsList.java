/*
 * Collects the draws a filter rejected, together with a running count of all draws checked. The
 * draw list and the total count are guarded by the instance's own lock. Change notification is
 * left to subclasses through fireChangeEvent, which add and clear call only after releasing that
 * lock. The nested property editor shows the list in a property sheet in three ways: as HTML text
 * of at most five draws, as a painted summary with a rejection percentage, or as a draw table in a
 * custom editor.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.ui.DrawTable;
import com.cyleno.wn.ui.DrawTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.NbBundle;

abstract class RejectedDrawsList {
    /**
     * Guarded by this; getDraws hands out copies, but paintValue reads it directly while holding
     * the same lock.
     */
    private final List<Draw> draws = new ArrayList<Draw>(10);
    private int failedFiltersCount;
    private int activeFiltersCount;
    /**
     * Incremented apart from add, once per draw examined, and used as the denominator of the
     * painted percentage.
     */
    private int totalDrawCount;

    /**
     * wasEmpty is captured under the lock, so the event flag is true only for the draw that makes
     * the list non-empty.
     */
    public void add (Draw d) {
        boolean wasEmpty;
        synchronized (this) {
            wasEmpty = draws.isEmpty();
            draws.add (d);
        }
        // Fired after the lock is released, so listener code runs without the list's monitor held.
        fireChangeEvent (wasEmpty);
    }

    public void incrementCounter() {
        synchronized (this) {
            totalDrawCount++;
        }
    }

    /**
     * Resets every counter; the event still fires when the list was already empty, just with
     * false.
     */
    public void clear() {
        boolean changed;
        synchronized (this) {
            boolean wasEmpty = draws.isEmpty();
            draws.clear();
            failedFiltersCount = 0;
            activeFiltersCount = 0;
            totalDrawCount = 0;
            changed = !wasEmpty;
        }
        fireChangeEvent (changed);
    }

    public boolean isEmpty() {
        synchronized (this) {
            return draws.isEmpty();
        }
    }

    /**
     * Returns a snapshot so callers can iterate without holding the lock while other threads keep
     * adding.
     */
    public List<Draw> getDraws() {
        synchronized (this) {
            return new ArrayList<Draw> (draws);
        }
    }

    public int getTotalDrawCount() {
        synchronized (this) {
            return totalDrawCount;
        }
    }

    abstract void fireChangeEvent (boolean emptyStateChanged);

    /**
     * For example, seven draws give the first five, each followed by "<br>", then "<em>2 " and the
     * localized more-rejects message.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append ("<html>");
        int count = 0;
        synchronized (this) {
            for (Draw d : draws) {
                builder.append (d.toString());
                builder.append ("<br>");
                // Pre-increment stops the loop right after the fifth draw is appended.
                if (++count >= 5)
                    break;
            }
            // Only true when the loop broke early, so nothing is appended for five or fewer draws.
            if (count < draws.size()) {
                builder.append ("<em>");
                builder.append (draws.size() - count);
                builder.append (' ');
                builder.append (NbBundle.getMessage (RejectedDrawsList.class, "Lbl_MORE_REJECTS"));
            }
        }
        return builder.toString();
    }

    /**
     * Written and read without the lock; clear sets both back to zero.
     */
    final void setFailedSubFiltersCount (int failedCount, int totalCount) {
        failedFiltersCount = failedCount;
        activeFiltersCount = totalCount;
    }

    final int getFailedSubFiltersCount() {
        return failedFiltersCount;
    }

    final int getActiveSubFiltersCount() {
        return activeFiltersCount;
    }

    /**
     * Property-sheet editor whose value is expected to be a RejectedDrawsList; every method falls
     * back to empty output for any other value.
     */
    static class PropertyEditorImpl extends PropertyEditorSupport implements ExPropertyEditor {
        PropertyEnv env;

        public void attachEnv (PropertyEnv pe) {
            env = pe;
        }

        public Object getValue() {
            return super.getValue();
        }

        public String getAsText() {
            Object value = getValue();
            if (value instanceof RejectedDrawsList) {
                RejectedDrawsList list = (RejectedDrawsList) value;
                return list.toString();
            }
            return "";
        }

        public boolean isPaintable() {
            return true;
        }

        /**
         * Paints nothing for an empty list; otherwise paints a single draw's text or, for several,
         * their count, then " / " and the percentage of rejected over total draws.
         */
        public void paintValue (Graphics g, Rectangle rectangle) {
            Object value = getValue();
            StringBuilder text = new StringBuilder();
            if (value instanceof RejectedDrawsList) {
                RejectedDrawsList list = (RejectedDrawsList) value;
                // Holding the list's monitor keeps size, the first draw and the total consistent;
                // the nested isEmpty and getTotalDrawCount calls re-enter the same lock.
                synchronized (list) {
                    if (list.isEmpty())
                        return;
                    int size = list.draws.size();
                    if (size == 1)
                        text.append (list.draws.get(0).toString());
                    else
                        text.append (String.valueOf (size));
                    text.append (" / ").append (ValueSupport.percentage (list.draws.size(), list.getTotalDrawCount(), 0)).append ("%");
                }

                FontMetrics fm = g.getFontMetrics();
                // Centers the text vertically: with y 0, height 20, font height 14 and ascent 11,
                // the baseline is 0 + 3 + 11 = 14.
                g.drawString (text.toString(), rectangle.x, rectangle.y + (rectangle.height - fm.getHeight()) / 2 + fm.getAscent());
            }
        }

        /**
         * The custom editor is offered only while there is at least one draw to list.
         */
        public boolean supportsCustomEditor() {
            Object value = getValue();
            if (value instanceof RejectedDrawsList)
                return !((RejectedDrawsList) value).isEmpty();
            return false;
        }

        public Component getCustomEditor() {
            JPanel panel = new JPanel (new BorderLayout());
            Object value = getValue();
            if (value instanceof RejectedDrawsList) {
                List<Draw> draws = ((RejectedDrawsList) value).getDraws();
                WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
                // The config comes from the first draw, falling back to the winning-numbers config
                // when the snapshot is empty.
                TicketConfig drawConfig = draws.isEmpty() ? wn.getDrawConfig() : draws.get(0).getConfig();
                DrawTableModel model = DrawTableModel.createModel (wn, draws);
                DrawTable table = new DrawTable (drawConfig, model);
                JScrollPane scroll = new JScrollPane (table);
                panel.add (scroll, BorderLayout.CENTER);
            }
            return panel;
        }
    }

}

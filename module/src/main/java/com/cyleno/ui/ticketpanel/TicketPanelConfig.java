package com.cyleno.ui.ticketpanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Shape of one ticket panel of a lottery (the panel-shape and panel-offset elements of a main-panel
 * or bonus-panel): rows, columns, the direction the numbers run, the corner of the first number and
 * the extra boxes skipped before a number.
 */
public class TicketPanelConfig {

    public enum Ordering {
        leftToRight("left-to-right"), rightToLeft("right-to-left"), topToBottom("top-to-bottom"), bottomToTop("bottom-to-top");

        private final String id;

        Ordering(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    public enum FirstNumberPosition {
        topLeft("top-left"), topRight("top-right"), bottomLeft("bottom-left"), bottomRight("bottom-right");

        private final String id;

        FirstNumberPosition(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    private final String poolId;
    private final int rows;
    private final int columns;
    private final Ordering ordering;
    private final FirstNumberPosition firstNumber;
    private final Map<Integer, Integer> offsets = new HashMap<Integer, Integer>();

    /** The pool id is null for the main panel. */
    public TicketPanelConfig(String poolId, int rows, int columns, Ordering ordering, FirstNumberPosition firstNumber) {
        this.poolId = poolId;
        this.rows = rows;
        this.columns = columns;
        this.ordering = ordering;
        this.firstNumber = firstNumber;
    }

    public TicketPanelConfig(int rows, int columns, Ordering ordering, FirstNumberPosition firstNumber, Map<Integer, Integer> offsets, String poolId) {
        this(poolId, rows, columns, ordering, firstNumber);
        this.offsets.putAll(offsets);
    }

    public String getPoolId() {
        return poolId;
    }

    public int getRowCount() {
        return rows;
    }

    public int getColumnCount() {
        return columns;
    }

    public Ordering getNumberOrdering() {
        return ordering;
    }

    public FirstNumberPosition getFirstNumPosition() {
        return firstNumber;
    }

    /** The count of boxes left empty before the number; 0 for most numbers. */
    public int getNumberOffset(int number) {
        Integer offset = offsets.get(number);
        return null == offset ? 0 : offset;
    }

    void setNumberOffset(int number, int offset) {
        offsets.put(number, offset);
    }
}

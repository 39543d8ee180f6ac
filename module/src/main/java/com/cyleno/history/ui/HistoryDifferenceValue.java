/*
 * Holds a history count and a difference for one number or one draw sum, and renders them as
 * display text. Both constructors store the leading value in number1 and the other value in
 * number2, and getHistory and getDifference read them back according to type. At index 0, the
 * DifferenceAndHistory, DifferenceOnly and HistoryAndDifference types all fall back to
 * HistoryOnly. compareTo sorts by the leading value, and toString caches the formatted text.
 */
package com.cyleno.history.ui;

import com.cyleno.history.api.NumberHistory;

class HistoryDifferenceValue
        implements Comparable<HistoryDifferenceValue> {

    /**
     * Leading value: the history count when type is HistoryOnly or HistoryAndDifference, otherwise
     * the difference; it is also the primary sort key.
     */
    private final int number1;
    /**
     * The other value, or 0 where the draw-sum constructor has nothing to put there.
     */
    private final int number2;

    private final HistoryDisplayType type;
    /**
     * Built lazily by toString; it stays valid because every input to format is final.
     */
    private String asString;
    // for proper comparison
    private final int num;
    /**
     * Compared only when num is non-negative, right after num itself.
     */
    private final String pool;


    /**
     * Fetches both values once for the given level, number and pool, then orders them by type;
     * e.g. DifferenceAndHistory at level 3 with history 8 and difference -2 stores number1 -2 and
     * number2 8.
     */
    public HistoryDifferenceValue(NumberHistory history, int level, int num, String pool, HistoryDisplayType type) {
        int numberHistory = history.getHistory(level, num, pool);
        int numberDiff = history.getDifference(level, num, pool);
        this.num = num;
        this.pool = pool;
        // XXX: level이 0일때 의미없는 표현이 되지 않도록 한다.
        switch (type) {
            case HistoryOnly:
                number1 = numberHistory;
                number2 = numberDiff;
                this.type = type;
                break;
            case DifferenceAndHistory:
                // At level 0 the values stay in history-first order to match the HistoryOnly type
                // set below.
                number2 = level == 0 ? numberDiff : numberHistory;
                number1 = level == 0 ? numberHistory : numberDiff;
                this.type = level == 0 ? HistoryDisplayType.HistoryOnly : HistoryDisplayType.DifferenceAndHistory;
                break;
            case DifferenceOnly:
                number2 = level == 0 ? numberDiff : numberHistory;
                number1 = level == 0 ? numberHistory : numberDiff;
                this.type = level == 0 ? HistoryDisplayType.HistoryOnly : HistoryDisplayType.DifferenceOnly;
                break;
            default:
            case HistoryAndDifference:
                number1 = numberHistory;
                number2 = numberDiff;
                this.type = level == 0 ? HistoryDisplayType.HistoryOnly : HistoryDisplayType.HistoryAndDifference;
                break;
        }
    }

    /**
     * Builds a value for a draw sum rather than for a single number; num -1 makes compareTo skip
     * the num and pool tie-breakers.
     */
    public HistoryDifferenceValue(int drawIndex, int sum, int diff, HistoryDisplayType type) {
        num = -1; // for comparison
        pool = "main"; // for comparison
        switch (type) {
            case HistoryOnly:
                number1 = sum;
                // HistoryOnly never shows number2, so 0 is stored instead of diff.
                number2 = 0;
                this.type = type;
                break;
            case DifferenceAndHistory:
                number2 = drawIndex == 0 ? diff : sum;
                number1 = drawIndex == 0 ? sum : diff;
                this.type = drawIndex == 0 ? HistoryDisplayType.HistoryOnly : HistoryDisplayType.DifferenceAndHistory;
                break;
            case DifferenceOnly:
                // After the first draw only the difference is kept, so getHistory returns this 0.
                number2 = drawIndex == 0 ? diff : 0;
                number1 = drawIndex == 0 ? sum : diff;
                this.type = drawIndex == 0 ? HistoryDisplayType.HistoryOnly : HistoryDisplayType.DifferenceOnly;
                break;
            default:
            case HistoryAndDifference:
                number1 = sum;
                number2 = diff;
                this.type = drawIndex == 0 ? HistoryDisplayType.HistoryOnly : HistoryDisplayType.HistoryAndDifference;
                break;
        }
    }

    /**
     * Pads the leading value by its text length so the bracketed part lines up; e.g. num1 5 and
     * num2 12 give +5, four spaces, then three spaces and (12).
     */
    private static String format(int num1, int num2, HistoryDisplayType type) {
        //XXX: should provide better formatting
        switch (type) {
            case HistoryOnly:
                return String.valueOf(num1);
            default:
            case DifferenceAndHistory:
                StringBuilder res = new StringBuilder(10);
                if (num1 > 0) {
                    res.append("+");
                }
                res.append(num1);
                int len = res.length();
                if (len == 1) {
                    res.append("      ");
                } else if (len == 2) {
                    res.append("    ");
                } else if (len == 3) {
                    res.append("  ");
                }
                if (num1 < 0) {
                    res.append(' ');
                }
                res.append("   (");
                res.append(num2);
                res.append(")");

                return res.toString();
            case HistoryAndDifference:
                StringBuilder resh = new StringBuilder(10);
                resh.append(num1);
                // Reuses the len declared in the case above; history carries no sign, so one digit
                // gets four spaces and anything longer gets two.
                len = resh.length();
                if (len == 1) {
                    resh.append("    ");
                } else if (len > 1) {
                    resh.append("  ");
                }
                resh.append("   [");
                if (num2 > 0) {
                    resh.append('+');
                }
                resh.append(num2);
                resh.append("]");
                return resh.toString();
            case DifferenceOnly:
                StringBuilder resd = new StringBuilder(10);
                if (num1 > 0) {
                    resd.append('+');
                }
                resd.append(num1);
                return resd.toString();
        }
    }

    /**
     * Relies on the constructor rule that number1 holds the history exactly for HistoryOnly and
     * HistoryAndDifference.
     */
    int getHistory() {
        if (type == HistoryDisplayType.HistoryAndDifference ||
                type == HistoryDisplayType.HistoryOnly) {
            return number1;
        } else {
            return number2;
        }
    }

    int getDifference() {
        if (type == HistoryDisplayType.HistoryAndDifference ||
                type == HistoryDisplayType.HistoryOnly) {
            return number2;
        } else {
            return number1;
        }
    }

    @Override
    public int compareTo(HistoryDifferenceValue o) {
        // Subtraction yields the ordering of the leading values; ties fall through to num, pool
        // and then number2.
        int res = number1 - o.number1;
        if (0 == res) {
            // Only the receiver's num is checked, so a draw-sum value with num -1 goes straight to
            // number2.
            if (num >= 0) {
                res = num - o.num;
                if (0 == res) {
                    res = pool.compareTo(o.pool);
                }
            }
            if (0 == res) {
                res = number2 - o.number2;
            }
        }
        return res;
    }

    @Override
    public String toString() {
        if (null == asString) {
            asString = format(number1, number2, type);
        }
        return asString;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality covers only number1, number2 and type; num and pool take no part.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HistoryDifferenceValue other = (HistoryDifferenceValue) obj;
        if (this.number1 != other.number1) {
            return false;
        }
        if (this.number2 != other.number2) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal values get equal hashes.
        int hash = 3;
        hash = 17 * hash + this.number1;
        hash = 17 * hash + this.number2;
        hash = 17 * hash + (this.type != null ? this.type.hashCode() : 0);
        return hash;
    }
}

package com.cyleno.ui.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Named hints on how to show values, e.g. "hint_title", "hint_value_type",
 * "hint_number_pool_id", "hint_horizontal_alignment", "hint_monospaced_font".
 */
public final class PresentationHints {

    /** Values of "hint_value_type". */
    public static final String VALUE_TYPE_TICKET_NUMBER = "ticketNumber";
    public static final String VALUE_TYPE_TICKET_NUMBER_ARRAY = "ticketNumberArray";
    public static final String VALUE_TYPE_NUMBER_PAIR = "numberPair";

    private final Map<String, Object> hints = new HashMap<String, Object>();

    private PresentationHints() {
    }

    public static PresentationHints create() {
        return new PresentationHints();
    }

    public void setHint(String name, Object value) {
        hints.put(name, value);
    }

    /** @return the hint's value, or null if it is not set */
    public Object getHint(String name) {
        return hints.get(name);
    }
}

/*
 * Pairs a label with a list of ErrorCode values, storing the list reference exactly as passed in,
 * without copying it.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LabeledList {

    public static final int DEFAULT_INDEX = 0;
    public final String label;
    public final List<ErrorCode> items;

    static {
        Collections.unmodifiableList(new ArrayList<>());
    }

    public LabeledList(String label, List<ErrorCode> items) {
        this.label = label;
        this.items = items;
    }

}

package items;

import ui.adapter.Row;

/**
 * Section header (LabelRow).
 */
public class DateHeaderItem extends Row {

    public final String text;
    public String contentDescription;
    /** A text style resource; 0 keeps the view's own. */
    public int textStyle;

    public DateHeaderItem(String text) {
        this.text = text;
    }

    @Override
    public int getType() {
        return 2;
    }
}

package items;

import ui.adapter.Row;

/**
 * Error or empty state with an optional button (ErrorRow).
 */
public class ClickState extends Row {

    public int iconRes;
    public String hint;
    public String buttonText;
    /** Height in dp; 0 or less keeps the layout's height. */
    public float height;
    /** Id of the DetailsEvent the button posts. */
    public int actionId;

    @Override
    public int getType() {
        return 7;
    }
}

/*
 * Row with no data of its own; only its type, 11, sets it apart.
 */
package items;

import ui.adapter.Row;

/**
 * Welcome card (WelcomeWidgetRow).
 */
public class ContentState extends Row {

    @Override
    public int getType() {
        return 11;
    }
}

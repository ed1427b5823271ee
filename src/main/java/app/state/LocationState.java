package app.state;

import ui.adapter.Row;

/**
 * Asks to turn location on (EnableLocationRow).
 */
public class LocationState extends Row {

    @Override
    public int getType() {
        return 20;
    }
}

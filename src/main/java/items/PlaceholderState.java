package items;

import ui.adapter.Row;

/**
 * Empty space whose position the Home map overlay follows (PlaceholderRowView).
 */
public class PlaceholderState extends Row {

    public final Object owner;
    public int index;
    public float heightDp;

    public PlaceholderState(Object owner) {
        this.owner = owner;
    }

    @Override
    public int getType() {
        return 10;
    }
}

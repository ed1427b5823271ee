package items;

import ui.adapter.Row;

/**
 * "Loading more" row (LoadingIndicatorView).
 */
public class LoadingItem extends Row {

    @Override
    public int getType() {
        return 26;
    }
}

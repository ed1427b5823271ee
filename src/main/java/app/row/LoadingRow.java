/*
 * A BaseEventView fixed to LoadingItem that adds only a constructor.
 */
package app.row;

import android.content.Context;

import items.LoadingItem;

public class LoadingRow extends BaseEventView<LoadingItem> {
    public LoadingRow(Context context) {
        super(context);
    }
}

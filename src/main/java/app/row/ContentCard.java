/*
 * Card bound to a ContentState row that only adds a contentView field for subclasses to assign.
 */
package app.row;

import android.content.Context;
import android.view.View;

import items.ContentState;

public class ContentCard extends BaseEventView<ContentState> {
    public View contentView;

    public ContentCard(Context context) {
        super(context);
    }
}

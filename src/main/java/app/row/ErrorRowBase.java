/*
 * Binds a ClickState item to the error row. It can resize the root, then hands the icon, hint,
 * button text and a ClickDispatcher to the inner IconTextRow.
 */
package app.row;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.ticket.ui.IconTextRow;
import items.ClickState;
import ui.adapter.Row;
import util.DimensionUtils;

public class ErrorRowBase extends BaseEventView {
    public IconTextRow errorView;
    public View errorRoot;

    public ErrorRowBase(Context context) {
        super(context);
    }

    @Override
    public final void bind(final Row row) {
        this.row = (ClickState) row;
        // A height of 0 or less keeps the layout's own height. A height of 48 becomes 48 dp in
        // pixels. errorRoot's parent must supply RelativeLayout params for the cast to hold.
        if (((ClickState) this.row).height > 0.0f) {
            ((RelativeLayout.LayoutParams) this.errorRoot.getLayoutParams()).height = DimensionUtils.dpToPx(getContext(), ((ClickState) this.row).height);
            this.errorRoot.requestLayout();
        }
        this.errorView.bind(((ClickState) this.row).iconRes, ((ClickState) this.row).hint, ((ClickState) this.row).buttonText, new ClickDispatcher(0, this, row));
    }
}

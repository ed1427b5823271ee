/*
 * Binds one of two row kinds, chosen by a type fixed at construction. Type 0 (TYPE_HEADER) treats
 * the item as a DateHeaderItem shown in a TextView. Any other type treats it as a
 * SearchHistoryItem shown in an ExceptionRowViews. Subclasses assign contentView before bind, and
 * an item or view of the wrong class fails at the cast.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;
import app.ui.LabelAccessibilityDelegate;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.SearchHistory;

import cz.cendis.oneticket.R;

import app.ticket.ui.ExceptionRowViews;
import items.DateHeaderItem;
import items.SearchHistoryItem;
import ui.adapter.Row;

public class TypedRow extends BaseEventView {

    /**
     * Final, so a row instance handles only one kind of item for its whole life.
     */
    public final int rowType;
    public View contentView;

    protected static final int TYPE_HEADER = 0;

    public TypedRow(Context context, int rowType) {
        super(context);
        this.rowType = rowType;
    }

    @Override
    public final void bind(Row item) {
        switch (rowType) {
            case TYPE_HEADER:
                DateHeaderItem headerItem = (DateHeaderItem) item;
                row = headerItem;
                String label = getFormattedString(R.string.accessibility_label);
                // On API 28 and above the platform heading flag is used; below that, a delegate
                // built with the label text and true is installed instead.
                if (Build.VERSION.SDK_INT >= 28) {
                    ViewCompat.setAccessibilityHeading(this, true);
                } else {
                    ViewCompat.setAccessibilityDelegate(this, new LabelAccessibilityDelegate(label, true));
                }

                ((TextView) contentView).setText(headerItem.text);
                ((TextView) contentView).setContentDescription(headerItem.contentDescription);

                // A zero style skips the call, so the view keeps the style it already had.
                if (headerItem.textStyle != 0) {
                    ((TextView) contentView).setTextStyle(headerItem.textStyle);
                }

                // Makes the header reachable by focus navigation in both touch and non-touch
                // modes.
                setFocusableInTouchMode(true);
                setFocusable(true);
                break;

            default:
                // Any rowType other than TYPE_HEADER lands here.
                SearchHistoryItem searchItem = (SearchHistoryItem) item;
                row = searchItem;
                ExceptionRowViews exceptionRowView = (ExceptionRowViews) contentView;
                SearchHistory history = searchItem.history;

                // A missing end shows an empty name, as does the description below.
                exceptionRowView.titleView.setText(history.getFrom() != null ? history.getFrom().getName() : "");

                exceptionRowView.subtitleView.setText(history.getTo() != null ? history.getTo().getName() : "");
                // The arrow icon is set on every bind, whatever the history entry holds.
                exceptionRowView.iconView.setImageResource(R.drawable.ico_16_arrow_right);
                View view = (ExceptionRowViews) contentView;
                ViewCompat.setAccessibilityDelegate(view, new AnimationFocusRule());

                // The names are worked out again with the same null rules, for the spoken
                // description.
                String fromName = history.getFrom() != null ? history.getFrom().getName() : "";
                // With station names Alpha and Beta, the description reads the start hint, a
                // space, Alpha, a comma and space, the finish hint, a space, then Beta.
                String toName = history.getTo() != null ? history.getTo().getName() : "";
                ((ExceptionRowViews) contentView).setContentDescription(String.format("%s %s, %s %s",
                        getFormattedString(R.string.home_ticket_start_hint), fromName, getFormattedString(R.string.home_ticket_finish_hint), toName));
                break;
        }
    }
}

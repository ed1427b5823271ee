/*
 * Fills the history row from a HistorySearchItem. It sets a spoken from/to description first, then
 * the origin and destination names as title and subtitle, and finally the history icon.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.content.Context;

import app.ticket.ui.ExceptionRowViews;
import com.peltatec.oneticket.models.SearchHistory;
import cz.cendis.oneticket.R;
import items.HistorySearchItem;
import ui.adapter.Row;

import java.util.Locale;

public class HistorySearchRowBase extends BaseEventView {
    public ExceptionRowViews historyView;

    public HistorySearchRowBase(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        this.row = (HistorySearchItem) row;
        // The description joins the from and to hints with both names. With hints "From" and "To"
        // and stations A and B it reads "From A, To B".
        ViewCompat.setAccessibilityDelegate(this, new AnimationFocusRule());
        setContentDescription(String.format(Locale.US, "%s %s, %s %s", getFormattedString(R.string.home_search_from_input_hint), ((HistorySearchItem) this.row).history.getFrom().getName(), getFormattedString(R.string.home_search_to_input_hint), ((HistorySearchItem) this.row).history.getTo().getName()));
        ExceptionRowViews exceptionRowViews = this.historyView;
        SearchHistory searchHistory = ((HistorySearchItem) this.row).history;
        // A null end leaves the current text of that text view unchanged.
        if (searchHistory.getFrom() != null) {
            exceptionRowViews.titleView.setText(searchHistory.getFrom().getName());
        }
        if (searchHistory.getTo() != null) {
            exceptionRowViews.subtitleView.setText(searchHistory.getTo().getName());
        }
        exceptionRowViews.iconView.setImageResource(R.drawable.ico_24_history);
    }
}

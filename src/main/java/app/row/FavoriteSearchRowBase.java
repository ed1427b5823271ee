/*
 * Fills the favourite-search row from a FavoriteSearchItem. The origin and destination names go
 * into the title and subtitle, and a star icon is set. A spoken description joins the from and to
 * hint strings with both station names.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.content.Context;

import app.ticket.ui.ExceptionRowViews;
import com.peltatec.oneticket.models.FavoriteSearch;
import cz.cendis.oneticket.R;
import items.FavoriteSearchItem;
import ui.adapter.Row;

import java.util.Locale;

public class FavoriteSearchRowBase extends BaseEventView {
    public ExceptionRowViews favoriteView;

    public FavoriteSearchRowBase(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        this.row = (FavoriteSearchItem) row;
        ExceptionRowViews exceptionRowViews = this.favoriteView;
        FavoriteSearch favoriteSearch = ((FavoriteSearchItem) this.row).favoriteSearch;
        // A null end leaves the current text of that text view unchanged.
        if (favoriteSearch.getFrom() != null) {
            exceptionRowViews.titleView.setText(favoriteSearch.getFrom().getName());
        }
        if (favoriteSearch.getTo() != null) {
            exceptionRowViews.subtitleView.setText(favoriteSearch.getTo().getName());
        }
        exceptionRowViews.iconView.setImageResource(R.drawable.ico_24_rating_star);
        ViewCompat.setAccessibilityDelegate(this, new AnimationFocusRule());
        // If the hints read "From" and "To" and the stations are A and B, the description becomes
        // "From A, To B".
        setContentDescription(String.format(Locale.US, "%s %s, %s %s", getFormattedString(R.string.home_search_from_input_hint), ((FavoriteSearchItem) this.row).favoriteSearch.getFrom().getName(), getFormattedString(R.string.home_search_to_input_hint), ((FavoriteSearchItem) this.row).favoriteSearch.getTo().getName()));
    }
}

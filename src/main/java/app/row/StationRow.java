/*
 * Shows one end of a trip from SearchBarParams: an icon, plus either the station's name or a
 * from/to hint. Calls that set the content description or a click listener are redirected instead
 * of being applied to this view.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.ui.StringUtils;
import com.peltatec.btln_framework.views.TextView;
import cz.cendis.oneticket.R;
import items.SearchBarParams;

public class StationRow extends BaseEventView<SearchBarParams> {
    public View container;
    public TextView descView;
    public ImageView icon;
    public TextView titleView;
    public View rootView;
    public View.OnClickListener clickListener;

    public StationRow(Context context) {
        super(context);
    }

    public StationRow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void bind(SearchBarParams searchBarParams) {
        this.row = searchBarParams;
        View view = this.rootView;
        ViewCompat.setAccessibilityDelegate(view, new AnimationFocusRule());
        this.icon.setImageResource(searchBarParams.iconRes);
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.container.setVisibility(searchBarParams.visible ? 0 : 8);
        // With a station, the title takes its name and the description its address through
        // setTextOrHide. The description is then forced to GONE regardless.
        if (searchBarParams.station != null) {
            StringUtils.setTextOrHide(this.titleView, searchBarParams.station.getName());
            StringUtils.setTextOrHide(this.descView, searchBarParams.station.getAddress());
            this.descView.setVisibility(8);
            return;
        }
        this.titleView.setVisibility(0);
        // Without a station the title shows a hint: direction 1 picks the from hint, and any other
        // value picks the to hint.
        this.titleView.setText(searchBarParams.direction == 1 ? R.string.home_search_from_input_hint : R.string.home_search_to_input_hint);
        this.descView.setVisibility(8);
    }

    public TextView getDescView() {
        return this.descView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    @Override
    public void setContentDescription(CharSequence charSequence) {
        // Sends the description to rootView, which also carries the focus delegate set in bind.
        this.rootView.setContentDescription(charSequence);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Stores the listener in clickListener without calling the View implementation, so this
        // call attaches nothing to the view.
        this.clickListener = onClickListener;
    }
}

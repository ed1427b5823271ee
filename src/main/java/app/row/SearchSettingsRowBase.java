/*
 * Renders and animates the search-settings row from a SearchSummaryItem's SearchParams. bind sizes
 * the three filter markers without animation and styles the transfers and sorting labels as either
 * neutral or highlighted. It also sets content descriptions and accessibility delegates. The
 * subclass's click handlers call setFilterState with animation after toggling a flag. sortingText
 * supplies the sorting label for both the visible text and the spoken description. The marker and
 * label fields come from the subclass's view lookup, so inflation must have happened first.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;
import app.ui.SelectionAccessibilityDelegate;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import app.ui.SizeUpdateListener;
import app.ui.StringUtils;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Sorting;
import cz.cendis.oneticket.R;
import items.SearchSummaryItem;
import ui.adapter.Row;
import util.DimensionUtils;

public class SearchSettingsRowBase extends BaseEventView {
    public View accessButton;
    public View bikeButton;
    public View dogsButton;
    public TextView sortLabel;
    public TextView transfersLabel;

    public SearchSettingsRowBase(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        this.row = (SearchSummaryItem) row;
        SearchParams searchParams = ((SearchSummaryItem) this.row).params;
        boolean isAccess = searchParams.isAccess();
        // Passing false applies the final sizes at once, so binding never plays the toggle
        // animation.
        setFilterState(this.accessButton, isAccess, false);
        boolean isBike = searchParams.isBike();
        setFilterState(this.bikeButton, isBike, false);
        setFilterState(this.dogsButton, searchParams.isDogs(), false);
        // A maximum of 5 gets the neutral style, showing only icons and no text. Any other value
        // highlights the label. A value of 0 or below shows the only-direct text, and 2 shows the
        // max-n string formatted with 2.
        if (searchParams.getMaxTransfers() == 5) {
            this.transfersLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_servis_swap, 0, R.drawable.ico_16_arrow_down, 0);
            this.transfersLabel.setText("");
            this.transfersLabel.setBackgroundResource(R.drawable.secondary_btn);
            this.transfersLabel.setTextColorRes(R.color.btln_otText);
        } else {
            this.transfersLabel.setBackgroundResource(R.drawable.transfer_primary_btn);
            this.transfersLabel.setTextColorRes(R.color.btln_otGreenBackText);
            this.transfersLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_servis_swap, 0, R.drawable.ico_16_arrow_down_w, 0);
            if (searchParams.getMaxTransfers() < 1) {
                this.transfersLabel.setText(getResources().getString(R.string.search_results_settings_transfers_only_direct));
            } else {
                this.transfersLabel.setText(getResources().getString(R.string.search_results_settings_transfers_max_n, Integer.valueOf(searchParams.getMaxTransfers())));
            }
        }
        // BY_TIME gets the neutral, text-less style. Every other sorting highlights the label with
        // its name from sortingText, falling back to the title.
        if (searchParams.getSorting() == Sorting.BY_TIME) {
            this.sortLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_servis_sorting, 0, R.drawable.ico_16_arrow_down, 0);
            this.sortLabel.setText("");
            this.sortLabel.setBackgroundResource(R.drawable.secondary_btn);
            this.sortLabel.setTextColorRes(R.color.btln_otText);
        } else {
            this.sortLabel.setText(sortingText(searchParams.getSorting(), true));
            this.sortLabel.setBackgroundResource(R.drawable.sorting_primary_btn);
            this.sortLabel.setTextColorRes(R.color.btln_otGreenBackText);
            this.sortLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_servis_sorting, 0, R.drawable.ico_16_arrow_down_w, 0);
        }
        // The spoken sort text calls sortingText without the title, so an unmapped value adds an
        // empty string to the description.
        this.sortLabel.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_sort, sortingText(searchParams.getSorting(), false)));
        TextView textView = this.sortLabel;
        ViewCompat.setAccessibilityDelegate(textView, new AnimationFocusRule());
        // Follows the same cases as the visible label. A value of 5 speaks the not-set string, a
        // value under 1 speaks the only-direct string, and otherwise the number itself is spoken,
        // for example "3".
        this.transfersLabel.setContentDescription(searchParams.getMaxTransfers() == 5 ? StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_transfers, getResources().getString(R.string.accessibility_search_results_transfers_not_set)) : searchParams.getMaxTransfers() < 1 ? StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_transfers, getResources().getString(R.string.search_results_transfers_only_direct)) : StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_transfers, "" + searchParams.getMaxTransfers()));
        // These are the outer button views, and each gets a delegate built from the current flag.
        // setFilterState separately sets a delegate on each marker's parent.
        View accessView = findViewById(R.id.row_search_filter_btn_acces);
        boolean accessEnabled = searchParams.isAccess();
        ViewCompat.setAccessibilityDelegate(accessView, new SelectionAccessibilityDelegate(accessEnabled));
        View bikeView = findViewById(R.id.row_search_filter_btn_bike);
        boolean bikeEnabled = searchParams.isBike();
        ViewCompat.setAccessibilityDelegate(bikeView, new SelectionAccessibilityDelegate(bikeEnabled));
        View dogsView = findViewById(R.id.row_search_filter_btn_dogs);
        boolean isDogs = searchParams.isDogs();
        ViewCompat.setAccessibilityDelegate(dogsView, new SelectionAccessibilityDelegate(isDogs));
    }

    /**
     * Maps BY_TIME, CHEAPEST and FASTEST to their labels. Any other value gives the sorting title
     * when withTitle is true, and an empty string otherwise.
     */
    public final String sortingText(Sorting sorting, boolean withTitle) {
        switch (sorting) {
            case BY_TIME:
                return StringUtils.getFormattedString(getContext(), R.string.search_results_sorting_time);
            case CHEAPEST:
                return StringUtils.getFormattedString(getContext(), R.string.search_results_sorting_cheapest);
            case FASTEST:
                return StringUtils.getFormattedString(getContext(), R.string.search_results_sorting_fastest);
            default:
                return withTitle ? StringUtils.getFormattedString(getContext(), R.string.search_results_sorting_title) : "";
        }
    }

    public final void setFilterState(View view, boolean selected, boolean animate) {
        // Sizes are in dp: 40 marks selected and 20 unselected. targetSize starts at 40 and drops
        // to 20 when the state is unselected.
        float targetSize = 40.0f;
        if (animate) {
            float startSize = selected ? 20.0f : 40.0f;
            if (!selected) {
                targetSize = 20.0f;
            }
            // Animates from the opposite size to the target, so selecting goes from 20 to 40 dp
            // and deselecting from 40 to 20 dp. The animation runs for 300 ms with an overshoot of
            // tension 1.0, and SizeUpdateListener gets each value.
            ValueAnimator animator = ValueAnimator.ofInt(DimensionUtils.dpToPx(view.getContext(), startSize, targetSize));
            animator.addUpdateListener(new SizeUpdateListener(view));
            animator.setInterpolator(new OvershootInterpolator(1.0f));
            animator.setDuration(300L);
            animator.start();
        } else {
            Context context = getContext();
            if (!selected) {
                targetSize = 20.0f;
            }
            // Without animation, the final size goes to width and height at once and a layout pass
            // is requested.
            int sizePx = DimensionUtils.dpToPx(context, targetSize);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = sizePx;
            layoutParams.width = sizePx;
            view.requestLayout();
        }
        // The marker's parent must be a View. It gets a fresh SelectionAccessibilityDelegate built
        // from the new state after every call, animated or not.
        View parent = (View) view.getParent();
        ViewCompat.setAccessibilityDelegate(parent, new SelectionAccessibilityDelegate(selected));
    }
}

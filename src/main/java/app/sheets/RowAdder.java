/*
 * Runnable that, when run, appends one tappable row and a divider to the SheetHost's rows
 * container. The row is a full-width, 50 dp TextView with an icon 10 dp left of its label and the
 * given click listener. The divider is 1 dp high and inset 30 dp from the left.
 */
package app.sheets;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peltatec.btln_framework.views.TextView;

import util.DimensionUtils;
import cz.cendis.oneticket.R;

public final class RowAdder implements Runnable {
    public final SheetHost owner;
    public final int iconRes;
    public final String label;
    public final View.OnClickListener clickListener;

    public RowAdder(SheetHost owner, int iconRes, String label, View.OnClickListener clickListener) {
        this.owner = owner;
        this.iconRes = iconRes;
        this.label = label;
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        SheetHost sheetHost = RowAdder.this.owner;
        int iconRes = RowAdder.this.iconRes;
        String label = RowAdder.this.label;
        View.OnClickListener clickListener = RowAdder.this.clickListener;
        // 8 is View.GONE: the first row added while the container is hidden makes it visible and
        // clears what it held, and later rows append below it while it stays visible.
        if (sheetHost.rows.getVisibility() == 8) {
            sheetHost.rows.setVisibility(View.VISIBLE);
            sheetHost.rows.removeAllViews();
        }

        TextView row = new TextView(sheetHost.getContext());
        row.setText(label);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextStyle(R.style.btln_ts_Headline2);
        row.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        row.setCompoundDrawablePadding(DimensionUtils.dpToPx(sheetHost.getContext(), 10));
        row.setOnClickListener(clickListener);
        // Height is converted from dp to pixels for the device density.
        sheetHost.rows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(sheetHost.getContext(), 50));

        View divider = new View(sheetHost.getContext());
        divider.setBackgroundColor(sheetHost.getContext().getResources().getColor(R.color.btln_otGrayBack));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(sheetHost.getContext(), 1));
        params.setMargins(DimensionUtils.dpToPx(sheetHost.getContext(), 30), 0, 0, 0);
        sheetHost.rows.addView(divider, params);
    }
}

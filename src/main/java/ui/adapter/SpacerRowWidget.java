/*
 * Widget for SpacerRow: an empty child view makes a vertical gap, and its height is set on each
 * bind from the row's dp value.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import util.DimensionUtils;

public final class SpacerRowWidget extends RowWidget {
	
	public View spacer;
	
	public SpacerRowWidget(Context context) {
		super(context);
		spacer = new View(context);
		addView(spacer, new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public final void bindRow(Row row) {
		// Overrides bindRow entirely, so bind and bindData are not called; the cast fails for any
		// row that is not a SpacerRow.
		this.row = (SpacerRow) row;
		final ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
		layoutParams.height = DimensionUtils.dpToPxOrDefault(getContext(), ((SpacerRow) row).height, 0);
		spacer.requestLayout();
	}
	
}

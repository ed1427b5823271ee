/*
 * Base for row views. bindRow stores the row in the public field, then calls bind and then
 * bindData, both empty here, so subclasses override either hook to fill their views.
 * getFormattedString formats a string resource with arguments.
 */
package ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RowWidget<ROW_CLS extends Row> extends RelativeLayout {
	
	public ROW_CLS row;
	
	public void bindRow(final ROW_CLS row) {
		this.row = row;
		bind(row);
		bindData(row);
	}
	
	/**
	 * Row classes fill their views in bind or bindData; bindRow calls both.
	 */
	public void bind(final ROW_CLS row) {
	}
	
	public void bindData(final ROW_CLS row) {
	}
	
	public final String getFormattedString(int res, Object... formatArguments) {
		Resources resources = getResources();
		return resources.getString(res, formatArguments);
	}
	
	public RowWidget(Context context) {
		super(context);
	}
	
	public RowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}

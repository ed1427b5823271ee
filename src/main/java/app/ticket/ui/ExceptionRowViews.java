/*
 * Layout that only holds references to an icon, a row view, and title and subtitle labels, all
 * assigned from outside; it has no behaviour of its own.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

public class ExceptionRowViews extends RelativeLayout {
	public ImageView iconView;
	public View rowView;
	public TextView subtitleView;
	public TextView titleView;

	public ExceptionRowViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

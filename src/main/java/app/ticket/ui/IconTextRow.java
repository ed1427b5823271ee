/*
 * Row with an icon, a title and a subtitle, all filled in by one call to bind.
 */
package app.ticket.ui;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;


public class IconTextRow extends RelativeLayout {
	public TextView titleView;
	public TextView subtitleView;
	public ImageView iconView;
	public OnClickListener clickListener;

	public IconTextRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void bind(int iconResId, String subtitle, String title, OnClickListener clickListener) {
		// A resource id of 0 leaves the current icon in place.
		if (iconResId != 0)
			iconView.setImageResource(iconResId);
		subtitleView.setText(subtitle);
		titleView.setText(title);
		// A null title hides the title view; GONE also frees its space instead of leaving an empty
		// gap.
		titleView.setVisibility(title != null ? VISIBLE : GONE);
		// Each bind installs a fresh accessibility delegate on the title.
		ViewCompat.setAccessibilityDelegate(titleView, new AnimationFocusRule());
		this.clickListener = clickListener;
	}
}

package app.ticket.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Empty RelativeLayout base; subclasses supply all content.
 */
public class ViewPlaceholder extends RelativeLayout {

	public ViewPlaceholder(Context context) {
		super(context);
	}
}

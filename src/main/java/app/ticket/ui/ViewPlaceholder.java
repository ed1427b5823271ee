package app.ticket.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Empty RelativeLayout base; subclasses supply all content.
 */
public class ViewPlaceholder extends RelativeLayout {
	/** Read where the ISIC row is first used (its value is not used). */
	public static final int DEFAULT_VALUE = 0;

	public ViewPlaceholder(Context context) {
		super(context);
	}
}

/*
 * Blank widget the adapter builds for view type -1 and for unknown types.
 */
package ui.adapter;

import android.content.Context;

public final class EmptyRowWidget extends RowWidget {
	
	public EmptyRowWidget(Context context) {
		super(context);
	}
	
}

/*
 * Base layout for a row that exposes one edit field; subclasses assign editText once their layout
 * is bound.
 */
package app.ticket.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.EditText;

public class EditTextRow extends RelativeLayout {
	public EditText editText;
	public EditTextRow(Context context) {
		super(context);
	}
}

/*
 * Holds the views and state shared by the wheelchair assistance row: the guide label, the
 * description input, a type selector created with the row, and the Asistence it edits.
 */
package app.ticket.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.EditText;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Asistence;

import app.ui.WheelChairSelector;

public class WheelChairRowBase extends RelativeLayout {
	public TextView guideLabel;
	public EditText descInput;
	public final WheelChairSelector<Asistence.WHEEL_CHAIR_TYPE> typeSelector = new WheelChairSelector<Asistence.WHEEL_CHAIR_TYPE>();
	public Asistence asistence;

	public WheelChairRowBase(Context context) {
		super(context);
	}
}

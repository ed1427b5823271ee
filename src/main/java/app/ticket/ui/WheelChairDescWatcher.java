/*
 * After every change to the wheelchair description field, its full text is copied into the
 * Asistence object. The two earlier callbacks do nothing.
 */
package app.ticket.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.peltatec.oneticket.models.Asistence;

public final class WheelChairDescWatcher implements TextWatcher {
	public final Asistence asistence;

	public WheelChairDescWatcher(Asistence asistence) {
		this.asistence = asistence;
	}

	@Override
	public final void beforeTextChanged(CharSequence chars, int i, int i1, int i2) {
		
	}

	@Override
	public final void onTextChanged(CharSequence chars, int i, int i1, int i2) {
		
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		asistence.setWheelChairDesc(editable.toString());
	}
}

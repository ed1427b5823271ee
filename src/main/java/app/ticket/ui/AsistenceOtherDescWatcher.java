/*
 * After every change to the edit field, including a programmatic setText, the field's full text is
 * copied into the shared Asistence object. The two earlier callbacks do nothing.
 */
package app.ticket.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.peltatec.oneticket.models.Asistence;

public final class AsistenceOtherDescWatcher implements TextWatcher {
	public final Asistence asistence;

	public AsistenceOtherDescWatcher(Asistence asistence) {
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
		asistence.setOtherDesc(editable.toString());
	}
}

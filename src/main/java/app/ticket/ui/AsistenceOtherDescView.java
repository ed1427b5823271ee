/*
 * Row holding a single edit field, bound with the AndroidAnnotations view pattern. The constructor
 * registers this view on its own notifier. onFinishInflate then inflates the layout into this view
 * once and notifies, which calls onViewChanged. That method looks up the edit field by id and
 * stores it in the inherited editText.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.EditText;

import cz.cendis.oneticket.R;

public final class AsistenceOtherDescView extends EditTextRow implements HasViews, OnViewChangedListener {
	public boolean inflated = false;
	public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

	public AsistenceOtherDescView(Context context) {
		super(context);
		mainInjectVariable();
	}
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }
	@Override
	public final void onViewChanged(HasViews finder) {
		editText = (EditText) finder.internalFindViewById(R.id.view_asistence_other_desc);
	}
	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		// The inflated flag stops a second call from adding the layout's children again.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_asistence_other, this);
			binder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}
}

/*
 * Clickable row bound with the AndroidAnnotations view pattern. The constructor registers this
 * view on its own notifier before anything is inflated. onFinishInflate inflates the row layout
 * into this view once and then notifies. That notification calls onViewChanged, where the whole
 * row receives its click listener.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;
import widgets.ActionClickListener;

public final class IsicRowView extends ViewPlaceholder implements HasViews, OnViewChangedListener {

	public IsicRowView(final Context context) {
		super(context);
		mainInjectVariable();
	}
	/**
	 * Both fields are initialised before the constructor body runs, so binder already exists when
	 * mainInjectVariable uses it.
	 */
	public boolean inflated = false;
	public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }
	@Override
	public final void onViewChanged(HasViews finder) {
		setOnClickListener(new ActionClickListener(this, 9));
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_isic_row, this);
			binder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}
}

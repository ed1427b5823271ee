package app.ticket.ui;

import android.content.Context;
import android.view.View;

import app.binding.ViewFinder;
import app.binding.ViewLifecycle;
import app.injection.ViewInjector;
import cz.cendis.oneticket.R;
import widgets.ActionClickListener;

/**
 * Clickable row inflated once from its layout; during binding the click handler is attached to the
 * whole row.
 */
public final class IsicRowView extends ViewPlaceholder implements ViewFinder, ViewLifecycle {

	public IsicRowView(final Context context) {
		super(context);
		mainInjectVariable();
	}
	/**
	 * Field initializers run after super(context) and before the rest of the constructor, so
	 * binder exists when mainInjectVariable runs.
	 */
	public boolean inflated = false;
	public final ViewInjector binder = new ViewInjector(1);
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = binder;
        ViewInjector.inject(this);
        ViewInjector.current = previous;
    }
	@Override
	public final void bindViews(ViewFinder finder) {
		setOnClickListener(new ActionClickListener(this, 9));
	}

	@Override
	public final <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_isic_row, this);
			binder.bind(this);
		}
		super.onFinishInflate();
	}
}

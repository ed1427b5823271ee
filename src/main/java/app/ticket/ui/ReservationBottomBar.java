package app.ticket.ui;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import app.binding.ViewFinder;
import app.binding.ViewLifecycle;
import app.data.AppBus;
import app.injection.ViewInjector;
import cz.cendis.oneticket.R;

/**
 * Bottom bar whose child views are inflated from a layout on the first onFinishInflate and then
 * bound through its own ViewInjector.
 */
public final class ReservationBottomBar extends CountdownView implements ViewFinder, ViewLifecycle {
	public boolean inflated = false;
	public final ViewInjector binder = new ViewInjector(1);
	public ReservationBottomBar(Context context) {
		super(context);
		mainInjectVariable();
	}
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = binder;
        ViewInjector.inject(this);
        // Assigned while binder is still the current injector, before the previous one is
        // restored.
        eventBus = AppBus.getInstance(getContext());
        ViewInjector.current = previous;
    }
	@Override
	public final void bindViews(ViewFinder finder) {
		editButton = finder.findView(R.id.view_reservation_bottom_bar_edit_btn);
		countdownLabel = (TextView) finder.findView(R.id.view_reservation_bottom_bar_countdown);
	}
	@Override
	public final <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		// The inflated flag limits inflation and binding to one run even if onFinishInflate is
		// called again.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_reservation_bottom_bar, this);
			binder.bind(this);
		}
		super.onFinishInflate();
	}
}

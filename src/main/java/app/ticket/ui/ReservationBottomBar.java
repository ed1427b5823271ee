/*
 * Reservation bottom bar built on CountdownView with the AndroidAnnotations view pattern. The
 * constructor registers this view on its own notifier and sets the inherited event bus.
 * onFinishInflate inflates the layout once and notifies, so onViewChanged can fill the inherited
 * header and countdown fields.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import app.data.AppBus;
import cz.cendis.oneticket.R;

public final class ReservationBottomBar extends CountdownView implements HasViews, OnViewChangedListener {
	public boolean inflated = false;
	public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
	public ReservationBottomBar(Context context) {
		super(context);
		mainInjectVariable();
	}
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bus is assigned in the constructor, before inflation, so it is in place before the
        // bound views are.
        eventBus = AppBus.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previous);
    }
	@Override
	public final void onViewChanged(HasViews finder) {
		// The edit button is stored as the header view; the generic lookup takes its type from the
		// field it is assigned to.
		headerView = finder.internalFindViewById(R.id.view_reservation_bottom_bar_edit_btn);
		countdownText = (TextView) finder.internalFindViewById(R.id.view_reservation_bottom_bar_countdown);
	}
	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_reservation_bottom_bar, this);
			binder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}
}

/*
 * Exception or exclusion card bound with the AndroidAnnotations view pattern. The constructor
 * registers this view on its own notifier and fetches the navigator. onFinishInflate inflates the
 * layout once and notifies. onViewChanged then stores the title and description views and makes
 * the root view open a web page when tapped.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

public final class ExceptionView extends ExceptionExclusionView implements HasViews, OnViewChangedListener {
	public boolean inflated = false;
	public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

	public ExceptionView(Context context) {
		super(context);
		mainInjectVariable();
	}
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The navigator is fetched while the view is built, so it is in place before any click can
        // reach the root listener.
        helper = AppNavigator.getNavigator(getContext());
        OnViewChangedNotifier.replaceNotifier(previous);
    }
	@Override
	public final void onViewChanged(HasViews finder) {
		descView = (TextView) finder.internalFindViewById(R.id.view_exception_msg);
		titleView = (TextView) finder.internalFindViewById(R.id.view_exception_title);
		View root = finder.internalFindViewById(R.id.view_exception_root);
		if (root != null) {
			root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title and URL are read at click time, so they follow the models current
					// then; the exception's URL is used whenever an exception is set.
					helper.showWebPage(getTitle(), exception != null ? exception.getUrl() : exclusion.getUrl());
				}
			});
		}
	}
	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_exception, this);
			binder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}
}

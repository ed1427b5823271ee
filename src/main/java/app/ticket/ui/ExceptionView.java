package app.ticket.ui;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import app.binding.ViewFinder;
import app.binding.ViewLifecycle;
import app.injection.ViewInjector;
import cz.cendis.oneticket.R;

/**
 * Exception or exclusion card inflated once from its layout; tapping it opens the item's web page.
 */
public final class ExceptionView extends ExceptionExclusionView implements ViewFinder, ViewLifecycle {
	public boolean inflated = false;
	public final ViewInjector binder = new ViewInjector(1);

	public ExceptionView(Context context) {
		super(context);
		mainInjectVariable();
	}
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = binder;
        ViewInjector.inject(this);
        // Fetched while this view's binder is still current, before the previous injector is
        // restored.
        helper = AppNavigator.getNavigator(getContext());
        ViewInjector.current = previous;
    }
	@Override
	public final void bindViews(ViewFinder finder) {
		descView = (TextView) finder.findView(R.id.view_exception_msg);
		titleView = (TextView) finder.findView(R.id.view_exception_title);
		View root = finder.findView(R.id.view_exception_root);
		// The click listener is attached only if the layout contains the root id.
		if (root != null) {
			root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the exception's URL when an exception is set, otherwise the
					// exclusion's; the title is computed at tap time.
					helper.showWebPage(getTitle(), exception != null ? exception.getUrl() : exclusion.getUrl());
				}
			});
		}
	}
	@Override
	public final <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_exception, this);
			binder.bind(this);
		}
		super.onFinishInflate();
	}
}

package app.row;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import inject.ViewInjector;
import binding.ViewFinder;
import binding.ViewLifecycle;

/**
 * Loading indicator row for R.layout.row_loading_indicator. Nothing in it is bound or clickable.
 */
public final class LoadingIndicatorView extends LoadingRow implements ViewFinder, ViewLifecycle {

    public LoadingIndicatorView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = __viewBinder;
        // Here eventBus is set before register, unlike the other rows. Both run while __viewBinder
        // is current.
        eventBus = AppBus.getInstance(getContext());
        ViewInjector.register(this);
        ViewInjector.current = previous;
    }

    /**
     * The layout has no views to bind.
     */
    @Override
    public final void bindViews(ViewFinder finder) {
    }

    public final ViewInjector __viewBinder = new ViewInjector(1);
    public boolean __initialized = false;

    @Override
    public final <T extends View> T findView(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        // Inflate and inject happen at most once per view.
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_loading_indicator, this);
            this.__viewBinder.inject(this);
        }

        super.onFinishInflate();
    }
}

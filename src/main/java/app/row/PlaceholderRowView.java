package app.row;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import binder.ViewFinder;
import binder.ViewLifecycle;
import cz.cendis.oneticket.R;
import inject.ViewInjector;

/**
 * Row view that inflates row_placeholder into itself the first time inflation finishes, then lets
 * its own injector fill placeholderView.
 */
public final class PlaceholderRowView extends PlaceholderRow implements ViewFinder, ViewLifecycle {
    public final ViewInjector injector;
    public boolean inflated;

    public PlaceholderRowView(Context context) {
        super(context);
        this.injector = new ViewInjector(1);
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        ViewInjector previousInjector = ViewInjector.current;
        ViewInjector.current = this.injector;
        ViewInjector.attach(this);
        this.eventBus = AppBus.getInstance(getContext());
        // Restoring the saved injector lets an enclosing view that is still being constructed keep
        // registering with its own.
        ViewInjector.current = previousInjector;
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from inflating the layout a second time and
        // duplicating the children.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_placeholder, this);
            this.injector.inject(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        this.placeholderView = viewFinder.findView(R.id.row_placeholder_root);
    }

    @Override
    public final <T extends View> T findView(int id) {
        return findViewById(id);
    }
}

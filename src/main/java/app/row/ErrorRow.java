package app.row;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import app.ticket.ui.IconTextRow;
import binder.ViewFinder;
import binder.ViewLifecycle;
import cz.cendis.oneticket.R;
import inject.ViewInjector;

/**
 * Inflates row_error and binds errorView and errorRoot. ErrorRowBase.bind dereferences both, so
 * the layout must contain these ids.
 */
public final class ErrorRow extends ErrorRowBase implements ViewFinder, ViewLifecycle {
    public final ViewInjector injector;
    public boolean inflated;

    public ErrorRow(Context context) {
        super(context);
        this.injector = new ViewInjector(1);
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        ViewInjector previousInjector = ViewInjector.current;
        ViewInjector.current = this.injector;
        ViewInjector.attach(this);
        // The bus is set here, before any bind, because the click listener in ErrorRowBase posts
        // through it.
        this.eventBus = AppBus.getInstance(getContext());
        ViewInjector.current = previousInjector;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating row_error twice.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_error, this);
            this.injector.inject(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        // The view with this id must be an IconTextRow, or the cast throws.
        this.errorView = (IconTextRow) viewFinder.findView(R.id.row_error_view);
        this.errorRoot = viewFinder.findView(R.id.row_error_root);
    }

    @Override
    public final <T extends View> T findView(int id) {
        return findViewById(id);
    }
}

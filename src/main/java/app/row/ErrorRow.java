/*
 * Builds the error row view. The constructor registers the row with its own view-change notifier
 * and takes the shared event bus. The first onFinishInflate inflates the error layout into the row
 * and fires the notifier, and onViewChanged then resolves errorView and errorRoot. The inherited
 * bind uses both fields, so it only works after inflation has finished.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import app.ticket.ui.IconTextRow;
import cz.cendis.oneticket.R;

public final class ErrorRow extends ErrorRowBase implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injector;
    public boolean inflated;

    public ErrorRow(Context context) {
        super(context);
        this.injector = new OnViewChangedNotifier();
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.eventBus = AppBus.getInstance(getContext());
        // Puts back whichever notifier was current before, so views built later do not register
        // with this row's notifier.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps inflation and the view lookup to one run per instance, even if
        // onFinishInflate is called again.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_error, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.errorView = (IconTextRow) viewFinder.internalFindViewById(R.id.row_error_view);
        this.errorRoot = viewFinder.internalFindViewById(R.id.row_error_root);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}

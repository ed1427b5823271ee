/*
 * Header row. It passes TYPE_HEADER to TypedRow, so bind always takes the date-header branch.
 * After onFinishInflate inflates row_label, onViewChanged stores the label text view in
 * contentView, which that branch casts to TextView. Construction injects only the event bus, and
 * the inflate-once guard keeps a repeated onFinishInflate from adding a second copy of the layout.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.data.AppBus;

public final class LabelRow extends TypedRow implements HasViews, OnViewChangedListener {

    public LabelRow(Context context) {
        super(context, TYPE_HEADER);
        // register with this view's own injector, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(__viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // The view with this id must be a TextView, because TypedRow's header branch casts
        // contentView to TextView.
        contentView = (TextView)finder.internalFindViewById(R.id.row_label_text_view);
    }

    public final OnViewChangedNotifier __viewBinder = new OnViewChangedNotifier();
    public boolean __initialized = false;

    @Override
    public final <T extends View> T internalFindViewById(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_label, this);
            this.__viewBinder.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}

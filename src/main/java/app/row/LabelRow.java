package app.row;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import inject.ViewInjector;
import binding.ViewFinder;
import binding.ViewLifecycle;

/**
 * Header row. It always uses TYPE_HEADER, so every bound item must be a DateHeaderItem.
 */
public final class LabelRow extends TypedRow implements ViewFinder, ViewLifecycle {

    public LabelRow(Context context) {
        super(context, TYPE_HEADER);
        // register with this view's own injector, then restore the previous one
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = __viewBinder;
        ViewInjector.register(this);
        eventBus = AppBus.getInstance(getContext());
        ViewInjector.current = previous;
    }

    @Override
    public final void bindViews(ViewFinder finder) {
        // Must be a TextView, because TypedRow casts contentView to TextView when binding a
        // header.
        contentView = (TextView)finder.findView(R.id.row_label_text_view);
    }

    public final ViewInjector __viewBinder = new ViewInjector(1);
    public boolean __initialized = false;

    @Override
    public final <T extends View> T findView(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        // Inflate and inject run at most once per view, even if onFinishInflate is called again.
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_label, this);
            this.__viewBinder.inject(this);
        }

        super.onFinishInflate();
    }
}

package widgets;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import injection.ViewInjector;
import binding.ViewFinder;
import binding.ViewLifecycle;

public final class SimpleTextWidgetView extends SimpleTextWidget implements ViewFinder, ViewLifecycle {

    public final ViewInjector injector = new ViewInjector(1);
    public boolean inflated = false;

    public SimpleTextWidgetView(Context context) {
        super(context);
        // Swaps in this view's injector only for registration, then restores the previous one, so
        // injectors of other views are not affected.
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = injector;
        ViewInjector.register(this);
        ViewInjector.current = previous;
    }

    @Override
    public final void bindViews(ViewFinder finder) {
        // The views exist only from here on. updateSeparator then rebinds the model that was
        // skipped in the constructor.
        this.titleView = finder.findView(R.id.btln_widget_simple_text_title_label);
        this.hintView = finder.findView(R.id.btln_widget_simple_text_hint_label);
        updateSeparator();
    }

    @Override
    public final <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // This guard makes sure the layout is inflated and injected only once, even if
        // onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.btln_widget_simple_text, this);
            injector.inject(this);
        }
        super.onFinishInflate();
    }
}

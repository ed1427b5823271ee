package app.ticket.ui;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.EditText;

import app.binding.ViewFinder;
import app.binding.ViewLifecycle;
import app.injection.ViewInjector;
import cz.cendis.oneticket.R;

/**
 * Text-entry row for the other-assistance description; its layout is inflated into this view and
 * bound once.
 */
public final class AsistenceOtherDescView extends EditTextRow implements ViewFinder, ViewLifecycle {
	public boolean inflated = false;
	public final ViewInjector binder = new ViewInjector(1);

	public AsistenceOtherDescView(Context context) {
		super(context);
		mainInjectVariable();
	}
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = binder;
        ViewInjector.inject(this);
        ViewInjector.current = previous;
    }
	@Override
	public final void bindViews(ViewFinder finder) {
		// Null if the inflated layout lacks this id; the cast requires the id to name an EditText.
		editText = (EditText) finder.findView(R.id.view_asistence_other_desc);
	}
	@Override
	public final <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		// Without this guard, a second onFinishInflate would inflate the layout again and add
		// duplicate children.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_asistence_other, this);
			binder.bind(this);
		}
		super.onFinishInflate();
	}
}

package app.row;

import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;

import app.data.AppBus;
import app.events.UIInvalidateEvent;
import ui.adapter.Row;
import ui.adapter.RowWidget;

/**
 * Subscribes to eventBus only while attached; a subclass that leaves eventBus null is never
 * registered.
 */
public abstract class BaseEventView<T extends Row> extends RowWidget<T> {

    public AppBus eventBus;

    /**
     * The bound row as the price and route cards keep it.
     */
    public T item;

    public BaseEventView(Context context) {
        super(context);
    }

    /** A string resource of this view's context, as the price and route cards read it. */
    public String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != eventBus) {
            eventBus.register(this);
        }
    }

    /**
     * Not final so subclasses can extend it; overrides must call super or the view stays
     * registered.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != eventBus) {
            eventBus.unregister(this);
        }
    }

    @Subscribe
    public void onUpdateUi(UIInvalidateEvent event) {
        // do nothing
    }

    public BaseEventView(Context context, AttributeSet set) {
        super(context, set);
    }
}

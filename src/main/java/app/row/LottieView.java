/*
 * Connects LottieRow to the row_lottie layout. The constructor registers this view with its own
 * OnViewChangedNotifier and injects the event bus. onFinishInflate inflates the layout once and
 * notifies, so onViewChanged assigns animationView and container. bind uses both fields, so it
 * must run after inflation.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import cz.cendis.oneticket.R;

import app.data.AppBus;

public final class LottieView extends LottieRow implements HasViews, OnViewChangedListener {


    public LottieView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(__viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        animationView = (LottieAnimationView)finder.internalFindViewById(R.id.row_lottie_animation);
        // Must be the ConstraintLayout that holds the animation view, because bind clones and
        // applies constraints on it using the animation view's id.
        container = (ConstraintLayout)finder.internalFindViewById(R.id.row_lottie_container);
    }

    public final OnViewChangedNotifier __viewBinder = new OnViewChangedNotifier();
    public boolean __initialized = false;

    @Override
    public final <T extends View> T internalFindViewById(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        // Prevents a second inflation and a second notify if onFinishInflate runs again.
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_lottie, this);
            this.__viewBinder.notifyViewChanged(this);
        }

        // Called whether or not inflation happened on this call.
        super.onFinishInflate();
    }
}

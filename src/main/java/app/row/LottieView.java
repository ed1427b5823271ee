package app.row;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import inject.ViewInjector;
import binding.ViewFinder;
import binding.ViewLifecycle;

/**
 * Banner row for R.layout.row_lottie.
 */
public final class LottieView extends LottieRow implements ViewFinder, ViewLifecycle {


    public LottieView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        ViewInjector previous = ViewInjector.current;
        // __viewBinder is already set, because field initializers run right after super(context).
        ViewInjector.current = __viewBinder;
        ViewInjector.register(this);
        eventBus = AppBus.getInstance(getContext());
        ViewInjector.current = previous;
    }

    @Override
    public final void bindViews(ViewFinder finder) {
        animationView = (LottieAnimationView)finder.findView(R.id.row_lottie_animation);
        // LottieRow clones and edits this container's constraints, so it must be the
        // ConstraintLayout holding the animation view.
        container = (ConstraintLayout)finder.findView(R.id.row_lottie_container);
    }

    public final ViewInjector __viewBinder = new ViewInjector(1);
    public boolean __initialized = false;

    @Override
    public final <T extends View> T findView(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        // Inflate and inject happen only once per view, even if onFinishInflate runs again.
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_lottie, this);
            this.__viewBinder.inject(this);
        }

        super.onFinishInflate();
    }
}

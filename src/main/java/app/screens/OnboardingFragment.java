/*
 * Drives the onboarding animation's effect on the layout. While it plays, the main content and
 * footer are hidden behind a loading view, and they are shown again when it ends. A ReloadEvent
 * moves on to the first tutorial page.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.peltatec.oneticket.utils.Navigator;

import cz.cendis.oneticket.R;
import app.events.ReloadEvent;
import app.tracking.TrackingEvents;

/**
 * First-run screen. It plays the onboarding animation and, on ReloadEvent, replaces itself with
 * the first tutorial page.
 */
public class OnboardingFragment extends BaseTicketFragment {

    public LottieAnimationView animationView;
    public View mainContentView;
    public View footerView;
    public View loadingView;

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.not_used;
    }

    @Override
    public final void initApiService() {
        super.initApiService();

        // setup animation view -------------------------------------------------------------------------------------

        this.animationView.enableMergePathsForKitKatAndAbove(true);
        this.animationView.setImageAssetsFolder("images");
        this.animationView.addAnimatorListener(new AnimatorListenerAdapter() {
        });
        this.animationView.setAnimation(R.raw.onboarding);
        this.animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                OnboardingFragment fragment = OnboardingFragment.this;
                fragment.mainContentView.setVisibility(View.VISIBLE);
                fragment.footerView.setVisibility(View.VISIBLE);
                fragment.loadingView.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                OnboardingFragment fragment = OnboardingFragment.this;
                View view = fragment.mainContentView;
                // Only mainContentView is null-checked; once it is set, the footer and loading
                // view are used as well, so all three are expected to be bound together.
                if (view != null) {
                    view.setVisibility(View.GONE);
                    fragment.footerView.setVisibility(View.GONE);
                    fragment.loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
        this.animationView.playAnimation();
    }

    @Override
    public final boolean isBlockingBack() {
        return true;
    }

    /**
     * Runs for each ReloadEvent the event bus delivers to this fragment.
     */
    @Subscribe
    public void onPositionEnabled(ReloadEvent reloadEvent) {
        openNextScreen();
    }

    /**
     * Pops the current entry before pushing the tutorial page with no animation, not from the
     * bottom, and with pausePrevious set; the new page gets an empty argument bundle.
     */
    public final void openNextScreen() {
        this.settings.popBackStack(true);
        Navigator navigator = this.settings;
        Bundle bundle = new Bundle();
        TutorialFragment2 fragment = new TutorialFragment2();
        fragment.setArguments(bundle);
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.fromBottom = false;
        options.animate = false;
        options.pausePrevious = true;
        navigator.pushFragment(fragment, options);
    }
}

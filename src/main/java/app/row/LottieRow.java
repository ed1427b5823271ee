/*
 * Shows a banner's Lottie animation. bind restarts playback only when the item's animation
 * resource differs from the one last played, and it can apply the item's dimension ratio to the
 * animation inside its ConstraintLayout.
 */
package app.row;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.airbnb.lottie.LottieAnimationView;

import items.BannerItem;
import ui.adapter.Row;

public class LottieRow extends BaseEventView {

    public LottieAnimationView animationView;
    public ConstraintLayout container;

    /**
     * Starts at 0, so the first bind of any nonzero animation loads and plays it.
     */
    public int currentAnimation = 0;

    public LottieRow(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row item) {
        BannerItem bannerItem = (BannerItem) item;
        row = bannerItem;
        // Binding the same animation again leaves the current playback alone.
        if (currentAnimation != bannerItem.animation) {
            animationView.setAnimation(bannerItem.animation);
            animationView.playAnimation();
            currentAnimation = bannerItem.animation;
        }
        if (bannerItem.dimensionRatio != null) {
            // constrain the animation height to the banner's ratio
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            // The H prefix makes the height follow the width, so a ratio of 16:9 becomes H,16:9.
            // When dimensionRatio is null, the constraints keep whatever an earlier bind applied.
            constraintSet.setDimensionRatio(animationView.getId(), "H," + bannerItem.dimensionRatio);
            constraintSet.applyTo(container);
        }
    }
}

package items;

import ui.adapter.Row;

/**
 * Lottie banner (LottieView).
 */
public class BannerItem extends Row {

    /** Raw Lottie animation resource. */
    public int animation;
    /** Width:height, as ConstraintLayout's dimensionRatio. */
    public String dimensionRatio;

    @Override
    public int getType() {
        return 21;
    }
}

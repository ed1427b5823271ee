/*
 * Wraps a keyframe list together with a type code that chooses which animation is built over it.
 */
package app.animation;

import java.util.ArrayList;
import java.util.List;

import keyframe.KeyframeAnimation;
import keyframe.ScalarAnimation;
import keyframe.ScaleAnimation;

public final class ScalarKeyframes extends BaseKeyframeHolder {

    public final int type;

    public ScalarKeyframes(ArrayList list, int type) {
        super(list);
        this.type = type;
    }

    @Override
    public final KeyframeAnimation createAnimatable() {
        // Type 0 yields a ScalarAnimation; any other value yields a ScaleAnimation.
        switch (type) {
            case 0:
                return new ScalarAnimation((List) values);
            default:
                return new ScaleAnimation((List) values);
        }
    }
}

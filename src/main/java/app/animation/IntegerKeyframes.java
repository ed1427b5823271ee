/*
 * Wraps a keyframe list together with a type code that picks which animation is built over it.
 */
package app.animation;

import java.util.List;

import keyframe.IntegerAnimation;
import keyframe.KeyframeAnimation;
import keyframe.PointAnimation;

public final class IntegerKeyframes extends BaseKeyframeHolder {

    public final int type;

    public IntegerKeyframes(List list, int type) {
        super(list);
        this.type = type;
    }

    @Override
    public final KeyframeAnimation createAnimatable() {
        // Type 0 gives an IntegerAnimation; every other value, not only 1, gives a PointAnimation.
        switch (type) {
            case 0:
                return new IntegerAnimation((List) values);
            default:
                return new PointAnimation((List) values);
        }
    }
}

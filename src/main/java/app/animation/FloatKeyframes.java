/*
 * Wraps a float keyframe list and builds a FloatAnimation over that same list each time an
 * animation is requested.
 */
package app.animation;

import java.util.ArrayList;
import java.util.List;

import keyframe.FloatAnimation;
import keyframe.KeyframeAnimation;

public final class FloatKeyframes extends BaseKeyframeHolder {

    public FloatKeyframes(ArrayList list) {
        super(list);
    }

    @Override
    public final KeyframeAnimation<Float, Float> createAnimatable() {
        return new FloatAnimation((List) values);
    }
}

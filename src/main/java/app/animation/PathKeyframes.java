/*
 * Wraps a keyframe list and builds a PathAnimation over that same list whenever an animation is
 * requested.
 */
package app.animation;

import java.util.ArrayList;
import java.util.List;

import keyframe.KeyframeAnimation;
import keyframe.PathAnimation;

public final class PathKeyframes extends BaseKeyframeHolder {

    public PathKeyframes(ArrayList list) {
        super(list);
    }

    @Override
    public final KeyframeAnimation createAnimatable() {
        return new PathAnimation((List) values);
    }
}

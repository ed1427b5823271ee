/*
 * Animates a point from two separate float keyframe sets, one for each axis, rather than from
 * point keyframes. createAnimatable builds one FloatAnimation for x and one for y and joins them
 * in a SplitDimensionAnimation. Because the point's keyframes never exist as a single list,
 * getKeyframes always throws.
 */
package app.animation;

import android.graphics.PointF;

import java.util.List;

import frame.Keyframe;
import keyframe.FloatAnimation;
import keyframe.KeyframeAnimation;
import keyframe.SplitDimensionAnimation;

public final class SplitDimensionPathValue implements AnimatableValue<PointF, PointF> {

    public final FloatKeyframes xKeyframes;
    public final FloatKeyframes yKeyframes;

    public SplitDimensionPathValue(FloatKeyframes xKeyframes, FloatKeyframes yKeyframes) {
        this.xKeyframes = xKeyframes;
        this.yKeyframes = yKeyframes;
    }

    @Override
    public final KeyframeAnimation<PointF, PointF> createAnimatable() {
        return new SplitDimensionAnimation((FloatAnimation) xKeyframes.createAnimatable(),
                (FloatAnimation) yKeyframes.createAnimatable());
    }

    @Override
    public final List<Keyframe<PointF>> getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public final boolean isStatic() {
        // Static only when both axes are static.
        return xKeyframes.isStatic() && yKeyframes.isStatic();
    }
}

/*
 * Holds the animatable parts of a transform: anchor point, position, scale, rotation, opacity,
 * skew, skew angle and start and end opacity. Each part is a public final field set once in the
 * constructor. createContent returns null, so this object adds no drawable content of its own.
 */
package app.animation;

import android.graphics.PointF;

import anchor.AnchorValue;
import content.Content;
import layer.Layer;
import model.ContentSource;
import scene.SceneData;
import scene.SceneDrawable;

public final class AnimatableTransform implements ContentSource {

    public final AnchorValue anchorPoint;
    public final AnimatableValue<PointF, PointF> position;
    public final KeyframeSplitter scale;
    public final FloatKeyframes rotation;
    public final IntegerKeyframes opacity;
    public final FloatKeyframes skew;
    public final FloatKeyframes skewAngle;
    public final FloatKeyframes startOpacity;
    public final FloatKeyframes endOpacity;

    /**
     * Leaves every part null, so code reading these fields must handle null for each of them.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    @Override
    public final Content createContent(SceneDrawable drawable, SceneData data, Layer layer) {
        return null;
    }

    /**
     * Stores each given reference as it is, with no null checks.
     */
    public AnimatableTransform(AnchorValue anchorPoint, AnimatableValue<PointF, PointF> position, KeyframeSplitter scale, FloatKeyframes rotation, IntegerKeyframes opacity, FloatKeyframes skew, FloatKeyframes skewAngle, FloatKeyframes startOpacity, FloatKeyframes endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }
}

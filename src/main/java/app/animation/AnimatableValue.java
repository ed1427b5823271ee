/*
 * Contract for a keyframed value: build its animation, expose its keyframes and report whether it
 * is static.
 */
package app.animation;

import java.util.List;

import frame.Keyframe;
import keyframe.KeyframeAnimation;

public interface AnimatableValue<K, A> {

    KeyframeAnimation<K, A> createAnimatable();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}

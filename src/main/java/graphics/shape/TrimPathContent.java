/*
 * Holds the start, end and offset animations of a trim path and relays their changes. Each of the
 * three animations is registered on the layer and reports to this object. onValueChanged then
 * notifies each added listener once, in the order they were added. setContents ignores neighboring
 * contents.
 */
package graphics.shape;

import java.util.ArrayList;
import java.util.List;

import app.animation.BaseAnimation;
import app.animation.FloatKeyframeAnimation;
import app.layers.BaseLayer;
import app.model.TrimPathData;

public final class TrimPathContent implements Content, BaseAnimation.AnimationListener {

  /**
   * ShapeFillContent reads this and collects only trims whose type is 1.
   */
  public final int type;
  public final FloatKeyframeAnimation startAnimation;
  public final FloatKeyframeAnimation endAnimation;
  public final FloatKeyframeAnimation offsetAnimation;
  /**
   * A list, not a set, so a listener added twice is notified twice per change.
   */
  public final ArrayList listeners = new ArrayList<>();
  public final boolean hidden;

  public TrimPathContent(BaseLayer layer, TrimPathData trimPathData) {
    hidden = trimPathData.hidden;
    type = trimPathData.type;
    startAnimation = (FloatKeyframeAnimation) trimPathData.start.createAnimation();
    endAnimation = (FloatKeyframeAnimation) trimPathData.end.createAnimation();
    offsetAnimation = (FloatKeyframeAnimation) trimPathData.offset.createAnimation();

    layer.addAnimation(startAnimation);
    layer.addAnimation(endAnimation);
    layer.addAnimation(offsetAnimation);

    startAnimation.addUpdateListener(this);
    endAnimation.addUpdateListener(this);
    offsetAnimation.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    for (int i = 0; i < listeners.size(); i++) {
      ((BaseAnimation.AnimationListener) listeners.get(i)).onValueChanged();
    }
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {}

  public void addListener(BaseAnimation.AnimationListener listener) {
    listeners.add(listener);
  }
}

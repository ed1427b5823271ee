/*
 * Draws an animated stroke. The base class receives cap, join, miter limit, opacity, width and
 * dashes from the stroke data, while this class animates the stroke color and an optional color
 * filter, both registered on the layer and reporting changes back here. draw sets the paint color
 * and any filter from the current animation state before delegating, and draws nothing when the
 * stroke is hidden. A value callback for COLOR goes to the color animation; one for COLOR_FILTER
 * replaces the filter animation.
 */
package graphics.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.animation.ColorAnimation;
import app.animation.ColorKeyframeAnimation;
import app.animation.ValueCallbackAnimation;
import app.drawing.GooglePayTokenizationJson;
import app.drawing.SeatView;
import app.layers.BaseLayer;
import app.model.StrokeData;

/** Implementation of {@link Content} for drawing strokes. */
public final class StrokeContent extends BaseStrokeContent {
  public final String name;
  public final boolean hidden;
  public final BaseLayer animationHost;
  public final ColorAnimation colorAnimation;

  /**
   * Null until a COLOR_FILTER value callback is set, and null again after a null callback.
   */
  public ValueCallbackAnimation colorFilterAnimation;

  public StrokeContent(
      GooglePayTokenizationJson drawable, BaseLayer layer, StrokeData strokeData) {
    super(
        drawable,
        layer,
        capOf(strokeData.cap),
        joinOf(strokeData.join),
        strokeData.miterLimit,
        strokeData.opacity,
        strokeData.width,
        strokeData.dashes,
        strokeData.dashOffset);
    // Kept so the filter animation can later be added to and removed from the same layer.
    this.animationHost = layer;

    name = strokeData.name;
    hidden = strokeData.hidden;
    colorAnimation = (ColorAnimation) strokeData.color.createAnimation();
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);
  }

  // Cap and join types are numbered from 1.
  private static Paint.Cap capOf(int cap){
    switch(cap) {
      case 1: return Paint.Cap.BUTT;
      case 2: return Paint.Cap.ROUND;
      // Any value other than 1 or 2, including 0, gives SQUARE.
      default: return Paint.Cap.SQUARE;
    }
  }

  private static Paint.Join joinOf(int join){
    switch(join){
      case 1: return Paint.Join.MITER;
      case 2: return Paint.Join.ROUND;
      case 3: return Paint.Join.BEVEL;
      // Any other value gives null, which is passed to the base constructor as is.
      default: return null;
    }
  }

  @Override
  public void addValueCallback(v1.c callback, Object property) {
    // The base class handles its own properties first, so only color and color filter are dealt
    // with here.
    super.addValueCallback(callback, property);
    if (property == SeatView.COLOR) {
      colorAnimation.setValueCallback(callback);
    } else if (property == SeatView.COLOR_FILTER) {
      if (colorFilterAnimation != null) {
        // The old filter animation is removed from the layer before being replaced, so it stops
        // updating and notifying this content.
        animationHost.removeAnimation(colorFilterAnimation);
      }

      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation =
            new ValueCallbackAnimation<>(callback, null);
        colorFilterAnimation.addUpdateListener(this);
        animationHost.addAnimation(colorFilterAnimation);
      }
    }
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (hidden) {
      return;
    }
    // The cast throws ClassCastException if createAnimation returned some other ColorAnimation.
    paint.setColor(((ColorKeyframeAnimation) colorAnimation).evaluate(colorAnimation.getStartValue(), colorAnimation.getEndValue()));
    if (colorFilterAnimation != null) {
      paint.setColorFilter((ColorFilter) colorFilterAnimation.getValue());
    }

    super.draw(canvas, parentMatrix, parentAlpha);
  }

  @Override
  public String getName() {
    return name;
  }
}

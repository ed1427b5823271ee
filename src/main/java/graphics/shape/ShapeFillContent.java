/*
 * Produces the path of an animated shape for drawing and caches it until the shape animation or a
 * collected trim path reports a change. setContents is called with the contents that precede this
 * one. It registers trim paths of type 1 with the trimmer and hands path modifiers to the shape
 * animation. getPath then copies the current animated path, sets even-odd fill and applies the
 * trims, and onValueChanged drops the cache and invalidates the drawable so the next draw rebuilds
 * it.
 */
package graphics.shape;

import android.graphics.Path;

import app.animation.BaseAnimation;
import app.animation.ShapeKeyframeAnimation;
import app.drawing.GooglePayTokenizationJson;
import app.layers.BaseLayer;
import app.model.FillData;
import graphics.trim.PathTrimmer;

import java.util.ArrayList;
import java.util.List;

/**
 * A content that provides the path of an animated shape.
 *
 * <p>Trim paths that come before it are applied to the path, and path modifiers that come before
 * it are handed to the shape animation.
 */
public final class ShapeFillContent implements PathContent, BaseAnimation.AnimationListener {
  public final GooglePayTokenizationJson drawable;
  public final boolean hidden;

  public final Path path = new Path();
  public final ShapeKeyframeAnimation shape;
  /**
   * True while path matches the current animation values; cleared by onValueChanged.
   */
  public boolean pathValid;

  public final PathTrimmer trimmer = new PathTrimmer();

  public ShapeFillContent(
      GooglePayTokenizationJson drawable, BaseLayer layer, FillData fillData) {
    hidden = fillData.hidden;
    this.drawable = drawable;
    shape = new ShapeKeyframeAnimation((List) fillData.shapeData.keyframes);
    layer.addAnimation(shape);
    shape.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    pathValid = false;
    drawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    List<PathModifier> pathModifiers = null;
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      // Only trims of type 1 are collected. Trims of any other type are neither applied nor
      // listened to.
      if (content instanceof TrimPathContent && ((TrimPathContent) content).type == 1) {
        TrimPathContent trim = (TrimPathContent) content;
        ((List) trimmer.trimPaths).add(trim);
        // Subscribing makes trim animation changes drop the cached path, just as shape changes do.
        trim.addListener(this);
      } else if (content instanceof PathModifier) {
        if (pathModifiers == null) {
          pathModifiers = new ArrayList<>();
        }
        pathModifiers.add((PathModifier) content);
      }
    }

    // Null when no modifier precedes this content. It is assigned even then, replacing any earlier
    // list.
    shape.pathModifiers = pathModifiers;
  }

  @Override
  public Path getPath() {
    if (pathValid) {
      return path;
    }
    path.reset();

    // A hidden shape yields an empty path, cached as valid so later calls return at once.
    if (hidden) {
      pathValid = true;
      return path;
    }

    Path shapePath = shape.getValue();
    // With no animated value yet, the empty path is returned without marking it valid, so the next
    // call tries again.
    if (shapePath == null) {
      return path;
    }
    path.set(shapePath);
    // Set after the copy, so even-odd overrides whatever fill type the animated path carried.
    path.setFillType(Path.FillType.EVEN_ODD);
    // Trims change only this cached copy, not the path held by the animation.
    trimmer.apply(path);
    pathValid = true;
    return path;
  }
}

package graphics.shape;

import app.model.ShapeData;

/** Content that maps shape data to modified shape data. */
public interface PathModifier extends Content {
  /**
   * ShapeFillContent.setContents hands it to the shape animation when it comes before the fill.
   */
  ShapeData modify(ShapeData shapeData);
}

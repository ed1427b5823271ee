package drawables;

/**
 * What a DrawableBuilder draws: a shape (GradientDrawable constants, 0 = rectangle), its fill for
 * the normal and pressed states, its corner radii in pixels and whether a ripple shows the press.
 */
public final class DrawableParams {
    public int shape = 0;
    public int color;
    public Integer pressedColor;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public boolean ripple;
}

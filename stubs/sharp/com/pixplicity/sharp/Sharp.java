// Stand-in for the Sharp SVG library (com.pixplicity.sharp, not served): parses SVG text and draws it with Android's Canvas.
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Draws the shapes the app's seat plans use (svg, g, rect, circle, ellipse, line, polyline, polygon,
 * path, text) with fill, stroke, opacity and transforms. Each element with an id is offered to the
 * listener with its bounds and paint before it is drawn.
 */
public class Sharp {

    public interface PictureCallback {
        void onPictureReady(SharpPicture picture);
    }

    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    private static final Pattern TRANSFORM = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)");

    private final Element root;
    private OnSvgElementListener listener;

    private Sharp(Element root) {
        this.root = root;
    }

    public static Sharp loadString(String svg) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)));
            return new Sharp(document.getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("SVG parse error", e);
        }
    }

    public Sharp setOnElementListener(OnSvgElementListener listener) {
        this.listener = listener;
        return this;
    }

    /** Renders at once and hands the picture to the callback on the calling thread. */
    public void getSharpPicture(PictureCallback callback) {
        callback.onPictureReady(getSharpPicture());
    }

    public SharpPicture getSharpPicture() {
        float[] viewBox = numbers(root.getAttribute("viewBox"));
        float width = length(root.getAttribute("width"), viewBox.length == 4 ? viewBox[2] : 0);
        float height = length(root.getAttribute("height"), viewBox.length == 4 ? viewBox[3] : 0);
        RectF bounds = viewBox.length == 4 ? new RectF(viewBox[0], viewBox[1], viewBox[0] + viewBox[2], viewBox[1] + viewBox[3])
                : new RectF(0, 0, width, height);
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(Math.round(width), Math.round(height));
        if (bounds.width() > 0 && bounds.height() > 0) {
            canvas.scale(width / bounds.width(), height / bounds.height());
            canvas.translate(-bounds.left, -bounds.top);
        }
        if (listener != null) listener.onSvgStart(canvas, bounds);
        Map<String, String> style = new HashMap<>();
        style.put("fill", "#000000");
        drawChildren(root, canvas, new Matrix(), style, bounds);
        if (listener != null) listener.onSvgEnd(canvas, bounds);
        picture.endRecording();
        return new SharpPicture(picture);
    }

    private void drawChildren(Element parent, Canvas canvas, Matrix matrix, Map<String, String> style, RectF canvasBounds) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) draw((Element) node, canvas, matrix, style, canvasBounds);
        }
    }

    private void draw(Element element, Canvas canvas, Matrix parentMatrix, Map<String, String> parentStyle, RectF canvasBounds) {
        Map<String, String> style = new HashMap<>(parentStyle);
        for (String name : new String[]{"fill", "stroke", "stroke-width", "opacity", "fill-opacity", "stroke-opacity", "font-size", "display"}) {
            if (element.hasAttribute(name)) style.put(name, element.getAttribute(name));
        }
        for (String declaration : element.getAttribute("style").split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) style.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
        }
        if ("none".equals(style.get("display"))) return;
        Matrix matrix = new Matrix(parentMatrix);
        matrix.preConcat(transform(element.getAttribute("transform")));
        String tag = element.getTagName();
        int colon = tag.indexOf(':');
        if (colon >= 0) tag = tag.substring(colon + 1);
        if (tag.equals("g") || tag.equals("svg") || tag.equals("a")) {
            drawChildren(element, canvas, matrix, style, canvasBounds);
            return;
        }
        Path path = shape(tag, element);
        if (path == null && !tag.equals("text")) return;
        String id = element.hasAttribute("id") ? element.getAttribute("id") : null;
        Paint fill = paint(style.get("fill"), style, "fill-opacity");
        Paint stroke = paint(style.get("stroke"), style, "stroke-opacity");
        if (stroke != null) {
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(length(style.get("stroke-width"), 1));
        }
        if (fill != null) fill.setStyle(Paint.Style.FILL);
        RectF bounds = new RectF();
        if (path != null) {
            bounds = boundsOf(tag, element, path);
            matrix.mapRect(bounds);
        }
        Paint offered = fill != null ? fill : stroke != null ? stroke : new Paint();
        // The value the listener returns is ignored, so a listener can change only the paint;
        // Sharp draws the element that the listener returns. This stub also passes the DOM element
        // rather than the shape.
        if (listener != null && id != null) listener.onSvgElement(id, element, bounds, canvas, canvasBounds, offered);
        canvas.save();
        canvas.concat(matrix);
        if (tag.equals("text")) {
            if (fill != null) {
                fill.setTextSize(length(style.get("font-size"), 12));
                canvas.drawText(element.getTextContent().trim(), length(element.getAttribute("x"), 0), length(element.getAttribute("y"), 0), fill);
            }
        } else {
            if (fill != null && !tag.equals("line") && !tag.equals("polyline")) canvas.drawPath(path, fill);
            if (stroke != null) canvas.drawPath(path, stroke);
        }
        canvas.restore();
        if (listener != null && id != null) listener.onSvgElementDrawn(id, element, canvas, offered);
    }

    private static Path shape(String tag, Element e) {
        Path path = new Path();
        switch (tag) {
            case "rect": {
                float x = length(e.getAttribute("x"), 0), y = length(e.getAttribute("y"), 0);
                float w = length(e.getAttribute("width"), 0), h = length(e.getAttribute("height"), 0);
                float rx = length(e.getAttribute("rx"), length(e.getAttribute("ry"), 0));
                float ry = length(e.getAttribute("ry"), rx);
                if (rx > 0 || ry > 0) path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
                else path.addRect(x, y, x + w, y + h, Path.Direction.CW);
                return path;
            }
            case "circle":
                path.addCircle(length(e.getAttribute("cx"), 0), length(e.getAttribute("cy"), 0), length(e.getAttribute("r"), 0), Path.Direction.CW);
                return path;
            case "ellipse": {
                float cx = length(e.getAttribute("cx"), 0), cy = length(e.getAttribute("cy"), 0);
                float rx = length(e.getAttribute("rx"), 0), ry = length(e.getAttribute("ry"), 0);
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "line":
                path.moveTo(length(e.getAttribute("x1"), 0), length(e.getAttribute("y1"), 0));
                path.lineTo(length(e.getAttribute("x2"), 0), length(e.getAttribute("y2"), 0));
                return path;
            case "polyline":
            case "polygon": {
                float[] points = numbers(e.getAttribute("points"));
                for (int i = 0; i + 1 < points.length; i += 2) {
                    if (i == 0) path.moveTo(points[i], points[i + 1]);
                    else path.lineTo(points[i], points[i + 1]);
                }
                if (tag.equals("polygon")) path.close();
                return path;
            }
            case "path":
                return PathParser.createPathFromPathData(e.getAttribute("d"));
            default:
                return null;
        }
    }

    /** Rectangles, circles and ellipses give their bounds from their attributes; other shapes from the path. */
    private static RectF boundsOf(String tag, Element e, Path path) {
        switch (tag) {
            case "rect": {
                float x = length(e.getAttribute("x"), 0), y = length(e.getAttribute("y"), 0);
                return new RectF(x, y, x + length(e.getAttribute("width"), 0), y + length(e.getAttribute("height"), 0));
            }
            case "circle": {
                float cx = length(e.getAttribute("cx"), 0), cy = length(e.getAttribute("cy"), 0), r = length(e.getAttribute("r"), 0);
                return new RectF(cx - r, cy - r, cx + r, cy + r);
            }
            case "ellipse": {
                float cx = length(e.getAttribute("cx"), 0), cy = length(e.getAttribute("cy"), 0);
                float rx = length(e.getAttribute("rx"), 0), ry = length(e.getAttribute("ry"), 0);
                return new RectF(cx - rx, cy - ry, cx + rx, cy + ry);
            }
            default: {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                return bounds;
            }
        }
    }

    private static Paint paint(String colour, Map<String, String> style, String opacityName) {
        // A fill or stroke that refers to a gradient through url( gives no paint in this stub, so
        // that part of the shape is not drawn. Sharp paints linear and radial gradients defined in
        // the SVG.
        if (colour == null || colour.isEmpty() || colour.equals("none") || colour.startsWith("url(")) return null;
        int value;
        try {
            if (colour.startsWith("#") && colour.length() == 4) {
                value = Color.parseColor("#" + colour.charAt(1) + colour.charAt(1) + colour.charAt(2) + colour.charAt(2) + colour.charAt(3) + colour.charAt(3));
            } else if (colour.startsWith("rgb(")) {
                float[] rgb = numbers(colour);
                value = Color.rgb((int) rgb[0], (int) rgb[1], (int) rgb[2]);
            } else {
                value = Color.parseColor(colour);
            }
        } catch (IllegalArgumentException e) {
            value = Color.BLACK;
        }
        float alpha = length(style.get("opacity"), 1) * length(style.get(opacityName), 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(value);
        paint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, alpha))));
        return paint;
    }

    private static Matrix transform(String text) {
        Matrix matrix = new Matrix();
        if (text == null) return matrix;
        Matcher m = TRANSFORM.matcher(text);
        while (m.find()) {
            float[] v = numbers(m.group(2));
            Matrix step = new Matrix();
            switch (m.group(1)) {
                case "translate":
                    step.setTranslate(v.length > 0 ? v[0] : 0, v.length > 1 ? v[1] : 0);
                    break;
                case "scale":
                    step.setScale(v.length > 0 ? v[0] : 1, v.length > 1 ? v[1] : (v.length > 0 ? v[0] : 1));
                    break;
                case "rotate":
                    if (v.length >= 3) step.setRotate(v[0], v[1], v[2]);
                    else if (v.length > 0) step.setRotate(v[0]);
                    break;
                case "matrix":
                    if (v.length == 6) step.setValues(new float[]{v[0], v[2], v[4], v[1], v[3], v[5], 0, 0, 1});
                    break;
                default:
                    break;
            }
            matrix.preConcat(step);
        }
        return matrix;
    }

    private static float[] numbers(String text) {
        if (text == null) return new float[0];
        Matcher m = NUMBER.matcher(text);
        float[] values = new float[text.length()];
        int count = 0;
        while (m.find()) values[count++] = Float.parseFloat(m.group());
        float[] result = new float[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    /** A length in user units; units such as px are ignored and percentages fall back. */
    private static float length(String text, float fallback) {
        if (text == null || text.isEmpty() || text.endsWith("%")) return fallback;
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Float.parseFloat(m.group()) : fallback;
    }
}

/*
 * Chooses font entries by weight and slant, and builds typefaces from a stream or a resource by
 * copying the bytes into a cache file. Typeface.createFromFile then loads that file. The temporary
 * file is deleted whether loading succeeds or fails. Subclasses override the creation methods with
 * other ways of loading.
 */
package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import fontprovider.SheetHost;
import fontres.FontResourceParser.FontFamilyInfo;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public class BaseFontProvider {
    public BaseFontProvider() {
        new ConcurrentHashMap<>();
    }

    public SheetHost findBestEntry(int style, SheetHost[] sheetHosts) {
        return selectBest(sheetHosts, style, new SheetAttributes());
    }

    /**
     * Scores each candidate against weight 400 or 700 and the italic bit, and keeps the lowest
     * score. A strictly lower score wins, so ties keep the first candidate. An empty array returns
     * null. Example with style BOLD: a 600 upright entry scores 100 * 2 = 200, while a 700 italic
     * entry scores 0 + 1 = 1 and is chosen.
     */
    public static <T> T selectBest(T[] array, int style, FontAttributes<T> fontAttributes) {
        int targetWeight = ((style & Typeface.BOLD) == 0) ? 400 : 700;
        boolean targetItalic = (style & Typeface.ITALIC) != 0;
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (T candidate : array) {
            // Weight distance counts double; a slant mismatch adds one.
            int score = Math.abs(fontAttributes.getWeight(candidate) - targetWeight)
                    * 2;
            if (fontAttributes.isItalic(candidate) != targetItalic) {
                score += 1;
            }
            if (best == null || bestScore > score) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    public Typeface createFromFontInfo(Context context,
                                       FontFamilyInfo fontRequestResult,
                                       Resources resources,
                                       int style) {
        throw null;
    }

    public Typeface createFromProvider(Context context,
                                       SheetHost[] sheetHosts,
                                       int style) {
        throw null;
    }

    public Typeface createFromStream(Context context, InputStream stream) {
        final File tmpFile = FontFileUtils.cacheFile(context);
        // With no cache file there is nowhere to write the bytes, so no typeface is built.
        if (tmpFile == null) {
            return null;
        }
        try {
            // A failed write returns null, and the finally block still deletes the partial file.
            if (!FontFileUtils.writeStream(tmpFile, stream)) return null;
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // A RuntimeException from createFromFile is reported as null instead of propagating.
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    public Typeface createFromResource(Context context, Resources resources, int resourceId,
                                       String path, int style) {
        final File tmpFile = FontFileUtils.cacheFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!FontFileUtils.writeResource(tmpFile, resources, resourceId)) return null;
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Adapter that lets selectBest read the weight and italic flag from any entry type.
     */
    public interface FontAttributes<T> {
        int getWeight(T t);

        boolean isItalic(T t);
    }
}

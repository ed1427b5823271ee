/*
 * Builds typefaces from font resources and content-provider files using the platform Font and
 * FontFamily builders. Both multi-font paths follow the same steps: each source that loads becomes
 * a Font, the Fonts are collected into one FontFamily, and selectClosestFont scores them against
 * the requested style. The winning font's style becomes the typeface's style. Any source that
 * throws an IOException is skipped. A null result means no source could be loaded or a later step
 * failed. The stream and entry-selection paths of the base class are replaced by methods that
 * always throw.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import fontprovider.SheetHost;
import fontres.FontResourceParser.FontFamilyInfo;
import fontres.FontResourceParser.FontFileInfo;

import java.io.IOException;
import java.io.InputStream;

public final class Api29FontProvider extends BaseFontProvider {

    /**
     * Maps the style bits to a target of weight 400 or 700 and an upright or italic slant, then
     * scans every font for the lowest styleDistance. Only a strictly smaller distance replaces the
     * current pick, so ties keep the earlier font. The family must hold at least one font because
     * index 0 is read without a check.
     */
    public static Font selectClosestFont(FontFamily fontFamily, int style) {
        FontStyle desired = new FontStyle(
                ((style & Typeface.BOLD) == 0 ? 400 : 700),
                ((style & Typeface.ITALIC) == 0 ? FontStyle.FONT_SLANT_UPRIGHT : FontStyle.FONT_SLANT_ITALIC));
        Font closest = fontFamily.getFont(0);
        int calculatedFontDistance = styleDistance(desired, closest.getStyle());
        for (int i = 1; i < fontFamily.getSize(); ++i) {
            Font anotherFont = fontFamily.getFont(i);
            int anotherDistance = styleDistance(desired, anotherFont.getStyle());
            if (anotherDistance < calculatedFontDistance) {
                closest = anotherFont;
                calculatedFontDistance = anotherDistance;
            }
        }
        return closest;
    }

    public static int styleDistance(FontStyle target, FontStyle source) {
        // A slant mismatch costs 2 and each full 100 of weight difference costs 1, using integer
        // division. For a 700 italic target, a 400 upright font scores 2 + 3 = 5, and a 650 italic
        // font scores 0 + 50/100 = 0.
        int slantPenalty = (target.getSlant() == source.getSlant()) ? 0 : 2;
        return slantPenalty + Math.abs(target.getWeight() - source.getWeight()) / 100;
    }

    @Override
    public Typeface createFromFontInfo(Context parent,
                                       FontFamilyInfo fontRequestResult,
                                       Resources resources,
                                       int style) {
        try {
            FontFamily.Builder builder = null;
            for (FontFileInfo file : fontRequestResult.fonts) {
                try {
                    Font font = new Font.Builder(resources, file.resourceId)
                            .setWeight(file.weight)
                            .setSlant(file.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(file.ttcIndex)
                            .setFontVariationSettings(file.variationSettings)
                            .build();
                    // FontFamily.Builder needs a first font to construct, so it is created from
                    // the first font that builds and stays null until then.
                    if (builder == null) builder = new FontFamily.Builder(font);
                    else builder.addFont(font);
                } catch (IOException e) {// ignore
                }
            }
            // Null here means every file failed with an IOException or the font list was empty.
            if (builder == null) return null;
            FontFamily family = builder.build();
            Font bestFont = selectClosestFont(family, style);
            // The family goes in as the custom fallback, and the typeface takes the weight and
            // slant of the closest font rather than the raw requested style.
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            // Any other failure, such as an exception from selectClosestFont or the builders, is
            // turned into a null result.
            return null;
        }
    }

    @Override
    public Typeface createFromProvider(Context context, SheetHost[] sheetHosts, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (SheetHost sheetHost : sheetHosts) {
                // The descriptor opens read-only with no cancellation signal and is closed when
                // each iteration ends. A null descriptor skips that host.
                try (ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(
                        sheetHost.uri, "r", null)) {
                    if (fileDescriptor == null) continue;
                    Font font = new Font.Builder(fileDescriptor)
                            .setWeight(sheetHost.weight)
                            .setSlant(sheetHost.italic ? FontStyle.FONT_SLANT_ITALIC :
                                    FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(sheetHost.ttcIndex)
                            .build();
                    if (builder == null) builder = new FontFamily.Builder(font);
                    else builder.addFont(font);
                } catch (IOException e) {//ignore
                }
            }
            if (builder != null) {
                FontFamily family = builder.build();
                Font bestFont = selectClosestFont(family, style);
                return new Typeface.CustomFallbackBuilder(family)
                        .setStyle(bestFont.getStyle())
                        .build();
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public SheetHost findBestEntry(int style, SheetHost[] sheetHosts) {
        // Always throws. On this provider the entry choice happens inside createFromProvider
        // through selectClosestFont.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromStream(Context context, InputStream stream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResource(Context context, Resources resources, int resourceId,
                                       String path, int style) {
        try {
            // The requested style is not consulted here; the typeface takes its style from the
            // single font loaded from the resource.
            final Font font = new Font.Builder(resources, resourceId).build();
            final FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }
}

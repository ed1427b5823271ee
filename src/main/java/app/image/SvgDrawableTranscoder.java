package app.image;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Gives Glide an SVG read by SvgDecoder as a PictureDrawable (AndroidSVG draws it), which is what
 * TicketView asks for.
 */
public final class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> svg, Options options) {
        return new SimpleResource<>(new PictureDrawable(svg.get().renderToPicture()));
    }
}

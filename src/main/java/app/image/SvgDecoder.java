/*
 * Turns an input stream into an AndroidSVG document wrapped as a Glide resource, ignoring the
 * requested width and height.
 */
package app.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets Glide read an SVG file, such as a ticket's QR code; SvgDrawableTranscoder then draws it.
 */
public final class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Override
    public boolean handles(InputStream source, Options options) {
        // Claims every stream, so Glide tries this decoder on any InputStream bound for SVG; data
        // that is not SVG fails later, in decode.
        return true;
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            return new SimpleResource<>(SVG.getFromInputStream(source));
        } catch (SVGParseException e) {
            // The parse error is wrapped in IOException, the only checked exception decode may
            // throw, so its cause reaches Glide's failure path.
            throw new IOException(e);
        }
    }
}

/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer that is not the unknown result (-1 or ImageType.UNKNOWN). A stream without mark
 * support is wrapped in a MarkSupportingStream backed by the ArrayPool. The stream is marked once
 * and reset after every parser attempt, so each parser reads from the same start. A null stream or
 * an empty list gives the unknown result.
 */
package com.bumptech.glide.load;

import stream.MarkSupportingStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pool.ArrayPool;

public final class ImageHeaderParserUtils {
    /**
     * Returns the first orientation other than -1. For example, if the parsers answer -1 then 6,
     * the second parser's 6 is returned and no later parser is asked.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        InputStream markSupportingStream;
        if (inputStream == null) {
            return -1;
        }
        // A stream that supports mark is used as is; any other is wrapped so reset can rewind the
        // bytes a parser consumed.
        if (inputStream.markSupported()) {
            markSupportingStream = inputStream;
        } else {
            markSupportingStream = new MarkSupportingStream(inputStream, arrayPool);
        }
        // Allow each parser to read up to 5 MiB before the stream is reset.
        markSupportingStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int orientation = imageHeaderParser.getOrientation(markSupportingStream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs on return and on exception as well, so the caller gets the stream back at
                // the mark. Under the InputStream contract, reset may fail if a parser read past
                // the mark limit.
                markSupportingStream.reset();
            }
        }
        return -1;
    }

    /**
     * Works like getOrientation, but the parser is called without the ArrayPool and success means
     * any type other than UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        InputStream markSupportingStream;
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (inputStream.markSupported()) {
            markSupportingStream = inputStream;
        } else {
            markSupportingStream = new MarkSupportingStream(inputStream, arrayPool);
        }
        // Allow each parser to read up to 5 MiB before the stream is reset.
        markSupportingStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.getType(markSupportingStream);
                ImageHeaderParser.ImageType imageType = ImageHeaderParser.ImageType.UNKNOWN;
                if (type != imageType) {
                    return type;
                }
            } finally {
                markSupportingStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}

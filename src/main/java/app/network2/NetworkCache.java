/*
 * Stores a downloaded stream as a file in a dedicated subdirectory of the owner's cache directory.
 * writeToCache names the file with buildFileName in its temporary form, resolves the directory
 * through getCacheDirectory, copies the stream in and returns the file.
 */
package app.network2;

import i1.c$a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NetworkCache {
    public final CacheDirProvider owner;

    public NetworkCache(c$a diskCacheProvider) {
        this.owner = diskCacheProvider;
    }

    public static String buildFileName(String url, FileExtension extension, boolean tempFile) {
        return "lottie_cache_" +
                url.replaceAll("\\W+", "") +
                (tempFile ? ".temp" + extension.toString() : extension.toString());
    }

    public final File getCacheDirectory() {
        c$a ownerImpl = (c$a) owner;

        File cache = new File(ownerImpl.val$a.getCacheDir(), "lottie_network_cache");
        // A plain file holding the directory's name is deleted first, otherwise mkdirs could not
        // create the directory.
        if (cache.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            cache.delete();
        }

        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    public final File writeToCache(String url, InputStream is, FileExtension extension) throws IOException {
        final String fileName = buildFileName(url, extension, true);

        File tempFile = new File(getCacheDirectory(), fileName);

        try {
            OutputStream output = new FileOutputStream(tempFile);

            try {
                // Copies in 1024-byte chunks until read returns -1; both streams are closed in
                // finally blocks, the input one even when the output file cannot be opened.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }

                output.flush();
            } finally {
                output.close();
            }
        } finally {
            is.close();
        }

        return tempFile;
    }
}

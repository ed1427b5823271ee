/*
 * Enum of cache file suffixes, each printing as its dot-prefixed extension string.
 */
package app.network2;

public enum FileExtension {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public final String toString() {
        return extension;
    }
}

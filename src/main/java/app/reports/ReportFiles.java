package app.reports;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Report files: written in UTF-8 and named from a millisecond timestamp, whose digits
 * (NAME_PREFIX_LENGTH of them) order the files by age.
 */
public final class ReportFiles {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final int NAME_PREFIX_LENGTH = 13;

    private ReportFiles() {
    }
}

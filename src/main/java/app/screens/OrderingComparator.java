/*
 * Raw comparator whose kind picks what it sorts: kind 0 sorts Paths by start time, kind 1 sorts
 * Locales by ASCII-normalized display country, and any other kind sorts Files by a fixed-length
 * name prefix.
 */
package app.screens;

import com.peltatec.oneticket.models.Path;

import app.reports.ReportFiles;
import app.ui.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.Locale;

public final class OrderingComparator implements Comparator {
    public final int kind;

    public OrderingComparator(int k) {
        kind = k;
    }

    @Override
    public int compare(Object a, Object b) {

        switch (kind) {
            case 0:
                // Long.compare avoids the overflow that subtracting millisecond values could
                // cause; the earlier start sorts first.
                return Long.compare(((Path) a).getStartTime().getTime(), ((Path) b).getStartTime().getTime());
            case 1:
                Locale first = ((Locale) a);
                Locale second = ((Locale) b);
                return StringUtils.normalizeAscii(first.getDisplayCountry()).compareTo(StringUtils.normalizeAscii(second.getDisplayCountry()));
        }

        File fileA = (File) a;
        File fileB = (File) b;
        Charset cs = ReportFiles.CHARSET;
        int len = ReportFiles.NAME_PREFIX_LENGTH;
        // substring throws StringIndexOutOfBoundsException for a name shorter than
        // NAME_PREFIX_LENGTH.
        String nameA = fileA.getName().substring(0, len);
        String nameB = fileB.getName().substring(0, len);
        return nameA.compareTo(nameB);
    }
}

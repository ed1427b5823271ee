package app.comparators;

import com.peltatec.oneticket.models.Path;

import java.util.Comparator;

/**
 * Orders paths by travel time (kind 1: the shortest duration first).
 */
public final class TimeSortComparator implements Comparator<Path> {
    public final int kind;

    public TimeSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Path a, Path b) {
        return Long.compare(a.getDuration(), b.getDuration());
    }
}

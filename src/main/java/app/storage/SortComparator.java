/*
 * Compares objects in a mode fixed at construction: kind 0 casts both to Station and orders by
 * search priority, and any other kind casts both to String and uses natural order.
 */
package app.storage;

import com.peltatec.oneticket.models.Station;

import java.util.Comparator;

public final class SortComparator implements Comparator
{
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (kind) {
            case 0:
                {
                    // Stations with a higher search priority come first
                    Station s1 = (Station) left;
                    // With left priority 5 and right priority 2, this returns 2 - 5 = -3, so left
                    // sorts first.
                    return (((Station) right).getSearchPriority() - s1.getSearchPriority());
                }
            default:
                return (((String) left).compareTo(((String) right)));
        }
    }
}

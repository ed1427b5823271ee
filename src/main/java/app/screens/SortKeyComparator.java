/*
 * Comparator with three modes chosen by type: 0 orders Path objects by distance, 1 orders Ticket
 * objects by sort order, and any other value orders strings.
 */
package app.screens;

import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Ticket;

import java.util.Comparator;


public final class SortKeyComparator implements Comparator {
    public final int type;

    public SortKeyComparator(int i) {
        this.type = i;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.type) {
            case 0:
                Path p1 = (Path) a;
                Path p2 = (Path) b;
                // Float.compare returns a negative, zero or positive result and treats NaN as
                // larger than any distance.
                return Float.compare(p1.getDistance(), p2.getDistance());
            case 1:
                Ticket t1 = (Ticket) a;
                Ticket t2 = (Ticket) b;
                return t1.getSortOrder() - t2.getSortOrder();
            default:
                String id1 = (String) a;
                String id2 = (String) b;
                int l1 = id1.length();
                int l2 = id2.length();
                // Example: ABCD12 against WXYZ13 is decided at index 5, where '2' < '3' gives -1,
                // while AAAA1 and BBBB1 compare equal.
                int min = Math.min(l1, l2);
                // the first four characters are not compared
                for (int i = 4; i < min; i++) {
                    if (id1.charAt(i) != id2.charAt(i)) {
                        return id1.charAt(i) < id2.charAt(i) ? -1 : 1;
                    }
                }
                // When all compared characters match, the shorter string sorts first; strings of
                // four characters or fewer are ordered by length alone, so AB comes before ABC.
                if (l1 == l2) {
                    return 0;
                }
                return l1 < l2 ? -1 : 1;
        }
    }
}

package app.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class ChainedComparator<T> implements Comparator<T> {

    public final ArrayList comparators;

    /**
     * Constructs a ChainedComparator with a single Comparator
     * @param comparator First comparator in the chain
     */
    public ChainedComparator(Comparator<T> comparator) {
        this.comparators = new ArrayList();
        comparators.add(comparator);
    }

    /**
     * Processes the Comparators in the order they were added until there is result
     * @param o1 First object to be compared
     * @param o2 Second object to be compared
     * @return the first non-zero result, or 0
     */
    @Override
    public int compare(T o1, T o2) {
        int result = 0;

        // Stops at the first non-zero result, so later comparators only break ties.
        for (Iterator<Comparator> iter = comparators.iterator(); iter.hasNext() && (0 == result);) {
            Comparator<T> comparator = iter.next();
            result = comparator.compare(o1, o2);
        }

        return result;
    }
}

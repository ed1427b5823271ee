/*
 * Null-tolerant collection helpers: emptiness checks, first and last lookups that return null on
 * null or empty lists, and in-place removal by predicate.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class CollectionUtils
{
    public static boolean isNotEmpty(Collection arr)
    {
        return arr != null && !arr.isEmpty();
    }

    public static void removeIf(ArrayList<?> arr, CollectionUtils.Predicate cb)
    {
        // Matches are gathered first and removed afterward, since removing inside the for-each
        // loop would throw ConcurrentModificationException; removal goes by equals, so any element
        // equal to a match goes too.
        HashSet<Object> filtered = new HashSet<Object>();

        for (Object o : arr)
        {
            if (cb.test(o))
                filtered.add(o);
        }

        arr.removeAll(filtered);
    }


    public interface Predicate<T>
    {
        boolean test(T t);
    }

    public static <T> boolean isLast(T card, List<T> allCards)
    {
        // indexOf finds the first occurrence, so for [a, b, a] isLast(a) compares 0 with 2 and
        // returns false.
        return allCards != null && card != null && allCards.indexOf(card) == allCards.size() - 1;
    }

    public static <T> T firstOrNull(List<T> list)
    {
        return isNotEmpty(list) ? list.get(0) : null;
    }

    public static <T> T lastOrNull(List<T> list)
    {
        return isNotEmpty(list) ? list.get(list.size() - 1) : null;
    }
}

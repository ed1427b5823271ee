package app.util;

import android.graphics.Rect;

/**
 * Holds two values compared by component; the constructor accepts Rect arguments and stores them
 * as F and S without a checked cast.
 */
public final class RectPair<F, S> {
    public final F first;
    public final S second;

    public RectPair(Rect first, Rect second) {
        this.first = (F) first;
        this.second = (S) second;
    }

    /**
     * Checks the two pairs for equality component by component.
     *
     * @param o the object to which this pair is to be checked for equality
     * @return true if the underlying objects of the pair are both considered
     * equal
     */
    @Override
    public final boolean equals(Object o) {
        // A null argument fails instanceof, so equals(null) is false; type arguments are not
        // checked, so any RectPair compares by its components.
        if (!(o instanceof RectPair)) {
            return false;
        }
        RectPair<?, ?> p = (RectPair<?, ?>)o;
        return ObjectUtils.equal(p.first, first) && ObjectUtils.equal(p.second, second);
    }

    /**
     * Compute a hash code using the hash codes of the underlying objects
     *
     * @return a hashcode of the Pair
     */
    @Override
    public final int hashCode() {
        // XOR means swapped components hash alike, and two equal components hash to 0, e.g. (r, r)
        // gives 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    /**
     * Returns a String representation of the object in the form
     * {@code "Pair{first second}"}.
     *
     * @return a String representation of the object.
     */
    @Override
    public final String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}

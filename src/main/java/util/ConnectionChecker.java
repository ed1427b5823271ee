package util;

/**
 * The enum constants the code keeps as ints: each is its 1-based position (0 = unset).
 */
public final class ConnectionChecker {
    private ConnectionChecker() {
    }

    /** The 0-based ordinal of a 1-based constant. */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** The constants 1..count of an enum with count constants, in order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}

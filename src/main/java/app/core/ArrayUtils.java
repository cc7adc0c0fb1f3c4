/*
 * Sizing and search helpers for primitive int arrays, plus shared zero-length arrays that callers
 * can reuse instead of allocating new ones.
 */
package app.core;

/**
 * Array helpers shared by SimpleArrayMap and SparseArray.
 */
final class ArrayUtils {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Rounds a wanted element count up so that count * 4 bytes plus a 12-byte array header fills
     * a power of two.
     */
    static int idealArraySize(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            // Worked values: need 5 gives 20 bytes, which fits 32 - 12 at i = 5, so 5 comes back;
            // need 6 fits only 64 - 12 and becomes 13; need 0 becomes 1.
            if (bytes <= (1 << i) - 12) {
                return ((1 << i) - 12) / 4;
            }
        }
        return need;
    }

    /**
     * Searches the first size elements of a sorted array. Returns the index of value, or the
     * complement of the index where it would be inserted.
     */
    static int binarySearch(int[] array, int size, int value) {
        // Elements from size onward are ignored; with [2, 5, 9], size 3 and value 6 the result is
        // -3, the complement of insertion index 2.
        return java.util.Arrays.binarySearch(array, 0, size, value);
    }
}

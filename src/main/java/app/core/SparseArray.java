/*
 * Implements an int-keyed map held in parallel keys and values arrays of which the first count
 * slots are used. A value equal to the shared deletedMarker marks an entry as removed. When
 * garbage is set, size, keyAt and valueAt first run gc, which compacts the live entries, so
 * indexes passed to them refer to the compacted order.
 */
package app.core;

public class SparseArray<E> implements Cloneable {
    /**
     * Set when some slots may hold deletedMarker; gc clears it after compacting.
     */
    private boolean garbage = false;


    private int count;
    private int[] keys;
    private Object[] values;

    /**
     * A single sentinel compared by identity, so no stored value can be mistaken for it.
     */
    private static final Object deletedMarker = new Object();

    @SuppressWarnings("unchecked")
    public SparseArray<E> copy() {
        SparseArray<E> sparse = null;
        try {
            sparse = (SparseArray<E>) super.clone();
            sparse.keys = keys.clone();
            sparse.values = values.clone();
        } catch (CloneNotSupportedException cnse) {

        }
        return sparse;
    }

    public Object clone() {
        return copy();
    }

    public SparseArray() {
        this(10);
    }

    public SparseArray(int initialCapacity) {
        if (initialCapacity == 0) {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
        count = 0;
    }

    // Compacts the arrays by dropping entries marked as deleted
    private void gc() {

        // Example: keys [1,4,6] with values [a,deletedMarker,c] and count 3 become keys [1,6] with
        // values [a,c] and count 2. A moved value's old slot is nulled so it is not held twice.
        int n = count;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != deletedMarker) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        count = o;
    }

    public int size() {
        if (garbage) {
            gc();
        }

        return count;
    }


    public int keyAt(int index) {
        if (garbage) {
            gc();
        }

        return keys[index];
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Only the values are nulled so they can be collected; the stale keys are hidden once count is
     * 0.
     */
    public void clear() {
        int n = count;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        count = 0;
        garbage = false;
    }

    public String toString() {
        // Calling size first runs gc when needed, so the loop below reads a compacted count.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

}

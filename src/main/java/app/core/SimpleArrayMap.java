/*
 * Implements a map stored in two parallel arrays. Key hash codes sit sorted ascending in hashes,
 * and keys and values alternate in array, with key i at slot 2i and its value at 2i+1. A lookup
 * binary-searches the hash, then scans the neighbouring entries with the same hash for an equal
 * key. A miss returns the complement of the insertion point, and put uses that point to insert in
 * sorted order. Growing and shrinking go through allocArrays and freeArrays, which recycle arrays
 * of capacity 4 and 8 through static pools. All instances share these pools under one lock.
 */
package app.core;

import java.util.Map;

public class SimpleArrayMap<K, V> {
    /**
     * The length is always twice that of hashes; slots at or past 2*count are kept null.
     */
    public Object[] array;
    /**
     * Sorted ascending so binarySearch works; a null key is stored with hash 0.
     */
    public int[] hashes;
    /**
     * The number of live entries, which is less than or equal to hashes.length.
     */
    public int count;
    
    // Pool of recycled arrays for a capacity of 8
    private static int twiceBaseCacheSize;
    /**
     * A linked stack of pooled arrays: slot 0 of each pooled array points to the next pooled
     * array, and slot 1 holds that array's hashes array.
     */
    private static Object[] twiceBaseCache;
    
    
    /**
     * For sizes 8 and 4 this reuses a pooled array pair when one is available. Otherwise it
     * allocates hashes of length size and an object array twice that long.
     */
    private void allocArrays(int size) {
        // Pops the head of the pool: its slot 0 becomes the new head and slot 1 yields the
        // matching hashes array. Both slots are then nulled so the map starts with no stale links.
        if (size == 8) {
            synchronized (PoolLock.class) {
                if (twiceBaseCache != null) {
                    Object[] array = twiceBaseCache;
                    this.array = array;
                    twiceBaseCache = (Object[])array[0];
                    hashes = (int[])array[1];
                    array[1] = null;
                    array[0] = null;
                    twiceBaseCacheSize--;
                    return;
                }
            }
            
        } else if (size == 4) {
            synchronized (PoolLock.class) {
                if (baseCache != null) {
                    Object[] array = baseCache;
                    this.array = array;
                    baseCache = (Object[])array[0];
                    hashes = (int[])array[1];
                    array[1] = null;
                    array[0] = null;
                    baseCacheSize--;
                    return;
                }
            }
            
        }
        // Used when the size is neither 4 nor 8, or when that pool is empty.
        hashes = new int[size];
        array = new Object[size << 1];
    }
    
    /**
     * Arrays of capacity 8 or 4 go back to their pool, at most 10 per size, and others are left to
     * the garbage collector. Here size is the live entry count, so only slots 2 to 2*size-1 are
     * cleared; put and removeAt keep slots past the live entries null.
     */
    private static void freeArrays(int[] hashes, Object[] array, int size) {
        // Pushes the array as the new pool head, with its hashes in slot 1; when 10 are already
        // pooled, the arrays are dropped instead.
        if (hashes.length == 8) {
            synchronized (PoolLock.class) {
                if (twiceBaseCacheSize < 10) {
                    array[0] = twiceBaseCache;
                    array[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    twiceBaseCache = array;
                    twiceBaseCacheSize++;
                }
            }
            
        } else {
            if (hashes.length == 4) {
                synchronized (PoolLock.class) {
                    if (baseCacheSize < 10) {
                        array[0] = baseCache;
                        array[1] = hashes;
                        for (int i = (size << 1) - 1; i >= 2; i--) {
                            array[i] = null;
                        }
                        baseCache = array;
                        baseCacheSize++;
                    }
                }
                
            }
        }
    }
    
    // Pool of recycled arrays for a capacity of 4
    private static Object[] baseCache;
    /**
     * Counts the arrays in baseCache and is capped at 10 by freeArrays.
     */
    private static int baseCacheSize;
    
    /**
     * Starts with the shared empty arrays, so the first put grows to capacity 4 and may draw from
     * the pool.
     */
    public SimpleArrayMap() {
        hashes = ArrayUtils.EMPTY_INTS;
        array = ArrayUtils.EMPTY_OBJECTS;
        count = 0;
    }
    
    /**
     * A nonzero capacity is allocated exactly as given; only 4 and 8 can come from the pools.
     */
    public SimpleArrayMap(int capacity) {
        if (capacity != 0) {
            allocArrays(capacity);
        } else {
            hashes = ArrayUtils.EMPTY_INTS;
            array = ArrayUtils.EMPTY_OBJECTS;
        }
        count = 0;
    }
    
    /**
     * An empty map already holds the shared empty arrays, so there is nothing to release;
     * otherwise the arrays go back to the pool.
     */
    public void clear() {
        if (count != 0) {
            freeArrays(hashes, array, count);
            hashes = ArrayUtils.EMPTY_INTS;
            array = ArrayUtils.EMPTY_OBJECTS;
            count = 0;
        }
    }
    
    /**
     * Copies only the live entries into the new arrays, then releases the old ones. Releasing last
     * means pooling cannot wipe data that has not been copied yet.
     */
    public final void ensureCapacity(int minimumCapacity) {
        if (hashes.length < minimumCapacity) {
            int[] hashes = this.hashes;
            Object[] array = this.array;
            allocArrays(minimumCapacity);
            if (count > 0) {
                System.arraycopy(hashes, 0, this.hashes, 0, count);
                System.arraycopy(array, 0, this.array, 0, count << 1);
            }
            freeArrays(hashes, array, count);
        }
    }
    
    public boolean containsKey(Object k) {
        return (k == null ? indexOfNull() : indexOf(k, k.hashCode())) >= 0;
    }
    
    /**
     * Example: for hashes [3,7,7,9] and an absent key with hash 7, the search lands on a 7 (say
     * index 1), the key there differs, the forward scan stops at end 3 on hash 9, and the backward
     * scan finds no match. The result is ~3, so put inserts after the run of equal hashes. An
     * empty map gives -1, meaning insertion at 0.
     */
    final int indexOf(Object k, int hash) {
        int N;
        if ((N = count) == 0) {
            return -1;
        }
        
        int index;
        if ((index = ArrayUtils.binarySearch(hashes, N, hash)) < 0) {
            return index;
        }
        
        if (k.equals(array[index << 1])) {
            return index;
        }
        
        int end;
        for (end = index + 1; end < N && hashes[end] == hash; end++) {
            if (k.equals(array[end << 1])) {
                return end;
            }
        }
        
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (k.equals(array[i << 1])) {
                return i;
            }
        }
        
        return ~end;
    }
    
    final int indexOfNull() {
        int N;
        if ((N = count) == 0) {
            return -1;
        }
        
        int index;
        // Null keys are looked up under hash 0, which they share with non-null keys whose hashCode
        // is 0. The scan therefore tests identity with null rather than equals.
        if ((index = ArrayUtils.binarySearch(hashes, N, 0)) < 0) {
            return index;
        }
        
        if (null == array[index << 1]) {
            return index;
        }
        
        int end;
        for (end = index + 1; end < N && hashes[end] == 0; end++) {
            if (null == array[end << 1]) {
                return end;
            }
        }
        
        for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if (null == array[i << 1]) {
                return i;
            }
        }
        
        return ~end;
    }
    
    public boolean containsValue(Object v) {
        return indexOfValue(v) >= 0;
    }
    
    /**
     * A linear scan over the odd value slots, returning the entry index; for example, a match in
     * slot 5 gives entry 2. The first matching entry wins.
     */
    final int indexOfValue(Object v) {
        int N = count << 1;
        Object[] array = this.array;
        if (v == null) {
            for (int i = 1; i < N; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (int i = 1; i < N; i += 2) {
                if (v.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns null both for a missing key and for a key mapped to null; containsKey tells the two
     * apart.
     */
    public V get(Object k) {
        int i;
        if (k == null) {
            i = indexOfNull();
        } else {
            i = indexOf(k, k.hashCode());
        }
        if (i >= 0) {
            return (V)array[(i << 1) + 1];
        }
        return null;
    }
    
    public boolean isEmpty() {
        return count <= 0;
    }
    
    /**
     * An existing key has its value replaced in place and the old value returned. A new key
     * returns null after a sorted insert.
     */
    public V put(K k, V v) {
        final int hash;
        int index;
        if (k == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = k.hashCode();
            index = indexOf(k, hash);
        }
        if (index >= 0) {
            index = (index << 1) + 1;
            final V old = (V)array[index];
            array[index] = v;
            return old;
        }
        
        index = ~index;
        if (count >= hashes.length) {
            int n;
            // Growth steps: a count of 0 to 3 grows to 4, 4 to 7 grows to 8, and 8 or more grows
            // by half, so a full map of 12 grows to 18.
            if (count >= 8) {
                n = count + (count >> 1);
            } else if (count >= 4) {
                n = 8;
            } else {
                n = 4;
            }
            
            final int[] ohashes = hashes;
            final Object[] oarray = array;
            allocArrays(n);
            if (hashes.length > 0) {
                // Growth happens only when count equals the old length, so copying the whole old
                // arrays copies exactly the live entries.
                System.arraycopy(ohashes, 0, hashes, 0, ohashes.length);
                System.arraycopy(oarray, 0, array, 0, oarray.length);
            }
            // Released after the copy, so a recycled 4- or 8-slot array cannot lose entries that
            // are still needed.
            freeArrays(ohashes, oarray, count);
        }
        
        if (index < count) {
            // Shifts the tail up one entry to open the insertion slot, keeping hashes sorted and
            // each key next to its value.
            System.arraycopy(hashes, index, hashes, index + 1, count - index);
            System.arraycopy(array, index << 1, array, index + 1 << 1, count - index << 1);
        }
        hashes[index] = hash;
        array[index << 1] = k;
        array[(index << 1) + 1] = v;
        count++;
        return null;
    }
    
    public V remove(Object k) {
        int i;
        if (k == null) {
            i = indexOfNull();
        } else {
            i = indexOf(k, k.hashCode());
        }
        if (i >= 0) {
            return removeAt(i);
        }
        return null;
    }
    
    /**
     * Expects 0 <= i < count. Removing the last entry releases the arrays. A map with more than 8
     * slots and less than a third in use shrinks to 8 or to 1.5 times the count: capacity 36
     * holding 11 entries moves to 16 slots. Otherwise the tail shifts down in place.
     */
    public final V removeAt(int i) {
        final Object old = array[(i << 1) + 1];
        if (count <= 1) {
            freeArrays(hashes, array, count);
            hashes = ArrayUtils.EMPTY_INTS;
            array = ArrayUtils.EMPTY_OBJECTS;
            count = 0;
        } else if (hashes.length > 8 && count < hashes.length / 3) {
            final int n = count > 8 ? count + (count >> 1) : 8;
            final int[] ohashes = hashes;
            final Object[] oarray = array;
            // The old arrays here have more than 8 slots, so the pools would not take them and
            // they are left to the garbage collector.
            allocArrays(n);
            count--;
            if (i > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, i);
                System.arraycopy(oarray, 0, array, 0, i << 1);
            }
            if (i < count) {
                System.arraycopy(ohashes, i + 1, hashes, i, count - i);
                System.arraycopy(oarray, i + 1 << 1, array, i << 1, count - i << 1);
            }
        } else {
            count--;
            if (i < count) {
                System.arraycopy(hashes, i + 1, hashes, i, count - i);
                System.arraycopy(array, i + 1 << 1, array, i << 1, count - i << 1);
            }
            // Clears the vacated pair so that slots past count stay null, as freeArrays assumes,
            // and so the removed objects are not kept reachable.
            array[count << 1] = null;
            array[(count << 1) + 1] = null;
        }
        return (V)old;
    }
    
    public int size() {
        return count;
    }
    
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Only a java.util.Map can compare equal, and only when it has the same size and, for each
        // key, an equal value. A null value also requires that the key be present.
        if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>)object;
            if (size() != map.size()) {
                return false;
            }
            try {
                for (int i = 0; i < count; i++) {
                    Object key = array[i << 1];
                    Object value = array[(i << 1) + 1];
                    Object value2 = map.get(key);
                    if (value == null) {
                        if (value2 != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!value.equals(value2)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * Sums keyHash XOR valueHash over the entries, which is the java.util.Map hashCode formula;
     * hashes already holds each key's hashCode, with 0 for null.
     */
    public int hashCode() {
        final int[] hashes = this.hashes;
        final Object[] array = this.array;
        int result = 0;
        int i = 0;
        int v = 1;
        final int s = count;
        while (i < s) {
            Object value = array[v];
            result += hashes[i] ^ (value == null ? 0 : value.hashCode());
            i++;
            v += 2;
        }
        return result;
    }
    
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        
        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object key = array[i << 1];
            // A map stored inside itself is printed as "(this Map)", so toString does not recurse
            // without end.
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            Object value = array[(i << 1) + 1];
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

/*
 * Stores string pairs by index, with keys[i] and values[i] forming one pair and only the first
 * size slots taking part in lookup and iteration. indexOfKey scans the keys linearly. clone copies
 * just the live prefix into new arrays. Iteration goes through EntryIterator, which builds a
 * detached Entry per pair and can delete pairs by shifting both arrays in step.
 */
package app.attributes;

import java.util.Arrays;
import java.util.Iterator;

import app.strings.StringDecryptor;

/**
 * Attribute keys and values, kept in two parallel arrays.
 */
public final class Attributes implements Iterable, Cloneable {
    public static final String[] EMPTY;
    /**
     * Number of live pairs; indexOfKey and EntryIterator never read slots at or beyond this index.
     */
    public int size = 0;
    public String[] keys = EMPTY;
    /**
     * Starts as the same shared empty array as keys, so any code that adds pairs must give each
     * field its own array before writing.
     */
    public String[] values = keys;
    
    static {
        StringDecryptor.decrypt(3830779582974496629L);
        EMPTY = new String[0];
    }
    
    /**
     * Get the index of a key in the attributes, or -1 if not present.
     *
     * @param key
     *         attribute key
     * @return index of the key in the list, or -1 if not present
     */
    public final int indexOfKey(String key) {
        // A null key is rejected up front, which also keeps key.equals below from throwing a
        // NullPointerException.
        if (key == null) throw new IllegalArgumentException(StringDecryptor.decrypt(3830780098370572149L));
        for (int i = 0; i < size; i++) {
            // Exact, case-sensitive match that returns the first hit, so with duplicate keys a
            // later slot is never found.
            if (key.equals(keys[i])) return i;
        }
        return -1;
    }
    
    @Override
    public final Object clone() {
        Attributes clone;
        try {
            // super.clone copies the fields, including the array references; the steps below
            // replace both arrays so the clone shares neither of them with this instance.
            clone = (Attributes) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen in practice, because this class implements Cloneable.
            throw new RuntimeException(e);
        }
        clone.size = size;
        // Arrays are sized to size, so the clone has no spare capacity; Math.min keeps arraycopy
        // in range when an array is shorter than size, and the slots it leaves are null.
        String[] _keys = new String[size];
        System.arraycopy(keys, 0, _keys, 0, Math.min(keys.length, size));
        clone.keys = _keys;
        String[] _values = new String[size];
        System.arraycopy(values, 0, _values, 0, Math.min(values.length, size));
        clone.values = _values;
        return clone;
    }
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Attributes that = (Attributes) o;
        if (size != that.size) return false;
        // Arrays.equals checks the length and then each element in order, so the same pairs stored
        // in a different order do not compare equal.
        if (!Arrays.equals(keys, that.keys)) return false;
        return Arrays.equals(values, that.values);
    }
    
    @Override
    public final int hashCode() {
        int result = size;
        result = 31 * result + Arrays.hashCode(keys);
        return 31 * result + Arrays.hashCode(values);
    }
    
    /**
     * Iterator support
     */
    @Override
    public final Iterator iterator() { return new EntryIterator(this); }
}

/*
 * Walks an Attributes by index and creates a fresh Entry for each pair. Each Entry has a trimmed
 * key, a fixed string in place of a null value, and parent set so that setValue can write back.
 * remove deletes the pair that next() last returned by shifting the later pairs down and shrinking
 * size.
 */
package app.attributes;

import java.util.Iterator;

import app.strings.StringDecryptor;

public final class EntryIterator implements Iterator {
    public int index;
    public final Attributes attributes;
    
    public EntryIterator(Attributes attributes) {
        this.attributes = attributes;
        this.index = 0;
    }
    
    @Override
    public final boolean hasNext() { return index < attributes.size; }
    
    @Override
    public final Object next() {
        Attributes attributes = this.attributes;
        String value = attributes.values[index];
        String key = attributes.keys[index];
        // A null value does not stop iteration; it is replaced by a fixed string from
        // StringDecryptor.
        if (value == null) value = StringDecryptor.decrypt(3830779600154365813L);
        Entry attribute = new Entry();
        // A null key, or a key that is empty after trim, throws IllegalArgumentException before
        // index advances, so the next call fails on the same slot again.
        if (key == null) throw new IllegalArgumentException(StringDecryptor.decrypt(3830780098370572149L));
        attribute.key = key.trim();
        if (attribute.key.length() == 0) throw new IllegalArgumentException(StringDecryptor.decrypt(3830779707528548213L));
        attribute.value = value;
        attribute.parent = attributes;
        index++;
        return attribute;
    }
    
    @Override
    public final void remove() {
        // Steps back to the slot next() just returned. For example, after next() on slot 1 of 4,
        // index goes from 2 to 1, pairs 2 and 3 move to slots 1 and 2, size becomes 3, and the
        // next call to next() reads the pair that used to be at slot 2.
        index--;
        Attributes attributes = this.attributes;
        int size = attributes.size;
        if (index >= size) throw new IllegalArgumentException(StringDecryptor.decrypt(3830779939456782197L));
        int shifted = size - index - 1;
        if (shifted > 0) {
            System.arraycopy(attributes.keys, index + 1, attributes.keys, index, shifted);
            System.arraycopy(attributes.values, index + 1, attributes.values, index, shifted);
        }
        // The vacated last slot of both arrays is set to null so no stale reference stays past
        // size.
        int i = --(attributes.size);
        attributes.keys[i] = null;
        attributes.values[i] = null;
    }
}

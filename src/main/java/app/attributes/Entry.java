/*
 * Holds one key/value pair; EntryIterator fills in key, value and parent directly. setValue writes
 * through to the parent Attributes by looking the key up again, so the parent changes only while
 * it still holds that key. equals and hashCode use key and value only, not parent.
 */
package app.attributes;

import java.util.Map;

import app.strings.StringDecryptor;

/** 
 * A single key + value attribute.
 */
public final class Entry implements Map.Entry, Cloneable {
    public String key;
    public String value;
    public Attributes parent;
    
    @Override
    public final Object setValue(Object value) {
        String newValue = (String)value;
        String oldValue;
        Attributes parent = this.parent;
        String key = this.key;
        // When the parent no longer holds the key, the returned old value is a fixed string from
        // StringDecryptor. A null stored value is also reported as a fixed string.
        int index = parent.indexOfKey(key);
        if (index == -1) {
            oldValue = StringDecryptor.decrypt(3830779591564431221L);
        } else {
            String _oldValue = parent.values[index];
            oldValue = _oldValue == null ? StringDecryptor.decrypt(3830779595859398517L) : _oldValue;
        }
        int _index = parent.indexOfKey(key);
        if (_index != -1) {
            parent.values[_index] = newValue;
        }
        // The entry's own value is updated even when the key is gone and the parent was left
        // untouched.
        this.value = newValue;
        return oldValue;
    }
    
    @Override
    public final Object getKey() { return key; }
    
    @Override
    public final Object getValue() { return value; }
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check, so only another Entry can be equal; parent is ignored.
        if (o == null || Entry.class != o.getClass()) return false;
        Entry entry = (Entry)o;
        return (key != null ? key.equals(entry.key) : entry.key == null) &&
                (value != null ? value.equals(entry.value) : entry.value == null);
    }
    
    @Override
    public final int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
    
    @Override
    public final Object clone() {
        try {
            // Shallow copy: the clone points to the same parent Attributes.
            return (Entry)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}

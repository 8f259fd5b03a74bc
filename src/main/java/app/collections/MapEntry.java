/*
 * Key-value pair that serves as a node of a doubly linked map: next and previous can change, while
 * key and value are final. Equality and hash depend on key and value, with the hash being the key
 * hash xor the value hash. setValue always throws.
 */
package app.collections;

import app.strings.StringDecryptor;

import java.util.Map;

public final class MapEntry implements Map.Entry {
   public MapEntry next;
   public final Object key;
   public MapEntry previous;
   public final Object value;

   public MapEntry(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         return true;
      } else if (!(other instanceof MapEntry)) {
         return false;
      } else {
         MapEntry entry = (MapEntry)other;
         // Key and value must be non-null, since equals and hashCode call methods on them. The
         // other object must be a MapEntry, not just any Map.Entry.
         if (this.key.equals(entry.key) && this.value.equals(entry.value)) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final int hashCode() {
      int keyHash = this.key.hashCode();
      return this.value.hashCode() ^ keyHash;
   }

   @Override
   public final Object setValue(Object newValue) {
      // The value is final, so setValue throws an UnsupportedOperationException whose text comes
      // from StringDecryptor.
      throw new UnsupportedOperationException(StringDecryptor.decrypt(3831507640060710773L));
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The string is the key, then a separator, then the value.
      builder.append(this.key);
      builder.append(StringDecryptor.decrypt(3831507472556986229L));
      builder.append(this.value);
      return builder.toString();
   }
}

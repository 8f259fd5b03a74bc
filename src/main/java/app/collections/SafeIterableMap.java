/*
 * Ordered map kept as a doubly linked list of MapEntry nodes from mStart to mEnd, with lookup by
 * linear scan over keys. Each iterator it hands out is stored as a key in a WeakHashMap. remove
 * notifies every stored iterator through onRemove before unlinking the node. Iterators that
 * callers drop can be removed from the weak map. equals, hashCode and toString all walk the
 * entries in list order.
 */
package app.collections;

import app.strings.StringDecryptor;
import app.text.ErrorMessages;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable {
   /**
    * Weak keys let iterators be collected once callers drop them; the Boolean values are
    * placeholders.
    */
   public final WeakHashMap iterators = new WeakHashMap();
   public MapEntry mEnd;
   public int mSize = 0;
   public MapEntry mStart;

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         return true;
      } else {
         if (other instanceof SafeIterableMap) {
            SafeIterableMap otherMap = (SafeIterableMap)other;
            // Sizes are compared first, so maps of different length fail without walking the
            // lists.
            if (this.mSize != otherMap.mSize) {
               return false;
            }

            Iterator ownIterator = this.iterator();
            Iterator otherIterator = otherMap.iterator();

            while (true) {
               SafeIterator own = (SafeIterator)ownIterator;
               // Both lists are walked in step. When either runs out, the maps are equal only if
               // both ran out together.
               if (!own.hasNext() || !((SafeIterator)otherIterator).hasNext()) {
                  if (own.hasNext() || ((SafeIterator)otherIterator).hasNext()) {
                     result = false;
                  }

                  return result;
               }

               Map.Entry entry = (Map.Entry)own.next();
               Object otherEntry = ((SafeIterator)otherIterator).next();
               // A null entry matches only another null entry at the same position.
               if (entry == null && otherEntry != null) {
                  return false;
               }

               if (entry != null && !entry.equals(otherEntry)) {
                  return false;
               }
            }
         } else {
            return false;
         }
      }
   }

   public MapEntry findEntry(Object key) {
      MapEntry entry;
      // Scans from the head and returns null when no key matches. The key argument may be null,
      // because equals is called on the stored keys.
      for(entry = this.mStart; entry != null && !entry.key.equals(key); entry = entry.next) {
      }

      return entry;
   }

   @Override
   public final int hashCode() {
      Iterator iterator = this.iterator();

      int hash;
      Map.Entry entry;
      // Sums the entry hashes, so the result does not depend on order, although equals compares
      // position by position.
      for(hash = 0; ((SafeIterator)iterator).hasNext(); hash += entry.hashCode()) {
         entry = (Map.Entry)((SafeIterator)iterator).next();
      }

      return hash;
   }

   @Override
   public final Iterator iterator() {
      SafeIterator iterator = new SafeIterator(this.mStart, this.mEnd, 0);
      // Registering the iterator lets remove notify it later.
      this.iterators.put(iterator, Boolean.FALSE);
      return iterator;
   }

   public Object remove(Object key) {
      MapEntry toRemove = this.findEntry(key);
      if (toRemove == null) {
         return null;
      } else {
         --this.mSize;
         WeakHashMap listeners = this.iterators;
         // Each live iterator hears of the removal before the links change, while the node still
         // points at its neighbours.
         if (!listeners.isEmpty()) {
            Iterator listenerIterator = listeners.keySet().iterator();

            while(listenerIterator.hasNext()) {
               ((ModificationListener)listenerIterator.next()).onRemove(toRemove);
            }
         }

         MapEntry previous = toRemove.previous;
         // Links the neighbours to each other; removing the head or tail moves mStart or mEnd.
         // Example: removing the only entry sets both to null.
         if (previous != null) {
            previous.next = toRemove.next;
         } else {
            this.mStart = toRemove.next;
         }

         MapEntry next = toRemove.next;
         if (next != null) {
            next.previous = previous;
         } else {
            this.mEnd = previous;
         }

         // Clearing the removed node's links cuts it off from the list.
         toRemove.next = null;
         toRemove.previous = null;
         return toRemove.value;
      }
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(StringDecryptor.decrypt(3831507463967051637L));
      Iterator iterator = this.iterator();

      while(true) {
         SafeIterator safeIterator = (SafeIterator)iterator;
         if (!safeIterator.hasNext()) {
            // ErrorMessages.appendAndBuild adds the closing text and returns the finished string.
            return ErrorMessages.appendAndBuild(3831507442492215157L, builder);
         }

         builder.append(((Map.Entry)safeIterator.next()).toString());
         // A separator goes between entries but not after the last one.
         if (safeIterator.hasNext()) {
            builder.append(StringDecryptor.decrypt(3831507455377117045L));
         }
      }
   }
}

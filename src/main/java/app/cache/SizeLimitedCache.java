/*
 * Cache store that writes every payload into an in-memory MemoryCache and wraps it in a
 * RefCountedEntry tracked by recency. After each write it records peak usage and evicts. Eviction
 * copies the entry chosen through the LruTracker to a TempFileCache and points the entry at the
 * file copy. It repeats until memory use is at most 52428800 bytes. currentSize adds in-memory and
 * file byte counts, and updatePeak keeps the highest sum.
 */
package app.cache;

import lru.LruTracker;
import plugin.EntryFactory;
import plugin.ScopeEntry;
import snapshot.Snapshot;
import source.SourceView;
import storage.Directory;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeSet;

public final class SizeLimitedCache implements CacheStore {
   public long peakSize;
   public final long maxSize;
   public final MemoryCache memory;
   public final TempFileCache tracker;
   public final LruTracker lruTracker;

   public SizeLimitedCache(Directory directory) {
      this.memory = new MemoryCache();
      this.tracker = new TempFileCache(directory);
      this.maxSize = 52428800L;
      this.lruTracker = new LruTracker();
   }

   /**
    * The memory total is read under the MemoryCache's own lock, the same lock addBytes takes.
    */
   public final synchronized long currentSize() {
      MemoryCache memory = this.memory;
      long memoryBytes;
      synchronized(memory) {
         memoryBytes = memory.totalWritten;
      }

      TempFileCache files = this.tracker;
      long fileBytes;
      synchronized(files) {
         fileBytes = files.currentSize;
      }

      return memoryBytes + fileBytes;
   }

   // Moves tracked in-memory entries to temporary files until memory use is within the limit.
   public final synchronized void evict() throws IOException {
      while(true) {
         MemoryCache memory = this.memory;
         long memoryBytes;
         synchronized(memory) {
            memoryBytes = memory.totalWritten;
         }

         // Only in-memory bytes are compared with the limit; bytes already in temporary files do
         // not count.
         if (memoryBytes <= this.maxSize) {
            return;
         }

         LruTracker lru = this.lruTracker;
         Object candidate;
         synchronized(lru) {
            if (((TreeSet)lru.keys).isEmpty()) {
               candidate = null;
            } else {
               ScopeEntry store = (ScopeEntry)lru.store;
               EntryFactory factory = store.factory;
               if (factory == null) {
                  factory = new EntryFactory(store);
                  store.factory = factory;
               }

               // Picks the entry for the last key in the tracker's sorted key set. The lookup goes
               // through the store's EntryFactory, which is created on first use and kept on the
               // store.
               candidate = factory.get(((TreeSet)lru.keys).last());
            }
         }

         RefCountedEntry entry = (RefCountedEntry)candidate;
         if (entry != null) {
            TempFileCache files = this.tracker;
            synchronized(entry) {
               // A released entry is skipped and memory is checked again; release has already
               // taken it out of the tracker.
               if (entry.released) {
                  continue;
               }

               // The copy runs while the entry's lock is held, and openStream takes that same
               // lock, so no stream opens during the copy.
               Snapshot moved = files.writeSource(entry);
               synchronized(entry) {
                  // Detaching removes the entry from the tracker, so it is not picked again and
                  // openStream no longer reorders it.
                  if (entry.attached) {
                     entry.attached = false;
                     entry.tracker.remove(entry);
                  }
               }

               // After the swap, later reads of this entry come from the file copy.
               entry.replaceDelegate(moved);
            }
         }
      }
   }

   @Override
   public final CacheOutputStream newOutputStream() {
      CacheOutputStream output = this.memory.newOutputStream();
      // Wraps a mode-0 memory editor in a mode-1 editor. Its finish then commits the memory copy,
      // registers the entry, records the peak and evicts.
      return new EditorStream(this, (EditorStream)output, 1);
   }

   @Override
   public final void close() throws IOException {
      this.tracker.close();
   }

   public final synchronized void updatePeak() {
      // currentSize is read twice, and the stored peak is the second reading.
      if (this.currentSize() > this.peakSize) {
         this.peakSize = this.currentSize();
      }
   }

   @Override
   public final Snapshot writeSource(SourceView source) throws IOException {
      RefCountedEntry entry = new RefCountedEntry(this.memory.writeSource(source), this.lruTracker);
      this.updatePeak();
      this.evict();
      return entry;
   }

   @Override
   public final Snapshot writeStream(InputStream stream) throws IOException {
      RefCountedEntry entry = new RefCountedEntry(this.memory.writeStream(stream), this.lruTracker);
      this.updatePeak();
      this.evict();
      return entry;
   }
}

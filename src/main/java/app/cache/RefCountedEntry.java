/*
 * Snapshot entry that registers with an LruTracker when created and moves to the most recent
 * position each time a stream is opened. It leaves the tracker when released or detached. Opened
 * streams are recorded in the inherited streams list, and SizeLimitedCache.evict may swap its
 * delegate.
 */
package app.cache;

import app.check.Preconditions;
import lru.LruTracker;
import snapshot.Snapshot;

import java.io.IOException;
import java.io.InputStream;

public final class RefCountedEntry extends StreamCache {
   public boolean attached;
   public boolean released;
   public final LruTracker tracker;

   public RefCountedEntry(Snapshot snapshot, LruTracker tracker) {
      super(snapshot);
      this.tracker = tracker;
      tracker.add(this);
      this.attached = true;
      this.released = false;
   }

   @Override
   public final InputStream openStream() {
      synchronized(this) {
         // Opening a stream after release fails this state check.
         Preconditions.checkState(this.released ^ true);
         if (this.attached) {
            // Move this entry to the most recently used position.
            LruTracker lru = this.tracker;
            synchronized(lru) {
               // Removing before re-adding is what reorders the entry. Only attached entries are
               // touched, so an entry already moved to a file stays out of the tracker.
               lru.remove(this);
               lru.add(this);
            }
         }

         synchronized(this) {
            CachedEntryStream stream = new CachedEntryStream(this, this.delegate.openStream());
            this.streams.add(stream);
            return stream;
         }
      }
   }

   @Override
   public final void release() throws IOException {
      synchronized(this) {
         // released is set before detaching, so an evict that checks released under this lock
         // skips the entry.
         this.released = true;
         synchronized(this) {
            if (this.attached) {
               this.attached = false;
               this.tracker.remove(this);
            }
         }

         super.release();
      }
   }
}

package app.cache;

import java.io.Closeable;

// Deferred action that subtracts tracked size when run
public final class SizeRollback implements Runnable {

    // Selects which cache gets updated
    public final int type;

    // Cache whose size is adjusted
    public final Closeable target;

    // Amount tracked at creation
    public final long amount;

    public SizeRollback(Closeable cache, long size, int type) {
        this.type = type;
        this.target = cache;
        this.amount = size;
    }

    @Override
    public void run() {
        // Type 0 targets the TempFileCache itself, and any other type targets a FileCacheSink's
        // cache. Either way the stored amount is subtracted: a 4096-byte file gives
        // addSize(-4096).
        switch (this.type) {
            case 0:
                long delta = -this.amount;
                TempFileCache tempCache = (TempFileCache) this.target;
                tempCache.addSize(delta);
                break;
            default:
                long sinkDelta = -this.amount;
                FileCacheSink sink = (FileCacheSink) this.target;
                sink.cache.addSize(sinkDelta);
        }
    }
}

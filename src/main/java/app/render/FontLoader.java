/*
 * Loads a Typeface for a key. A cached typeface is returned at once; otherwise the font info is
 * fetched, the fetch outcome becomes a status code, and on success the typeface is built from the
 * fonts. Only a built typeface is cached, so a failed load is tried again on the next call. The
 * class also holds a one-thread executor, plus a lock and a map of pending requests that
 * ResultCallback drains under that lock.
 */
package app.render;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import app.collection.RequestMap;
import app.collection.TypefaceCache;
import app.sheet.DialogPresenter;
import app.strings.StringDecryptor;
import app.typeface.TypefaceFactory;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    public static final TypefaceCache CACHE = new TypefaceCache(16);
    public static final ThreadPoolExecutor EXECUTOR;
    public static final Object LOCK;
    public static final RequestMap PENDING;

    static {
        String threadName = StringDecryptor.decrypt(3832142423342157685L);
        EntryFactory threadFactory = new EntryFactory();
        threadFactory.threadName = threadName;
        threadFactory.priority = 10;
        // Zero core threads, at most one thread and an unbounded queue mean a single worker runs
        // queued tasks in order. It exits after 10 seconds idle, since core threads may time out.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
        LOCK = new Object();
        PENDING = new RequestMap();
    }

    public static FontResult loadFont(String pkg, Context context, NodeVisitor res, int srcCount) {
        // Status 1 survives when the fetch succeeds but returns no fonts, and the call then
        // returns FontResult(1).
        int status = 1;
        TypefaceCache cache2 = CACHE;
        Typeface cached = (Typeface) cache2.get(pkg);
        if (cached != null) {
            return new FontResult(cached);
        }
        FontInfo[] fonts = null;
        try {
            DialogPresenter parseResult = FontFetcher.fetchFonts(context, res);
            fonts = (FontInfo[]) parseResult.payload;
            if (parseResult.value != 0) {
                // Fetch value 1 maps to -2, and any other non-zero value maps to -3.
                status = parseResult.value == 1 ? -2 : -3;
            } else if (fonts != null && fonts.length != 0) {
                status = 0;
                // The first font with a non-zero result code decides the status
                for (int index = 0; index < fonts.length; index++) {
                    // Example: codes 0, 2, -1 give status 2; codes 0, -5 give -3; all zeros keep
                    // 0.
                    int resultCode = fonts[index].resultCode;
                    if (resultCode != 0) {
                        if (resultCode >= 0) {
                            status = resultCode;
                        } else {
                            status = -3;
                        }
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives status -1.
            status = -1;
        }
        if (status != 0) {
            return new FontResult(status);
        }
        Typeface typeface = TypefaceFactory.createFromFonts(context, fonts, srcCount);
        if (typeface != null) {
            cache2.put(pkg, typeface);
            return new FontResult(typeface);
        }
        return new FontResult(-3);
    }
}

/*
 * Exposes one shared map, LOOKUP, that is set once at class load from a static field of
 * LookupSource, whose name comes from StringDecryptor. Any Throwable during the lookup is printed,
 * and the map is then empty.
 */
package app.attributes;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import app.lookup.LookupSource;
import app.strings.StringDecryptor;

public abstract class EntityLookup {
    
    public static final Map LOOKUP;
    
    static {
        // Read reflectively; falls back to an empty map on any failure.
        Map loadedMap;
        try {
            Field f = LookupSource.class.getDeclaredField(StringDecryptor.decrypt(3830779578679529333L));
            // Lets the read succeed even when the field is not public; f.get(null) works only
            // because the field is static.
            f.setAccessible(true);
            loadedMap = (Map)f.get(null);
        } catch (Throwable e) {
            loadedMap = Collections.emptyMap();
            e.printStackTrace();
        }
        
        LOOKUP = loadedMap;
    }
}

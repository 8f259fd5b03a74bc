/*
 * Defines a zero constant; loading the class also decrypts one string and discards it.
 */
package app.render;

import app.strings.StringDecryptor;

public abstract class RenderConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        StringDecryptor.decrypt(3832142002435362677L);
    }
}

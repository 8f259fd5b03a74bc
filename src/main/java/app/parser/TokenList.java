/*
 * An ArrayList that starts with zero initial capacity and has a final limit field fixed at 0.
 */
package app.parser;

import java.util.ArrayList;

public final class TokenList extends ArrayList {
    public final int limit = 0;
    
    public TokenList() { super(0); }
}

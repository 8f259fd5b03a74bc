/*
 * Holds three StringBuilders, name, publicId and systemId, which resetToken empties in place so
 * the same token can be reused.
 */
package app.parser;

public final class DoctypeToken extends AppInfoProvider {
    public final StringBuilder 
	name = new StringBuilder(),
	publicId = new StringBuilder(),
	systemId = new StringBuilder();

    public DoctypeToken() { super(TokenType.DOCTYPE); }
	
	@Override
	public final AppInfoProvider resetToken() {
        clearBuilder(name);
        clearBuilder(publicId);
        clearBuilder(systemId);
		return this;
	}
}

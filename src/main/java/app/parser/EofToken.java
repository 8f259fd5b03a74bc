/*
 * Carries no data; resetToken has nothing to clear and returns the same instance.
 */
package app.parser;

public final class EofToken extends AppInfoProvider {
	@Override public final AppInfoProvider resetToken() {return this;}
	
	public EofToken() { super(TokenType.EOF); }
}

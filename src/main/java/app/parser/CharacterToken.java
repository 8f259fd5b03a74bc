/*
 * Holds text in data; resetToken sets data to null and returns the same instance so the token can
 * be reused.
 */
package app.parser;

public class CharacterToken extends AppInfoProvider {
    
	public String data;
	
    public CharacterToken() { super(TokenType.CHARACTER); }
    
	@Override
	public final AppInfoProvider resetToken() {
		data = null;
		return this;
	}
	
	@Override
	public String toString() { return data; }
}

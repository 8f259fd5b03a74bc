/*
 * Collects text in one StringBuilder that lasts as long as the token. resetToken empties it in
 * place with clearBuilder, and toString puts the text between two fixed strings.
 */
package app.parser;

import app.strings.StringDecryptor;

public final class CommentToken extends AppInfoProvider {
    public final StringBuilder data = new StringBuilder();
    
    public CommentToken() { super(TokenType.COMMENT); }
    
	@Override
	public final AppInfoProvider resetToken() {
		clearBuilder(data);
		return this;
	}
	
	@Override
	public final String toString() {
		return StringDecryptor.decrypt(3830779308096589685L) + data.toString() + StringDecryptor.decrypt(3830779286621753205L);
	}
}

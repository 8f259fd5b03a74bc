/*
 * A Tag that passes its token type to Tag's constructor; toString hands a fixed prefix plus
 * tagName() to ErrorMessages.describeClosing.
 */
package app.parser;

import app.text.ErrorMessages;
import app.strings.StringDecryptor;

public final class EndTag extends Tag {
    @Override
    public final String toString() {
        return ErrorMessages.describeClosing(3830779256556982133L, new StringBuilder().append(StringDecryptor.decrypt(3830779269441884021L)).append(tagName()));
    }
    
	public EndTag(TokenType type) { super(type); }
}

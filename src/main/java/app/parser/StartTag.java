/*
 * A Tag whose reset gives it a new, empty Attributes, with resetToken delegating to reset.
 * toString has two forms. With at least one attribute, it joins fixed strings, tagName() and the
 * attributes' string form. Otherwise, like EndTag, it hands a fixed prefix and the name to
 * ErrorMessages.describeClosing.
 */
package app.parser;

import app.attributes.Attributes;
import app.text.ErrorMessages;
import app.strings.StringDecryptor;

public final class StartTag extends Tag {
    @Override
    public final Tag reset() { super.reset(); attributes = new Attributes(); return this; }
	
    @Override
    public final AppInfoProvider resetToken() { return reset(); }
    
    @Override
    public final String toString() {
        return attributes != null && attributes.size > 0 ?
                StringDecryptor.decrypt(3830779247967047541L) + tagName() + StringDecryptor.decrypt(3830779239377112949L) + 
                        attributes.toString() + StringDecryptor.decrypt(3830779230787178357L) : 
                        ErrorMessages.describeClosing(3830779213607309173L, new StringBuilder().append(StringDecryptor.decrypt(3830779222197243765L)).append(tagName()));
    }

	public StartTag(TokenType type) { super(type); }
}

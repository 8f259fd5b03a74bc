/*
 * Changes only toString from CharacterToken: the result is built by passing a fixed prefix, data
 * and a key to ErrorMessages.describe.
 */
package app.parser;

import app.text.ErrorMessages;
import app.strings.StringDecryptor;

public final class CDataToken extends CharacterToken {
    @Override
    public final String toString() {
        return ErrorMessages.describe(new StringBuilder().append(StringDecryptor.decrypt(3830779368226131829L)), data, 3830779325276458869L);
    }
}

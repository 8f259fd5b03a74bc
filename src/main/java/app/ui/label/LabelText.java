/*
 * Wraps one String value that toString returns unchanged. The class also holds a static choices
 * array of four StringDecryptor strings, built once when the class is first loaded.
 */
package app.ui.label;

import app.strings.StringDecryptor;

public final class LabelText {
	public static final String[] choices;

	public String value;

	static {
		StringDecryptor.decrypt(3831030503553863541L);
		StringDecryptor.decrypt(3831030400474648437L);
		StringDecryptor.decrypt(3831030284510531445L);
		StringDecryptor.decrypt(3831030168546414453L);
		StringDecryptor.decrypt(3831030091237003125L);
		StringDecryptor.decrypt(3831030043992362869L);
		StringDecryptor.decrypt(3831029996747722613L);
		StringDecryptor.decrypt(3831029958093016949L);
		new LabelText().value = StringDecryptor.decrypt(3831031560115818357L);
		choices = new String[] {
			StringDecryptor.decrypt(3831029928028245877L),
			StringDecryptor.decrypt(3831029889373540213L),
			StringDecryptor.decrypt(3831029842128899957L),
			StringDecryptor.decrypt(3831029794884259701L)
		};
	}

	@Override
	public final String toString() {
		// Returns null until value has been assigned.
		return value;
	}
}

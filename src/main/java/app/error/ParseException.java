/*
 * Unchecked exception that carries an integer code. The code is 1 for the no-argument constructor,
 * 3 for a message plus cause, and the caller's value for the other two constructors.
 */
package app.error;

import java.io.IOException;

public final class ParseException extends RuntimeException {
    public final int code;
    
    public ParseException() {
        super();
        code = 1;
    }
    
    public ParseException(String message, int code) {
        super(message);
        this.code = code;
    }
    
    public ParseException(String message, Throwable cause) {
        super(message, cause);
        code = 3;
    }
    
    public ParseException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
    
    @Override
    public Throwable getCause() {
    	switch (code) {
            // With code 5 the cause is cast to IOException, so code 5 must only be paired with an
            // IOException cause or no cause; any other cause type throws ClassCastException here.
            case 5: return (IOException)super.getCause();
            default: return super.getCause();
    	}
    }
}

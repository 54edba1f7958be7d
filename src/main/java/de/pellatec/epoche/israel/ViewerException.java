/*
 * Abstract base for checked viewer errors that carry an error code and a temporary flag; the code
 * is appended to every message.
 */
package de.pellatec.epoche.israel;

public abstract class ViewerException extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * Public and mutable; false unless set by one of the boolean constructors or changed later by
     * callers.
     */
    public boolean temporary = false;
    
    private final ViewerExceptionCode _errorCode;

    public ViewerException(ViewerExceptionCode errorCode, String developerMessage) {
        // A developer message "Parse failed" with code C yields "Parse failed (Code C)", using the
        // code's toString.
        super(developerMessage +  " (Code " + errorCode + ")");
        _errorCode = errorCode;
    }
    
    public ViewerException(ViewerExceptionCode errorCode, String developerMessage, Throwable cause) {
        super(developerMessage + " (Code " + errorCode + ")", cause);
        _errorCode = errorCode;
    }
    
    public ViewerException(ViewerExceptionCode errorCode, String developerMessage, Throwable cause, boolean temporary) {
        super(developerMessage + " (Code " + errorCode + ")", cause);
        _errorCode = errorCode;
        this.temporary = temporary;
    }
    
    public ViewerException(ViewerExceptionCode errorCode, String developerMessage, boolean temporary) {
        super(developerMessage +  " (Code " + errorCode + ")");
        _errorCode = errorCode;
        this.temporary = temporary;
    }
    
    public ViewerExceptionCode getErrorCode() {
        return _errorCode;
    }

    /**
     * The base returns null, so callers need a fallback unless a subclass overrides it.
     */
    public String getUserFacingErrorMessage() {
        return null;
    }
}

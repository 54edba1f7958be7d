/*
 * Carries a ViewerExceptionCode together with a message for developers, and can wrap the error
 * that caused it.
 */
package de.pellatec.epoche.israel.foliomodel.parser;

import de.pellatec.epoche.israel.ViewerException;
import de.pellatec.epoche.israel.ViewerExceptionCode;

/**
 * A Folio.xml that cannot be read, or one of a format this viewer cannot show.
 */
public class FolioReaderException extends ViewerException {
    private static final long serialVersionUID = 1L;

    public FolioReaderException(ViewerExceptionCode errorCode, String developerMessage) {
        super(errorCode, developerMessage);
    }

    /**
     * FolioXmlReader uses this form to keep the underlying parser or version error as the cause.
     */
    public FolioReaderException(ViewerExceptionCode errorCode, String developerMessage, Throwable cause) {
        super(errorCode, developerMessage, cause);
    }
}

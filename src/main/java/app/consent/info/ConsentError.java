/*
 * Immutable pair of an error code and a message, handed to the consent failure and dismissal
 * listeners; neither value is checked, so the message may be null.
 */
package app.consent.info;

/**
 * Why a consent update or form load failed.
 */
public class ConsentError {
    private final int errorCode;
    private final String message;

    public ConsentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}

package eu.lorrevo.sdk.exceptions;

/**
 * Base exception for all LorreVo SDK errors.
 */
public class LorreVoException extends RuntimeException {

    /**
     * 0 marks an error that did not come from an HTTP response; subclasses set the real code.
     */
    private final int statusCode;

    /**
     * Creates a new exception with a message and HTTP status code.
     *
     * @param message    the error message
     * @param statusCode the HTTP status code
     */
    public LorreVoException(String message, int statusCode) {
        // Unchecked, so resource methods can throw it without declaring it.
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * Creates a new exception with a message.
     *
     * @param message the error message
     */
    public LorreVoException(String message) {
        super(message);
        // No HTTP response exists for this case, so the status is 0.
        this.statusCode = 0;
    }

    /**
     * Creates a new exception with a message and cause.
     *
     * @param message the error message
     * @param cause   the underlying cause
     */
    public LorreVoException(String message, Throwable cause) {
        super(message, cause);
        // Used for wrapped failures such as I/O errors, which carry no HTTP status.
        this.statusCode = 0;
    }

    /**
     * Returns the HTTP status code, or 0 if not from an HTTP response.
     *
     * @return the status code
     */
    public int getStatusCode() { return statusCode; }
}

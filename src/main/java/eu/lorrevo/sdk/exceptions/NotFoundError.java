package eu.lorrevo.sdk.exceptions;

/**
 * Exception for 404 Not Found responses.
 */
public class NotFoundError extends LorreVoException {

    /**
     * Creates a new NotFoundError.
     *
     * @param message the error message
     */
    public NotFoundError(String message) {
        // Status is fixed at 404, so callers need not pass it.
        super(message, 404);
    }
}

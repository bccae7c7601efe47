package eu.lorrevo.sdk.exceptions;

/**
 * Exception for 429 Too Many Requests responses.
 */
public class RateLimitError extends LorreVoException {

    /**
     * Creates a new RateLimitError.
     *
     * @param message the error message
     */
    public RateLimitError(String message) {
        // Status is fixed at 429, so callers need not pass it.
        super(message, 429);
    }
}

package eu.lorrevo.sdk.exceptions;

/**
 * Exception for 400 Bad Request / validation error responses.
 */
public class ValidationError extends LorreVoException {

    /**
     * Creates a new ValidationError.
     *
     * @param message the error message
     */
    public ValidationError(String message) {
        // Status is fixed at 400 for every instance of this type.
        super(message, 400);
    }
}

package eu.lorrevo.sdk.exceptions;

/**
 * Exception for 5xx server error responses.
 */
public class ServerError extends LorreVoException {

    /**
     * Creates a new ServerError.
     *
     * @param message    the error message
     * @param statusCode the HTTP status code
     */
    public ServerError(String message, int statusCode) {
        // The code is passed through because this one type covers every 5xx status.
        super(message, statusCode);
    }
}

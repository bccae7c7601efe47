package eu.lorrevo.sdk.internal;

import eu.lorrevo.sdk.exceptions.LorreVoException;
import eu.lorrevo.sdk.exceptions.NotFoundError;
import eu.lorrevo.sdk.exceptions.RateLimitError;
import eu.lorrevo.sdk.exceptions.ServerError;
import eu.lorrevo.sdk.exceptions.ValidationError;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Sends the SDK's GET requests with the JDK's HTTP client, retrying transient failures, and turns
 * each answer into parsed JSON or one of the SDK's exceptions.
 */
public final class HttpClient {

    /** First pause before a retry; it doubles with each further try. */
    private static final long BASE_PAUSE_MILLIS = 100;

    private final String baseUrl;
    private final String apiKey;
    private final Duration timeout;
    private final int maxRetries;
    private final java.net.http.HttpClient client;

    /**
     * Creates an HTTP layer for one LorreVoClient.
     */
    public HttpClient(String baseUrl, String apiKey, Duration timeout, int maxRetries) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
        this.timeout = timeout;
        this.maxRetries = maxRetries;
        this.client = java.net.http.HttpClient.newBuilder().connectTimeout(timeout).build();
    }

    /**
     * GETs {@code baseUrl + path} with the params as query string and returns the parsed body.
     */
    public Map<String, Object> get(String path, Map<String, String> params) {
        // A null value is sent empty, so a null search query still reaches the API as q=.
        var query = params.entrySet().stream()
                .map(e -> encode(e.getKey()) + "=" + encode(e.getValue() == null ? "" : e.getValue()))
                .collect(Collectors.joining("&"));
        var builder = HttpRequest.newBuilder(URI.create(baseUrl + path + (query.isEmpty() ? "" : "?" + query)))
                .timeout(timeout)
                .header("Accept", "application/json")
                .GET();
        if (apiKey != null) builder.header("Authorization", "Bearer " + apiKey);
        var request = builder.build();

        for (int attempt = 0; ; attempt++) {
            try {
                var response = client.send(request, HttpResponse.BodyHandlers.ofString());
                int status = response.statusCode();
                if (status >= 200 && status < 300) return JsonParser.parse(response.body());
                // Only rate limits and server errors may pass on their own; the rest fail at once.
                boolean retryable = status == 429 || status >= 500;
                if (!retryable || attempt >= maxRetries) throw toException(status, response.body());
            } catch (IOException e) {
                if (attempt >= maxRetries) {
                    throw new LorreVoException("Request to " + request.uri() + " failed: " + e, e);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new LorreVoException("Request interrupted", e);
            }
            pause(attempt);
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void pause(int attempt) {
        try {
            Thread.sleep(BASE_PAUSE_MILLIS << attempt);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new LorreVoException("Retry interrupted", e);
        }
    }

    private static LorreVoException toException(int status, String body) {
        var message = messageOf(status, body);
        return switch (status) {
            case 400 -> new ValidationError(message);
            case 404 -> new NotFoundError(message);
            case 429 -> new RateLimitError(message);
            default -> status >= 500 ? new ServerError(message, status) : new LorreVoException(message, status);
        };
    }

    /** The body's "message" when it is JSON that has one, else the status. */
    private static String messageOf(int status, String body) {
        try {
            var message = JsonParser.getString(JsonParser.parse(body), "message");
            if (message != null) return message;
        } catch (LorreVoException e) {
            // Not a JSON object: fall through to the status.
        }
        return "HTTP " + status;
    }
}

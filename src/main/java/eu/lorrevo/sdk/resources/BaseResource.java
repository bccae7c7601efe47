package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.internal.JsonParser;
import eu.lorrevo.sdk.pagination.Page;
import eu.lorrevo.sdk.pagination.PageIterator;
import eu.lorrevo.sdk.pagination.PageLinks;
import eu.lorrevo.sdk.pagination.PageMeta;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Base for all resource classes, providing shared pagination helpers.
 */
abstract class BaseResource {
    protected final HttpClient http;

    protected BaseResource(HttpClient http) {
        this.http = http;
    }

    /** Create a new params map. */
    protected Map<String, String> params() {
        // A new map per call, so each request's parameters stay separate; LinkedHashMap keeps the
        // insertion order.
        return new LinkedHashMap<>();
    }

    /** Inject pagination parameters. */
    protected Map<String, String> pageParams(Map<String, String> base, int page, int perPage) {
        // Mutates and returns the map it is given rather than a copy, so callers may add filters
        // afterwards.
        base.put("page", String.valueOf(page));
        base.put("per_page", String.valueOf(perPage));
        return base;
    }

    /** Parse a standard list response into a typed {@link Page}. */
    @SuppressWarnings("unchecked")
    protected <T> Page<T> parsePage(Map<String, Object> raw, Function<Map<String, Object>, T> factory) {
        // Each element of "data" is cast to a map, so a non-object element fails with
        // ClassCastException; toList yields an unmodifiable list.
        var data = JsonParser.getList(raw, "data").stream()
                .map(o -> factory.apply((Map<String, Object>) o))
                .toList();
        var meta  = PageMeta.fromMap(JsonParser.getMap(raw, "meta"));
        var links = PageLinks.fromMap(JsonParser.getMap(raw, "links"));
        return new Page<>(data, meta, links);
    }

    /** Unwrap the {@code "data"} key from a single-resource response. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> unwrapData(Map<String, Object> raw) {
        Object data = raw.get("data");
        // An absent or non-object "data" falls back to the whole body.
        if (data instanceof Map<?, ?> m) return (Map<String, Object>) m;
        return raw;
    }

    /** Create a {@link PageIterator} from a list function. */
    protected <T> Iterable<T> iterPages(Function<Integer, Page<T>> listFn) {
        // Constructing the iterator fetches page 1 immediately.
        return new PageIterator<>(listFn);
    }
}

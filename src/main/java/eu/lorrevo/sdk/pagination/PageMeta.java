package eu.lorrevo.sdk.pagination;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Pagination metadata for a list response.
 *
 * @param apiVersion API version string
 * @param total      total number of items across all pages
 * @param page       current page number (1-indexed)
 * @param perPage    items per page
 * @param pages      total number of pages
 */
public record PageMeta(
        String apiVersion,
        int total,
        int page,
        int perPage,
        int pages
) {
    /**
     * api_version falls back to "1.0" when absent; the integer fields are read through
     * JsonParser.getInt with no default given here.
     */
    public static PageMeta fromMap(Map<String, Object> d) {
        return new PageMeta(
                JsonParser.getString(d, "api_version", "1.0"),
                JsonParser.getInt(d, "total"),
                JsonParser.getInt(d, "page"),
                JsonParser.getInt(d, "per_page"),
                JsonParser.getInt(d, "pages")
        );
    }
}

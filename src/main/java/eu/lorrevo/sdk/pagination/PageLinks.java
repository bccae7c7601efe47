package eu.lorrevo.sdk.pagination;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Navigation links for paginated responses.
 *
 * @param next URL to the next page, or {@code null} if on the last page
 * @param prev URL to the previous page, or {@code null} if on the first page
 */
public record PageLinks(String next, String prev) {

    /**
     * A null next link is what makes Page.hasNext report the last page.
     */
    public static PageLinks fromMap(Map<String, Object> d) {
        return new PageLinks(
                JsonParser.getString(d, "next"),
                JsonParser.getString(d, "prev")
        );
    }
}

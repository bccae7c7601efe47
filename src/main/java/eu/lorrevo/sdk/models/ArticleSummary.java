package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents a brief overview of an article without full content.
 */
public record ArticleSummary(int id, int articleNumber, String title, String frameworkSlug, int paragraphCount) {
    /**
     * Creates an ArticleSummary from a JSON map.
     */
    public static ArticleSummary fromMap(Map<String, Object> d) {
        // paragraph_count is taken from the payload and not derived, since a summary has no
        // paragraph list.
        return new ArticleSummary(
            JsonParser.getInt(d, "id"),
            JsonParser.getInt(d, "article_number"),
            JsonParser.getString(d, "title"),
            JsonParser.getString(d, "framework_slug"),
            JsonParser.getInt(d, "paragraph_count")
        );
    }
}

package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents a paragraph within an article.
 */
public record ArticleParagraph(int id, int sequence, String text) {
    /**
     * Creates an ArticleParagraph from a JSON map.
     */
    public static ArticleParagraph fromMap(Map<String, Object> d) {
        // sequence is stored as read; paragraphs are not reordered by it here or in Article.
        return new ArticleParagraph(
            JsonParser.getInt(d, "id"),
            JsonParser.getInt(d, "sequence"),
            JsonParser.getString(d, "text")
        );
    }
}

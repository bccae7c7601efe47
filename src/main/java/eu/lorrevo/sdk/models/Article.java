/*
 * Turns one decoded JSON object into an Article record. It first converts the nested paragraph
 * objects into ArticleParagraph records and the tag values into strings, then reads the scalar
 * fields by their snake_case keys.
 */
package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * Represents a full framework article with paragraphs.
 */
public record Article(
    int id, int articleNumber, String title, String content,
    String frameworkSlug, List<ArticleParagraph> paragraphs, List<String> tags
) {
    /**
     * Creates an Article from a JSON map.
     */
    @SuppressWarnings("unchecked")
    public static Article fromMap(Map<String, Object> d) {
        // Each paragraph element must be a Map, or the cast throws ClassCastException;
        // Stream.toList returns an unmodifiable list.
        List<ArticleParagraph> paragraphs = JsonParser.getList(d, "paragraphs").stream()
            .map(o -> ArticleParagraph.fromMap((Map<String, Object>) o))
            .toList();
        // Any element type is accepted and kept as its toString text; a null element would throw
        // NullPointerException.
        List<String> tags = JsonParser.getList(d, "tags").stream()
            .map(Object::toString)
            .toList();
        return new Article(
            JsonParser.getInt(d, "id"),
            JsonParser.getInt(d, "article_number"),
            JsonParser.getString(d, "title"),
            JsonParser.getString(d, "content"),
            JsonParser.getString(d, "framework_slug"),
            paragraphs, tags
        );
    }
}

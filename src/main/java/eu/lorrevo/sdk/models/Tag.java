/*
 * Builds a Tag record from one decoded JSON object, converting its keyword list to strings before
 * reading the other fields by snake_case key.
 */
package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Represents a tag used for classifying articles.
 */
public record Tag(
    int id, String slug, String name, String description,
    List<String> keywords, String color, String createdAt, int articleCount
) {
    /**
     * Creates a Tag from a JSON map.
     */
    public static Tag fromMap(Map<String, Object> d) {
        // Collectors.toList is used here instead of Stream.toList as in Article, so the resulting
        // list is not guaranteed to be unmodifiable.
        List<String> keywords = JsonParser.getList(d, "keywords").stream()
            .map(Object::toString)
            .collect(Collectors.toList());
        // color and created_at pass an extra empty-string argument to getString, unlike slug, name
        // and description.
        return new Tag(
            JsonParser.getInt(d, "id"),
            JsonParser.getString(d, "slug"),
            JsonParser.getString(d, "name"),
            JsonParser.getString(d, "description"),
            keywords,
            JsonParser.getString(d, "color", ""),
            JsonParser.getString(d, "created_at", ""),
            JsonParser.getInt(d, "article_count")
        );
    }
}

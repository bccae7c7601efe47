/*
 * Builds a Framework record from one decoded JSON object, reading each of its fourteen fields by
 * snake_case key through JsonParser's typed getters.
 */
package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents an EU legal framework.
 */
public record Framework(
    int id, String slug, String name, String shortName, String celexNumber,
    String description, boolean isActive, String status,
    int expectedArticles, int expectedRecitals,
    String lastSyncedAt, String createdAt,
    int articleCount, int recitalCount
) {
    /**
     * Creates a Framework from a JSON map.
     */
    public static Framework fromMap(Map<String, Object> d) {
        // Arguments are passed by position in the record's component order, so adding or moving a
        // component means editing this call at the same spot. Timestamps such as created_at are
        // kept as raw strings, and is_active is read through getBoolean.
        return new Framework(
            JsonParser.getInt(d, "id"),
            JsonParser.getString(d, "slug"),
            JsonParser.getString(d, "name"),
            JsonParser.getString(d, "short_name"),
            JsonParser.getString(d, "celex_number"),
            JsonParser.getString(d, "description"),
            JsonParser.getBoolean(d, "is_active"),
            JsonParser.getString(d, "status"),
            JsonParser.getInt(d, "expected_articles"),
            JsonParser.getInt(d, "expected_recitals"),
            JsonParser.getString(d, "last_synced_at"),
            JsonParser.getString(d, "created_at"),
            JsonParser.getInt(d, "article_count"),
            JsonParser.getInt(d, "recital_count")
        );
    }
}

/*
 * Builds a FrameworkDetail record from one decoded JSON object. It reads the same keys as
 * Framework plus eur_lex_url and the requirement, annex and tag counts, eighteen fields in all,
 * each through JsonParser's typed getters.
 */
package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents detailed information about a regulatory framework.
 */
public record FrameworkDetail(
    int id, String slug, String name, String shortName, String celexNumber,
    String description, boolean isActive, String status,
    int expectedArticles, int expectedRecitals,
    String eurLexUrl, String lastSyncedAt, String createdAt,
    int articleCount, int recitalCount, int requirementCount,
    int annexCount, int tagCount
) {
    /**
     * Creates a FrameworkDetail from a JSON map.
     */
    public static FrameworkDetail fromMap(Map<String, Object> d) {
        // Arguments follow the record's component order. Here eur_lex_url sits between
        // expected_recitals and last_synced_at, while in Framework last_synced_at directly follows
        // expected_recitals. Lines copied between the two factories must therefore be placed
        // carefully, because a string landing in the wrong slot still compiles.
        return new FrameworkDetail(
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
            JsonParser.getString(d, "eur_lex_url"),
            JsonParser.getString(d, "last_synced_at"),
            JsonParser.getString(d, "created_at"),
            JsonParser.getInt(d, "article_count"),
            JsonParser.getInt(d, "recital_count"),
            JsonParser.getInt(d, "requirement_count"),
            JsonParser.getInt(d, "annex_count"),
            JsonParser.getInt(d, "tag_count")
        );
    }
}

package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents a full framework annex with content.
 */
public record Annex(int id, String number, String title, String content, String frameworkSlug) {
    /**
     * Creates an Annex from a JSON map.
     */
    public static Annex fromMap(Map<String, Object> d) {
        // Each JSON key maps to one component. framework_slug becomes frameworkSlug; content is
        // only present in the full annex.
        return new Annex(
            JsonParser.getInt(d, "id"),
            JsonParser.getString(d, "number"),
            JsonParser.getString(d, "title"),
            JsonParser.getString(d, "content"),
            JsonParser.getString(d, "framework_slug")
        );
    }
}

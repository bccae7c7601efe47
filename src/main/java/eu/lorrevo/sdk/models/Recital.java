package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents a recital from a regulatory framework.
 */
public record Recital(int id, int recitalNumber, String title, String content, String frameworkSlug) {
    /**
     * Creates a Recital from a JSON map.
     */
    public static Recital fromMap(Map<String, Object> d) {
        // recital_number is read as an int. Unlike SearchResult, a string number is not carried
        // over as text.
        return new Recital(
            JsonParser.getInt(d, "id"),
            JsonParser.getInt(d, "recital_number"),
            JsonParser.getString(d, "title"),
            JsonParser.getString(d, "content"),
            JsonParser.getString(d, "framework_slug")
        );
    }
}

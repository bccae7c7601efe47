package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents a brief overview of a framework annex.
 */
public record AnnexSummary(int id, String number, String title, String frameworkSlug) {
    /**
     * Creates an AnnexSummary from a JSON map.
     */
    public static AnnexSummary fromMap(Map<String, Object> d) {
        // Same keys as Annex except content, which the summary payload does not carry.
        return new AnnexSummary(
            JsonParser.getInt(d, "id"),
            JsonParser.getString(d, "number"),
            JsonParser.getString(d, "title"),
            JsonParser.getString(d, "framework_slug")
        );
    }
}

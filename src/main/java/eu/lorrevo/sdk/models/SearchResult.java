/*
 * Converts one decoded JSON search hit into a SearchResult. It normalises the article and recital
 * numbers to text and reads the remaining fields either through JsonParser or by a direct cast.
 */
package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents a search result from cross-framework search.
 */
public record SearchResult(
    String type, String frameworkSlug, String frameworkName,
    String articleNumber, String recitalNumber,
    String paragraphRef, String title,
    String requirementType, String matchContext, String url
) {
    /**
     * Creates a SearchResult from a JSON map.
     */
    public static SearchResult fromMap(Map<String, Object> d) {
        // Either a number or a string is accepted here; String.valueOf turns the Integer 17 into
        // "17", while null stays null.
        Object an = d.get("article_number");
        Object rn = d.get("recital_number");
        // paragraph_ref, title and requirement_type are cast straight from the map, so a missing
        // key gives null and a non-string value throws ClassCastException.
        return new SearchResult(
            JsonParser.getString(d, "type"),
            JsonParser.getString(d, "framework_slug"),
            JsonParser.getString(d, "framework_name"),
            an != null ? String.valueOf(an) : null,
            rn != null ? String.valueOf(rn) : null,
            (String) d.get("paragraph_ref"),
            (String) d.get("title"),
            (String) d.get("requirement_type"),
            JsonParser.getString(d, "match_context"),
            JsonParser.getString(d, "url")
        );
    }
}

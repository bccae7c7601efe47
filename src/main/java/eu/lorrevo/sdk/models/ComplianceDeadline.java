/*
 * Maps one decoded JSON object onto a ComplianceDeadline record by reading each snake_case key
 * through JsonParser into the matching component.
 */
package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.Map;

/**
 * Represents a compliance deadline for a regulatory framework.
 */
public record ComplianceDeadline(
    int id, String frameworkSlug, String articleNumber, String paragraphRef,
    String deadlineDate, String deadlineType, String description
) {
    /**
     * Creates a ComplianceDeadline from a JSON map.
     */
    public static ComplianceDeadline fromMap(Map<String, Object> d) {
        // The article number and the deadline date stay as the strings JsonParser returns, and
        // nothing here parses them into numbers or dates, so callers must do that themselves.
        return new ComplianceDeadline(
            JsonParser.getInt(d, "id"),
            JsonParser.getString(d, "framework_slug"),
            JsonParser.getString(d, "article_number"),
            JsonParser.getString(d, "paragraph_ref"),
            JsonParser.getString(d, "deadline_date"),
            JsonParser.getString(d, "deadline_type"),
            JsonParser.getString(d, "description")
        );
    }
}

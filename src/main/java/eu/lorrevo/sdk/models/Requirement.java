/*
 * Builds a Requirement record from one decoded JSON object. The two lists are converted first, and
 * article_number is read by hand so that it can stay null.
 */
package eu.lorrevo.sdk.models;

import eu.lorrevo.sdk.internal.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * Represents a compliance requirement linked to a framework article.
 */
public record Requirement(
    int id, String frameworkSlug, Integer articleNumber,
    String paragraphRef, String paragraphContent,
    String requirementText, String requirementType,
    String complianceDeadline, List<Integer> linkedArticleNumbers,
    List<String> stakeholderRoles
) {
    /**
     * Creates a Requirement from a JSON map.
     */
    public static Requirement fromMap(Map<String, Object> d) {
        // Each element is cast to Number and reduced with intValue, so 12.0 becomes 12. A
        // non-numeric element throws ClassCastException, and a null element throws
        // NullPointerException.
        List<Integer> linked = JsonParser.getList(d, "linked_article_numbers").stream()
            .map(o -> ((Number) o).intValue())
            .toList();
        // Roles are kept as each element's toString text, in the order the list yields them.
        List<String> roles = JsonParser.getList(d, "stakeholder_roles").stream()
            .map(Object::toString)
            .toList();
        // article_number may be absent or null
        Object an = d.get("article_number");
        // Only a Number yields a value, so 5 becomes 5, while a string "5", a missing key or a
        // null value all give null instead of passing through getInt.
        Integer articleNumber = an instanceof Number n ? n.intValue() : null;
        // Arguments are positional and must match the record's component order.
        return new Requirement(
            JsonParser.getInt(d, "id"),
            JsonParser.getString(d, "framework_slug"),
            articleNumber,
            JsonParser.getString(d, "paragraph_ref"),
            JsonParser.getString(d, "paragraph_content"),
            JsonParser.getString(d, "requirement_text"),
            JsonParser.getString(d, "requirement_type"),
            JsonParser.getString(d, "compliance_deadline"),
            linked,
            roles
        );
    }
}

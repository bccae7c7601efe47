package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.Annex;
import eu.lorrevo.sdk.models.AnnexSummary;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for framework annexes.
 */
public final class AnnexesResource extends BaseResource {

    public AnnexesResource(HttpClient http) {
        super(http);
    }

    /**
     * List annexes for a framework (first page).
     *
     * @param frameworkSlug e.g. {@code "eu-ai-act"}
     */
    public Page<AnnexSummary> list(String frameworkSlug) {
        // Page numbers start at 1; the size of 20 matches what iter requests per page.
        return list(frameworkSlug, 1, 20);
    }

    /**
     * List annexes for a framework.
     *
     * @param frameworkSlug  framework slug
     * @param page           page number (1-indexed)
     * @param perPage        items per page
     */
    public Page<AnnexSummary> list(String frameworkSlug, int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        // The slug is joined into the path as given, so it must already be a valid path segment.
        Map<String, Object> raw = http.get("/frameworks/" + frameworkSlug + "/annexes", p);
        return parsePage(raw, AnnexSummary::fromMap);
    }

    /**
     * Get full annex content by its number.
     *
     * @param frameworkSlug e.g. {@code "eu-ai-act"}
     * @param annexNumber   annex identifier e.g. {@code "I"}, {@code "III"}
     */
    public Annex get(String frameworkSlug, String annexNumber) {
        Map<String, Object> raw = http.get(
                "/frameworks/" + frameworkSlug + "/annexes/" + annexNumber, params());
        // unwrapData accepts both a body wrapped in "data" and a bare object.
        return Annex.fromMap(unwrapData(raw));
    }

    /**
     * Lazily iterate through all annexes in a framework.
     *
     * @param frameworkSlug framework slug
     */
    public Iterable<AnnexSummary> iter(String frameworkSlug) {
        // Each page of 20 is requested only as the loop reaches it.
        return iterPages(page -> list(frameworkSlug, page, 20));
    }
}

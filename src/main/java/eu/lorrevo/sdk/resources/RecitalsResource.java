package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.Recital;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for regulatory recitals.
 */
public final class RecitalsResource extends BaseResource {

    public RecitalsResource(HttpClient http) {
        super(http);
    }

    /**
     * List recitals for a framework (first page).
     *
     * @param frameworkSlug e.g. {@code "eu-ai-act"}
     */
    public Page<Recital> list(String frameworkSlug) {
        // Page numbers start at 1; the size of 20 matches what iter requests.
        return list(frameworkSlug, 1, 20);
    }

    /**
     * List recitals for a framework.
     *
     * @param frameworkSlug  framework slug
     * @param page           page number (1-indexed)
     * @param perPage        items per page
     */
    public Page<Recital> list(String frameworkSlug, int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        // The slug is joined into the path as given, so it must already be a valid path segment.
        Map<String, Object> raw = http.get("/frameworks/" + frameworkSlug + "/recitals", p);
        return parsePage(raw, Recital::fromMap);
    }

    /**
     * Get full recital content.
     *
     * @param frameworkSlug  framework slug
     * @param recitalNumber  recital number e.g. {@code "1"}, {@code "47"}
     */
    public Recital get(String frameworkSlug, String recitalNumber) {
        Map<String, Object> raw = http.get(
                "/frameworks/" + frameworkSlug + "/recitals/" + recitalNumber, params());
        // unwrapData accepts both a body wrapped in "data" and a bare object.
        return Recital.fromMap(unwrapData(raw));
    }

    /**
     * Lazily iterate through all recitals in a framework.
     *
     * @param frameworkSlug framework slug
     */
    public Iterable<Recital> iter(String frameworkSlug) {
        // Each page of 20 is requested only as the loop reaches it.
        return iterPages(page -> list(frameworkSlug, page, 20));
    }
}

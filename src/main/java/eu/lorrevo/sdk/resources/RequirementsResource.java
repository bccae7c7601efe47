package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.Requirement;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for requirements.
 */
public final class RequirementsResource extends BaseResource {

    public RequirementsResource(HttpClient http) {
        super(http);
    }

    /** List requirements across all frameworks (first page). */
    public Page<Requirement> list() {
        // A null slug means no framework filter; page numbers start at 1.
        return list(null, 1, 20);
    }

    /**
     * List requirements for a specific framework.
     *
     * @param frameworkSlug filter by framework; pass {@code null} for all
     */
    public Page<Requirement> list(String frameworkSlug) {
        return list(frameworkSlug, 1, 20);
    }

    /**
     * List requirements with full pagination control.
     *
     * @param frameworkSlug  filter by framework; pass {@code null} for all
     * @param page           page number (1-indexed)
     * @param perPage        items per page
     */
    public Page<Requirement> list(String frameworkSlug, int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        // A null or blank slug sends no framework parameter, so all frameworks are returned.
        if (frameworkSlug != null && !frameworkSlug.isBlank()) {
            p.put("framework", frameworkSlug);
        }
        Map<String, Object> raw = http.get("/requirements", p);
        return parsePage(raw, Requirement::fromMap);
    }

    /** Lazily iterate through all requirements across all frameworks. */
    public Iterable<Requirement> iter() {
        // Each page of 20 is requested only as the loop reaches it, with no framework filter.
        return iterPages(page -> list(null, page, 20));
    }

    /** Lazily iterate through all requirements for a specific framework. */
    public Iterable<Requirement> iter(String frameworkSlug) {
        // A null or blank slug behaves like iter().
        return iterPages(page -> list(frameworkSlug, page, 20));
    }
}

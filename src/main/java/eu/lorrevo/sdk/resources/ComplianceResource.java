package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.ComplianceDeadline;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for compliance deadlines.
 */
public final class ComplianceResource extends BaseResource {

    public ComplianceResource(HttpClient http) {
        super(http);
    }

    /** List compliance deadlines across all frameworks. */
    public Page<ComplianceDeadline> deadlines() {
        // A null slug means no framework filter, so deadlines from every framework are listed.
        return deadlines(null, 1, 20);
    }

    /**
     * List deadlines for a specific framework.
     *
     * @param frameworkSlug pass {@code null} for all frameworks
     */
    public Page<ComplianceDeadline> deadlines(String frameworkSlug) {
        // Page numbers start at 1, with 20 items per page.
        return deadlines(frameworkSlug, 1, 20);
    }

    /**
     * List deadlines with full pagination control.
     *
     * @param frameworkSlug  pass {@code null} for all frameworks
     * @param page           page number (1-indexed)
     * @param perPage        items per page
     */
    public Page<ComplianceDeadline> deadlines(String frameworkSlug, int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        // A null or blank slug sends no framework parameter, so the result is unfiltered rather
        // than empty.
        if (frameworkSlug != null && !frameworkSlug.isBlank()) {
            p.put("framework", frameworkSlug);
        }
        Map<String, Object> raw = http.get("/compliance/deadlines", p);
        return parsePage(raw, ComplianceDeadline::fromMap);
    }

    /** Lazily iterate through all deadlines. */
    public Iterable<ComplianceDeadline> iterDeadlines() {
        // Each page of 20 is requested only as the loop reaches it, across all frameworks.
        return iterPages(page -> deadlines(null, page, 20));
    }

    /** Lazily iterate through all deadlines for a specific framework. */
    public Iterable<ComplianceDeadline> iterDeadlines(String frameworkSlug) {
        // A null or blank slug behaves like iterDeadlines().
        return iterPages(page -> deadlines(frameworkSlug, page, 20));
    }
}

package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.Framework;
import eu.lorrevo.sdk.models.FrameworkDetail;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for regulatory frameworks.
 *
 * <pre>{@code
 * // List
 * var page = client.frameworks().list();
 * page.data().forEach(fw -> System.out.println(fw.slug()));
 *
 * // Get by slug
 * FrameworkDetail detail = client.frameworks().get("eu-ai-act");
 *
 * // Auto-paginate
 * for (Framework fw : client.frameworks().iter()) {
 *     System.out.println(fw.slug());
 * }
 * }</pre>
 */
public final class FrameworksResource extends BaseResource {

    public FrameworksResource(HttpClient http) {
        super(http);
    }

    /**
     * List all frameworks (first page).
     */
    public Page<Framework> list() {
        // Page numbers start at 1; the size of 20 matches the default iter.
        return list(1, 20);
    }

    /**
     * List frameworks with pagination controls.
     *
     * @param page    page number (1-indexed)
     * @param perPage items per page
     */
    public Page<Framework> list(int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        Map<String, Object> raw = http.get("/frameworks", p);
        return parsePage(raw, Framework::fromMap);
    }

    /**
     * Get a single framework by its unique slug.
     *
     * @param slug e.g. {@code "eu-ai-act"}, {@code "nis2"}, {@code "gdpr"}
     */
    public FrameworkDetail get(String slug) {
        // The slug is joined into the path as given, so it must already be a valid path segment.
        Map<String, Object> raw = http.get("/frameworks/" + slug, params());
        // unwrapData accepts both a body wrapped in "data" and a bare object.
        return FrameworkDetail.fromMap(unwrapData(raw));
    }

    /**
     * Lazily iterate through all frameworks, fetching pages automatically.
     */
    public Iterable<Framework> iter() {
        // Each page of 20 is requested only as the loop reaches it.
        return iterPages(page -> list(page, 20));
    }

    /**
     * Lazily iterate through all frameworks.
     *
     * @param perPage items per page
     */
    public Iterable<Framework> iter(int perPage) {
        // perPage is sent unchanged for every page of the iteration.
        return iterPages(page -> list(page, perPage));
    }
}

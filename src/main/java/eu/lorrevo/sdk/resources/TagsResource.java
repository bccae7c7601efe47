package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.Tag;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for tags.
 */
public final class TagsResource extends BaseResource {

    public TagsResource(HttpClient http) {
        super(http);
    }

    /** List all tags (first page). */
    public Page<Tag> list() {
        // Page numbers start at 1; the size of 20 matches what iter requests.
        return list(1, 20);
    }

    /**
     * List tags with pagination controls.
     *
     * @param page    page number (1-indexed)
     * @param perPage items per page
     */
    public Page<Tag> list(int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        Map<String, Object> raw = http.get("/tags", p);
        return parsePage(raw, Tag::fromMap);
    }

    /**
     * Get a tag by its slug.
     *
     * @param slug e.g. {@code "high-risk"}, {@code "prohibited-practice"}
     */
    public Tag get(String slug) {
        // The slug is joined into the path as given, so it must already be a valid path segment.
        Map<String, Object> raw = http.get("/tags/" + slug, params());
        // unwrapData accepts both a body wrapped in "data" and a bare object.
        return Tag.fromMap(unwrapData(raw));
    }

    /** Lazily iterate through all tags. */
    public Iterable<Tag> iter() {
        return iterPages(page -> list(page, 20));
    }
}

package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.SearchResult;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for searching lorrevo content.
 */
public final class SearchResource extends BaseResource {

    public SearchResource(HttpClient http) {
        super(http);
    }

    /**
     * Search across all provisions (first page).
     *
     * @param query search query string, e.g. {@code "risk assessment"}
     */
    public Page<SearchResult> query(String query) {
        // No framework or result-type filter, page 1 with 20 results.
        return query(query, null, null, 1, 20);
    }

    /**
     * Search with filters.
     *
     * @param query        search query string
     * @param framework    filter by framework slug, or {@code null}
     * @param resultType   filter by result type, or {@code null}
     * @param page         page number (1-indexed)
     * @param perPage      items per page
     */
    public Page<SearchResult> query(String query, String framework,
                                    String resultType, int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        // q is always sent, even when the query is null or blank; only the two filters are
        // optional.
        p.put("q", query);
        // Null or blank filters are left out of the request rather than sent empty.
        if (framework != null && !framework.isBlank()) p.put("framework", framework);
        if (resultType != null && !resultType.isBlank()) p.put("result_type", resultType);
        Map<String, Object> raw = http.get("/search", p);
        return parsePage(raw, SearchResult::fromMap);
    }

    /**
     * Lazily iterate through all search results.
     *
     * @param query search query string
     */
    public Iterable<SearchResult> iter(String query) {
        return iter(query, null, null);
    }

    /**
     * Lazily iterate through all search results with filters.
     *
     * @param query      search query string
     * @param framework  filter by framework slug, or {@code null}
     * @param resultType filter by result type, or {@code null}
     */
    public Iterable<SearchResult> iter(String query, String framework, String resultType) {
        // Every page repeats the same query and filters; only the page number changes, with 20
        // results each.
        return iterPages(page -> query(query, framework, resultType, page, 20));
    }
}

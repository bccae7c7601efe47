package eu.lorrevo.sdk.resources;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.models.Article;
import eu.lorrevo.sdk.models.ArticleSummary;
import eu.lorrevo.sdk.pagination.Page;

import java.util.Map;

/**
 * Resource for framework articles.
 */
public final class ArticlesResource extends BaseResource {

    public ArticlesResource(HttpClient http) {
        super(http);
    }

    /**
     * List articles for a framework (first page).
     *
     * @param frameworkSlug e.g. {@code "eu-ai-act"}
     */
    public Page<ArticleSummary> list(String frameworkSlug) {
        // Page numbers start at 1; the size of 20 matches the default iter.
        return list(frameworkSlug, 1, 20);
    }

    /**
     * List articles for a framework.
     *
     * @param frameworkSlug  framework slug
     * @param page           page number (1-indexed)
     * @param perPage        items per page
     */
    public Page<ArticleSummary> list(String frameworkSlug, int page, int perPage) {
        var p = pageParams(params(), page, perPage);
        // The slug is joined into the path as given, so it must already be a valid path segment.
        Map<String, Object> raw = http.get("/frameworks/" + frameworkSlug + "/articles", p);
        return parsePage(raw, ArticleSummary::fromMap);
    }

    /**
     * Get full article content by its number.
     *
     * @param frameworkSlug e.g. {@code "eu-ai-act"}
     * @param articleNumber e.g. {@code "9"}, {@code "14"}
     */
    public Article get(String frameworkSlug, String articleNumber) {
        Map<String, Object> raw = http.get(
                "/frameworks/" + frameworkSlug + "/articles/" + articleNumber, params());
        // unwrapData accepts both a body wrapped in "data" and a bare object.
        return Article.fromMap(unwrapData(raw));
    }

    /**
     * Get related provisions for an article.
     *
     * @param frameworkSlug e.g. {@code "eu-ai-act"}
     * @param articleNumber article number
     */
    public Page<ArticleSummary> related(String frameworkSlug, String articleNumber) {
        // Sends no page or per_page parameters, so only the single page the server returns for
        // this request is parsed.
        Map<String, Object> raw = http.get(
                "/frameworks/" + frameworkSlug + "/articles/" + articleNumber + "/related",
                params());
        return parsePage(raw, ArticleSummary::fromMap);
    }

    /**
     * Lazily iterate through all articles in a framework.
     *
     * @param frameworkSlug framework slug
     */
    public Iterable<ArticleSummary> iter(String frameworkSlug) {
        // Each page of 20 is requested only as the loop reaches it.
        return iterPages(page -> list(frameworkSlug, page, 20));
    }

    /**
     * Lazily iterate through all articles in a framework.
     *
     * @param frameworkSlug framework slug
     * @param perPage       items per page
     */
    public Iterable<ArticleSummary> iter(String frameworkSlug, int perPage) {
        // perPage is sent unchanged for every page of the iteration.
        return iterPages(page -> list(frameworkSlug, page, perPage));
    }
}

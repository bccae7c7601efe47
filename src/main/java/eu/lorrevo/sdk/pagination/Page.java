package eu.lorrevo.sdk.pagination;

import java.util.List;

/**
 * A paginated response containing a list of data items plus metadata.
 *
 * @param <T>  the type of each item in the page
 * @param data the items on this page
 * @param meta pagination metadata
 * @param links pagination navigation links
 */
public record Page<T>(List<T> data, PageMeta meta, PageLinks links) {

    /** {@code true} when there is a next page to fetch. */
    public boolean hasNext() {
        // Only the next link decides this; meta.page and meta.pages are not consulted.
        return links.next() != null;
    }
}

/*
 * Iterates every item across server pages by calling the supplied function with page numbers 1, 2,
 * 3 and so on, holding one page in memory at a time. The constructor fetches page 1 at once, and
 * hasNext fetches the next page once the current one is used up. Because iterator() returns this
 * object, it can be traversed once.
 */
package eu.lorrevo.sdk.pagination;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * Iterator that lazily fetches pages as required.
 *
 * <pre>{@code
 * for (Framework fw : client.frameworks().iter()) {
 *     System.out.println(fw.slug());
 * }
 * }</pre>
 *
 * @param <T> type of items
 */
public class PageIterator<T> implements Iterator<T>, Iterable<T> {

    private final Function<Integer, Page<T>> listFn;
    private List<T> currentItems;
    private int indexInPage;
    private int nextPageNum;
    private boolean hasMore;

    public PageIterator(Function<Integer, Page<T>> listFn) {
        this.listFn = listFn;
        this.nextPageNum = 1;
        this.hasMore = true;
        fetchNextPage();
    }

    private void fetchNextPage() {
        Page<T> page = listFn.apply(nextPageNum);
        this.currentItems = page.data();
        this.indexInPage = 0;
        this.nextPageNum++;
        this.hasMore = page.hasNext();
    }

    @Override
    public boolean hasNext() {
        if (indexInPage < currentItems.size()) return true;
        if (hasMore) {
            fetchNextPage();
            // An empty page ends iteration, even if that page links to a next one.
            return !currentItems.isEmpty();
        }
        return false;
    }

    @Override
    public T next() {
        // Calling hasNext here is what loads the next page when needed.
        if (!hasNext()) throw new NoSuchElementException("No more items");
        return currentItems.get(indexInPage++);
    }

    @Override
    public Iterator<T> iterator() {
        return this;
    }
}

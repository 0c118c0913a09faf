/*
 * Walks all rows of a paged query by applying the supplied function to successive page requests of
 * one fixed size (100 by default). hasNext loads the next page once the current one is fully read
 * and takes the total count from it. next only reads the current page, so hasNext must come before
 * every next call.
 */
package nc.core.base.utils;

import java.util.Iterator;
import java.util.function.Function;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public class DaoIterator<T> implements Iterator<T> {

    private final int pageSize;
    private final Function<Pageable, Page> loadDataFunction;
    private Page page = null;
    private long totalElements;
    private int nextPage = 0;
    private int currentPageIndex = 0;

    public DaoIterator(Function<Pageable, Page> loadDataFunction) {
        this(loadDataFunction, 100);
    }

    public DaoIterator(Function<Pageable, Page> loadDataFunction, int pageSize) {
        this.loadDataFunction = loadDataFunction;
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasNext() {
        loadMoreIfNecessary();
        saveTotalElements();

        // overall position of the next element compared with the total count
        return pageSize * (nextPage - 1) + currentPageIndex < totalElements;
    }

    @Override
    public T next() {
        return (T) page.getContent().get(currentPageIndex++);
    }

    private void loadMoreIfNecessary() {
        if (page == null || currentPageIndex == pageSize) {
            // nextPage is incremented here, so nextPage - 1 is the loaded page; with size 100,
            // page 2 loaded and index 5 give position 205.
            page = loadDataFunction.apply(PageRequest.of(nextPage++, pageSize));
            resetCurrentPageIndex();
        }
    }

    private void resetCurrentPageIndex() {
        currentPageIndex = 0;
    }

    private void saveTotalElements() {
        totalElements = page.getTotalElements();
    }
}

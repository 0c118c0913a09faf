package nc.core.base.utils;

import nc.core.systemutil.base.page.OrderedPageFilter;
import nc.core.systemutil.base.page.PagedFilter;
import nc.core.systemutil.enums.SortingOrderEnum;
import nc.core.util.enums.MessageCodes;
import nc.core.util.exceptions.GeneralException;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.util.StringUtils;

/**
 * Filters and the int overloads use one-based page numbers; Spring's PageRequest is zero-based, so
 * conversions subtract or add one.
 */
public class PageRequestUtils {

    private PageRequestUtils() {
    }

    /**
     * Gets first result for current page
     * 
     * @param pageRequest
     */
    public static Integer getFirstResult(PageRequest pageRequest) {
        // PageRequest page numbers are zero-based, the int overload expects one-based numbers
        return getFirstResult(pageRequest.getPageNumber() + 1, pageRequest.getPageSize());
    }

    /**
     * Gets first result for current page
     * 
     * @param filter
     */
    public static Integer getFirstResult(PagedFilter filter) {
        return getFirstResult(filter.getPage(), filter.getPageSize());
    }

    /**
     * Gets first result for current page
     * 
     * @param page
     * @param pageSize
     */
    public static Integer getFirstResult(int page, int pageSize) {
        // Rejects non-positive page or size before the offset is computed.
        verifyPaging(page, pageSize);

        page--;

        // Example: page 3, pageSize 20 gives offset 40.
        return pageSize * page;
    }

    /**
     * Gets first result for current page. Handle also right edge
     * 
     * @param totalElements
     * @param pagedFilter
     */
    public static int getFirstResult(long totalElements, PagedFilter pagedFilter) {
        int firstResult = getFirstResult(pagedFilter);
        // An offset at or past the end falls back to the first page, e.g. 50 elements, page 4,
        // size 20: 60 becomes 0.
        return firstResult >= totalElements ? 0 : firstResult;
    }

    /**
     * Gets last result for current page. Handle also right edge
     * 
     * @param totalElements
     * @param pagedFilter
     */
    public static int getLastResult(long totalElements, PagedFilter pagedFilter) {
        // Result is an exclusive end index, e.g. 50 elements, page 3, size 20: first 40, end 50.
        int firstResult = getFirstResult(totalElements, pagedFilter);
        if (totalElements - firstResult < pagedFilter.getPageSize()) {
            return (int) totalElements;
        } else {
            return firstResult + pagedFilter.getPageSize();
        }
    }

    /**
     * Gets count of pages for actual page size and total elements
     * 
     * @param totalElements
     * @param pageSize
     */
    public static long getPageCount(long totalElements, int pageSize) {
        // Rounds up, e.g. 250 elements, size 100 gives 3; a pageSize of 0 throws
        // ArithmeticException.
        long remainder = totalElements % pageSize;
        return totalElements / pageSize + (remainder != 0 ? 1 : remainder);
    }

    /**
     * Method for creating page request
     * 
     * @param filter Paging Filter
     */
    public static PageRequest newPageRequest(PagedFilter filter) {
        return newPageRequest(filter, Sort.unsorted());
    }

    /**
     * Method for creating page request with sorting -- sorting will be applied on query level (direction will use usual parameters ASC/DESC)
     * 
     * @param filter Paging Filter
     * @param sort Sort object
     */
    public static PageRequest newPageRequest(PagedFilter filter, Sort sort) {
        int page = filter.getPage();
        int size = filter.getPageSize();
        verifyPaging(page, size);
        // Filter page is one-based, PageRequest expects zero-based.
        page = page - 1;
        return PageRequest.of(page, size, sort);
    }

    /**
     * Method for creating page request with sorting -- sorting will be applied on query level (direction will use usual parameters ASC/DESC) for Ordered page filter
     * 
     * @param orderedPageFilter
     */
    public static PageRequest newPageRequest(OrderedPageFilter orderedPageFilter) {
        Sort sort = newSort(orderedPageFilter);

        return newPageRequest(orderedPageFilter, sort);
    }

    /**
     * Method for creating sort object for query -- sorting will be applied on query level (direction will use usual parameters ASC/DESC)
     * 
     * @param filter Paging Filter
     */
    public static Sort newSort(OrderedPageFilter filter) {

        // No orderBy means no sorting, whatever the sorting order is.
        if (StringUtils.isEmpty(filter.getOrderBy())) {
            return Sort.unsorted();
        }

        // Any order other than asc, including null, sorts descending.
        return new Sort(filter.getSortingOrder() == SortingOrderEnum.asc ? Sort.Direction.ASC : Sort.Direction.DESC, filter.getOrderBy());
    }

    /**
     * Method for creating page request (page number have to be greater or same to 1)
     * 
     * @param page Page number
     * @param size Page size
     */
    public static PageRequest newPageRequest(Integer page, Integer size) {
        verifyPaging(page, size);
        page = page - 1;
        return PageRequest.of(page, size);
    }

    /**
     * Method for creating page request with sorting (page number have to be greater or same to 1)
     * 
     * @param page Page number
     * @param size Page size
     * @param direction sorting order
     * @param properties properties sorting
     */
    public static PageRequest newPageRequest(Integer page, Integer size, Sort.Direction direction, String... properties) {
        verifyPaging(page, size);
        page = page - 1;
        // A null direction sorts ascending.
        return PageRequest.of(page, size, direction == null ? Sort.Direction.ASC : direction, properties);
    }

    /**
     * Method for creating ordered page filter with sorting ordering from default order
     * 
     * @param page Page number
     * @param pageSize Page size
     * @param orderBy sorting
     * @param defaultOrderBy default sorting
     * @param sortingOrder sorting order
     */
    public static OrderedPageFilter newOrderedPageFilter(Integer page, Integer pageSize, String orderBy, String defaultOrderBy, SortingOrderEnum sortingOrder) {
        // Falls back to defaultOrderBy only when orderBy is null or empty; if both are empty, a
        // GeneralException is thrown.
        final String orderByOrDefault = StringUtils.isEmpty(orderBy) ? defaultOrderBy : orderBy;

        if (StringUtils.isEmpty(orderByOrDefault)) {
            throw new GeneralException(MessageCodes.GEN_PagingInvalid, "Order by not set");
        }

        // A null sorting order defaults to asc.
        return new OrderedPageFilter(page, pageSize, orderByOrDefault, sortingOrder == null ? SortingOrderEnum.asc : sortingOrder);
    }

    /**
     * Method for creating paging filter
     * 
     * @param page page number
     * @param pageSize page size
     */
    public static PagedFilter newPagedFilter(Integer page, Integer pageSize) {
        verifyPaging(page, pageSize);
        return new PagedFilter(page, pageSize);
    }

    public static void verifyPaging(Integer page, Integer size) {
        // Null is checked first so that the comparison never unboxes null.
        if (page == null || page <= 0) {
            throw new GeneralException(MessageCodes.GEN_PageNumInvalid, "Page number must be positive");
        }
        if (size == null || size <= 0) {
            throw new GeneralException(MessageCodes.GEN_PageSizeInvalid, "Page size must be positive");
        }
    }

    /**
     * Turns a zero-based offset into a one-based page, e.g. offset 40, length 20 gives 3; a length
     * of 0 throws ArithmeticException.
     */
    public static int getPageNumber(int offset, int length) {
        return offset / length + 1;
    }
}

/*
 * Adds to the page and page size of PagedFilter the name of one property to sort by and its
 * sorting order. Both values are stored as given, null included, and are only read back through
 * getters.
 */
package nc.core.systemutil.base.page;

import nc.core.systemutil.enums.SortingOrderEnum;

/**
 * Filter of one page of results, sorted by one property.
 */
public class OrderedPageFilter extends PagedFilter {

    private final String orderBy;
    private final SortingOrderEnum sortingOrder;

    public OrderedPageFilter(Integer page, Integer pageSize, String orderBy, SortingOrderEnum sortingOrder) {
        super(page, pageSize);
        this.orderBy = orderBy;
        this.sortingOrder = sortingOrder;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public SortingOrderEnum getSortingOrder() {
        return sortingOrder;
    }
}

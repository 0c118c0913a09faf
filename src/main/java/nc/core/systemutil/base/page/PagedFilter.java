package nc.core.systemutil.base.page;

/**
 * Filter of one page of results; pages are one-based.
 */
public class PagedFilter {

    private final Integer page;
    private final Integer pageSize;

    public PagedFilter(Integer page, Integer pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }
}

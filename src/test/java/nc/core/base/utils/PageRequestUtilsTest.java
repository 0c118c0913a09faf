/*
 * Tests PageRequestUtils, which turns one-based page numbers and sizes into zero-based offsets,
 * Spring PageRequests and Sorts. It rejects invalid paging with a GeneralException carrying a
 * message code. assertInvalid passes only if the call throws a GeneralException with the expected
 * code.
 */
package nc.core.base.utils;

import nc.core.systemutil.base.page.OrderedPageFilter;
import nc.core.systemutil.base.page.PagedFilter;
import nc.core.systemutil.enums.SortingOrderEnum;
import nc.core.util.enums.MessageCodes;
import nc.core.util.exceptions.GeneralException;

import org.junit.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class PageRequestUtilsTest {

    private static void assertInvalid(MessageCodes messageCode, Runnable call) {
        try {
            call.run();
            fail();
        } catch (GeneralException ex) {
            assertEquals(messageCode, ex.getMessageCode());
        }
    }

    @Test
    public void oneBasedPagesBecomeOffsetsAndPageRequests() {
        // Page 3 of size 20 starts at offset (3 - 1) * 20 = 40. The zero-based PageRequest page 2
        // gives the same offset, and offset 40 maps back to page 3.
        assertEquals(40, PageRequestUtils.getFirstResult(3, 20).intValue());
        assertEquals(40, PageRequestUtils.getFirstResult(PageRequest.of(2, 20)).intValue());
        PageRequest pageRequest = PageRequestUtils.newPageRequest(PageRequestUtils.newPagedFilter(3, 20));
        assertEquals(2, pageRequest.getPageNumber());
        assertEquals(40, pageRequest.getOffset());
        assertEquals(Sort.Direction.ASC, PageRequestUtils.newPageRequest(1, 10, null, "name").getSort().getOrderFor("name").getDirection());
        assertEquals(3, PageRequestUtils.getPageNumber(40, 20));
    }

    @Test
    public void theRightEdgeFallsBackToTheFirstPageAndEndsAtTheTotal() {
        // With 50 rows and size 20, page 3 runs from 40 to the total 50 rather than 60. Page 4
        // would start past the total, so the first page, 0 to 20, is used instead. Page 2 ends at
        // 40.
        assertEquals(40, PageRequestUtils.getFirstResult(50, new PagedFilter(3, 20)));
        assertEquals(50, PageRequestUtils.getLastResult(50, new PagedFilter(3, 20)));
        assertEquals(0, PageRequestUtils.getFirstResult(50, new PagedFilter(4, 20)));
        assertEquals(20, PageRequestUtils.getLastResult(50, new PagedFilter(4, 20)));
        assertEquals(40, PageRequestUtils.getLastResult(50, new PagedFilter(2, 20)));
    }

    @Test
    public void thePageCountRoundsUp() {
        // 250 rows at 100 per page need ceil(2.5) = 3 pages, 200 rows need exactly 2, and 0 rows
        // need none.
        assertEquals(3, PageRequestUtils.getPageCount(250, 100));
        assertEquals(2, PageRequestUtils.getPageCount(200, 100));
        assertEquals(0, PageRequestUtils.getPageCount(0, 100));
    }

    @Test
    public void sortingFollowsTheOrderedFilter() {
        // A null order means ascending, and an empty property falls back to the default, id here.
        // A filter built directly with an empty property gives no sort. A null property with an
        // empty default is rejected with GEN_PagingInvalid.
        assertEquals("name: ASC", PageRequestUtils.newPageRequest(PageRequestUtils.newOrderedPageFilter(1, 10, "name", "id", null)).getSort().toString());
        assertEquals("id: DESC", PageRequestUtils.newSort(PageRequestUtils.newOrderedPageFilter(1, 10, "", "id", SortingOrderEnum.desc)).toString());
        assertEquals(Sort.unsorted(), PageRequestUtils.newSort(new OrderedPageFilter(1, 10, "", SortingOrderEnum.asc)));
        assertInvalid(MessageCodes.GEN_PagingInvalid, () -> PageRequestUtils.newOrderedPageFilter(1, 10, null, "", null));
    }

    @Test
    public void pagingMustBePositive() {
        // A null or zero page number fails with GEN_PageNumInvalid, and a null or zero page size
        // fails with GEN_PageSizeInvalid. newPageRequest applies the same check.
        assertInvalid(MessageCodes.GEN_PageNumInvalid, () -> PageRequestUtils.verifyPaging(null, 10));
        assertInvalid(MessageCodes.GEN_PageNumInvalid, () -> PageRequestUtils.verifyPaging(0, 10));
        assertInvalid(MessageCodes.GEN_PageSizeInvalid, () -> PageRequestUtils.verifyPaging(1, null));
        assertInvalid(MessageCodes.GEN_PageSizeInvalid, () -> PageRequestUtils.newPageRequest(1, 0));
    }
}

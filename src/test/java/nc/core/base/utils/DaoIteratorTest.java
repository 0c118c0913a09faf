/*
 * Tests DaoIterator, which walks the rows of a paged query by asking a loader for one page at a
 * time. The loader here serves slices of a 250-row list. With page size 100 it must be asked for
 * pages 0, 1 and 2 exactly once, the last holding 50 rows, and every row must come out once in
 * order.
 */
package nc.core.base.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.springframework.data.domain.PageImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DaoIteratorTest {

    @Test
    public void walksEveryRowOncePageByPage() {
        List<Integer> rows = IntStream.range(0, 250).boxed().collect(Collectors.toList());
        List<Integer> pagesLoaded = new ArrayList<>();
        DaoIterator<Integer> iterator = new DaoIterator<>(pageable -> {
            pagesLoaded.add(pageable.getPageNumber());
            int from = (int) pageable.getOffset();
            return new PageImpl<>(rows.subList(from, Math.min(from + pageable.getPageSize(), rows.size())), pageable, rows.size());
        }, 100);
        List<Integer> walked = new ArrayList<>();
        while (iterator.hasNext()) {
            walked.add(iterator.next());
        }
        assertEquals(rows, walked);
        assertEquals(Arrays.asList(0, 1, 2), pagesLoaded);
    }

    @Test
    public void aQueryWithoutRowsHasNoNext() {
        // An empty first page with total 0 gives no next element.
        assertFalse(new DaoIterator<>(pageable -> new PageImpl<>(Collections.emptyList(), pageable, 0)).hasNext());
    }
}

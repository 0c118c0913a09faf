/*
 * Two sorting orders, ascending and descending, named in lower case.
 */
package nc.core.systemutil.enums;

/**
 * Sorting orders.
 */
public enum SortingOrderEnum {
    asc,
    desc
}

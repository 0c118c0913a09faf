package nc.core.base.entity.helpers;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Provides interface which is implemented by any instance that should allow sorting of some data.
 */
public interface Sortable {
    /**
     * Returns sort priority of {@code Sortable} instance.
     *
     * @return sort priority of {@code Sortable} instance
     */
    int getSort();

    /**
     * Sets sort priority of {@code Sortable} instance.
     * Sort priority is a value to be used in sorting several objects which are simply stored as different entries in collection.
     *
     * @param sort sort priority to set
     */
    void setSort(int sort);
}

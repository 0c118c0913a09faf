package nc.core.base.dao;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Provides interface for facilitating {@code EntityManager} usage.
 */
public interface AbstractDao {
    /**
     * The method used to synchronize the persistence context to the underlying database.
     */
    void flush();

    /**
     * Clears the persistence context.
     */
    void clear();

    /**
     * Refreshes the state of the instance from the database, overwriting changes made to the entity, if any.
     *
     * @param entity entity instance
     */
    void refresh(Object entity);
}

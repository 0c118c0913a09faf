package nc.core.util.enums.basic;

/**
 * Roles that every service knows.
 */
public enum BasicRole {
    GUEST
}

package nc.core.util.enums;

/**
 * Issuers of tokens, as named by the "iss" claim.
 */
public enum IdentityProviderEnum {
    INTERNAL
}

/*
 * Mutable holder of one request's identity: the raw Authorization header, the issuer, role UUIDs
 * and names, user and representative UUIDs, the IP, and whether the request was authenticated.
 * Setters return the token itself, so calls can be chained. fillTokenDetails reads three claims
 * from the decoded details of an OAuth2Authentication, which CustomAccessTokenConverter sets to
 * the claim map. Every other field is set through its setter.
 */
package nc.core.util.configs;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import nc.core.util.enums.IdentityProviderEnum;

import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;

/**
 * Identity of the current request, filled by {@code AuthenticationTokenParserFilter} from the bearer token or with the guest identity.
 */
public class AuthenticationToken {

    private String authorizationHeader;
    private IdentityProviderEnum identityProviderEnum;
    private List<UUID> roleUuidList;
    /**
     * Primitive, so it is false until it is set.
     */
    private boolean authenticated;
    private UUID userUuid;
    private UUID representativeUserUuid;
    private List<String> roleNameList;
    private String ip;

    /**
     * Sets user UUID, representative user UUID and role names from the claims of the token
     * (claims {@code user_uuid}, {@code representative_user_uuid} and {@code role_names}).
     *
     * @param oAuth2Authentication authentication whose details hold the decoded claims of the token
     */
    public void fillTokenDetails(OAuth2Authentication oAuth2Authentication) {
        // The details must be OAuth2AuthenticationDetails whose decoded details are a map; for any
        // other type a cast throws ClassCastException.
        Map<?, ?> claims = (Map<?, ?>) ((OAuth2AuthenticationDetails) oAuth2Authentication.getDetails()).getDecodedDetails();
        // A missing claim gives a null UUID. A claim that is not UUID text makes UUID.fromString
        // throw IllegalArgumentException.
        setUserUuid(toUuid(claims.get("user_uuid")));
        setRepresentativeUserUuid(toUuid(claims.get("representative_user_uuid")));
        // Unchecked cast: the list is stored as it comes from the claims, with no check that its
        // elements are strings. It is null when the claim is absent.
        setRoleNameList((List<String>) claims.get("role_names"));
    }

    /**
     * Parses any non-null value through its toString, so a String or a UUID claim both work; null
     * stays null.
     */
    private static UUID toUuid(Object value) {
        return value != null ? UUID.fromString(value.toString()) : null;
    }

    public String getAuthorizationHeader() {
        return authorizationHeader;
    }

    public AuthenticationToken setAuthorizationHeader(String authorizationHeader) {
        this.authorizationHeader = authorizationHeader;
        return this;
    }

    public IdentityProviderEnum getIdentityProviderEnum() {
        return identityProviderEnum;
    }

    public AuthenticationToken setIdentityProviderEnum(IdentityProviderEnum identityProviderEnum) {
        this.identityProviderEnum = identityProviderEnum;
        return this;
    }

    public List<UUID> getRoleUuidList() {
        return roleUuidList;
    }

    public AuthenticationToken setRoleUuidList(List<UUID> roleUuidList) {
        this.roleUuidList = roleUuidList;
        return this;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public AuthenticationToken setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
        return this;
    }

    public UUID getUserUuid() {
        return userUuid;
    }

    public AuthenticationToken setUserUuid(UUID userUuid) {
        this.userUuid = userUuid;
        return this;
    }

    public UUID getRepresentativeUserUuid() {
        return representativeUserUuid;
    }

    public AuthenticationToken setRepresentativeUserUuid(UUID representativeUserUuid) {
        this.representativeUserUuid = representativeUserUuid;
        return this;
    }

    public List<String> getRoleNameList() {
        return roleNameList;
    }

    public AuthenticationToken setRoleNameList(List<String> roleNameList) {
        this.roleNameList = roleNameList;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public AuthenticationToken setIp(String ip) {
        this.ip = ip;
        return this;
    }
}

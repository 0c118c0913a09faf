package nc.core.base.filters;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import nc.core.systemutil.configs.StaticParameters;
import nc.core.systemutil.context.AuthorizationHystrixRequestContext;
import nc.core.util.configs.AuthenticationToken;
import nc.core.util.configs.Constants;
import nc.core.util.enums.IdentityProviderEnum;
import nc.core.util.enums.basic.BasicRole;
import nc.core.util.service.UserRequestService;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * This filter is used to process incoming HTTP requests. It sets up all the necessary data to be used in further authentication and authorization operations.
 */
public class AuthenticationTokenParserFilter implements Filter {

    /**
     * Holds the request-scoped proxy from FilterConfig. Calls on it reach the current request's
     * token.
     */
    private AuthenticationToken authenticationToken;

    private UserRequestService userRequestService;

    /**
     * Constructor injection of {@code AuthenticationToken} bean, used to set details about user and information gathered from authentication token,
     * and {@code UserRequestService} bean, used to set details about request from user.
     *
     * @param authenticationToken instance of {@code AuthenticationToken} bean, used to set details about user and information gathered from authentication token
     * @param userRequestService  instance of {@code UserRequestService} bean, used to set details about request from user
     */
    public AuthenticationTokenParserFilter(AuthenticationToken authenticationToken, UserRequestService userRequestService) {
        this.authenticationToken = authenticationToken;
        this.userRequestService = userRequestService;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    /**
     * Fills and returns {@code AuthenticationToken} with details and information gathered from authentication token and
     * {@code OAuth2Authentication} instance.
     *
     * @param authorizationHeaderValue value of the "Authorization" header of the request
     * @param oAuth2Authentication     instance of {@code OAuth2Authentication} to read details from
     * @return instance of {@code AuthenticationToken} bean containing all details about current session
     */
    private AuthenticationToken toAuthenticationToken(String authorizationHeaderValue, OAuth2Authentication oAuth2Authentication) {
        List<UUID> roleUuidList = getRoleUuidList(oAuth2Authentication);
        authenticationToken.setAuthorizationHeader(authorizationHeaderValue)
                .setIdentityProviderEnum(getIdentityProviderEnum(oAuth2Authentication))
                .setRoleUuidList(roleUuidList)
                .setAuthenticated(true);

        // Runs after the setters, so whatever fillTokenDetails sets overrides them.
        authenticationToken.fillTokenDetails(oAuth2Authentication);
        return authenticationToken;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // Async redispatches skip parsing. The token and context are filled only on non-async
        // dispatches.
        if (servletRequest.getDispatcherType().equals(DispatcherType.ASYNC)) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;

        // Locale and IP are captured before the branch, so the context carries them for guests
        // too.
        AuthorizationHystrixRequestContext.ContextData contextData = new AuthorizationHystrixRequestContext.ContextData(
                userRequestService.getCurrentLocale(), userRequestService.getIp());
        Principal principal = httpRequest.getUserPrincipal();
        if (principal != null) {
            // Any non-null principal is cast to OAuth2Authentication. Any other principal type
            // throws ClassCastException.
            OAuth2Authentication oAuth2Authentication = (OAuth2Authentication) principal;

            String authorizationHeaderValue = getAuthorizationHeaderValue(httpRequest);

            // The reassignment keeps the same proxy, because toAuthenticationToken returns the
            // field it filled.
            this.authenticationToken = toAuthenticationToken(authorizationHeaderValue, oAuth2Authentication);
            // Only authenticated requests pass the raw Authorization header on to the Hystrix
            // context.
            contextData.setAuthorization(authorizationHeaderValue);

        } else {
            // Guest identity comes from static parameters, with Constants defaults when a
            // parameter is missing. A present but malformed value makes UUID.fromString throw.
            String guestUuid = StaticParameters.getValue("guestUuid");
            String guestRoleUuid = StaticParameters.getValue("guestRoleUuid");
            authenticationToken.setUserUuid(guestUuid != null ? UUID.fromString(guestUuid) : Constants.defaultGuestUuid);
            // For guests, user and representative user are the same UUID.
            authenticationToken.setRepresentativeUserUuid(guestUuid != null ? UUID.fromString(guestUuid) : Constants.defaultGuestUuid);
            authenticationToken.setRoleUuidList(Arrays.asList(guestRoleUuid != null ? UUID.fromString(guestRoleUuid) : Constants.defaultGuestRoleUuid));
            authenticationToken.setRoleNameList(Arrays.asList(BasicRole.GUEST.name()));
        }
        // Set on both branches, after either identity has been filled.
        authenticationToken.setIp(userRequestService.getIp());

        // Set before the chain continues, so code running in Hystrix commands sees the locale, the
        // IP and, when authenticated, the header.
        AuthorizationHystrixRequestContext.getInstance().set(contextData);
        filterChain.doFilter(servletRequest, servletResponse);
    }

    private IdentityProviderEnum getIdentityProviderEnum(OAuth2Authentication oAuth2Authentication) {
        Object identityProviderEnumString = getDecodedDetail(oAuth2Authentication, "iss");
        // The "iss" claim must exactly match an IdentityProviderEnum constant name. A missing
        // claim gives null, and an unknown name throws IllegalArgumentException.
        return identityProviderEnumString != null ? IdentityProviderEnum.valueOf((String) identityProviderEnumString) : null;
    }

    /**
     * Returns value of "Authorization" header from HTTP request.
     *
     * @param httpRequest HTTP request from which we want to "Authorization" header value
     * @return value of "Authorization" header from HTTP request
     */
    private String getAuthorizationHeaderValue(HttpServletRequest httpRequest) {
        return httpRequest.getHeader("Authorization");
    }

    /**
     * Returns the value of the given field from the decoded details of given instance of {@code OAuth2Authentication}.
     * The decoded details consist of information gathered from authentication token.
     *
     * @param principal instance of {@code OAuth2Authentication} to read details from
     * @param fieldName name of the field to read
     * @return value of the given field, or null if it is absent
     */
    private Object getDecodedDetail(OAuth2Authentication principal, String fieldName) {
        // Expects OAuth2AuthenticationDetails whose decoded details are a map of token claims.
        return ((Map) ((OAuth2AuthenticationDetails) principal.getDetails()).getDecodedDetails()).get(fieldName);
    }

    /**
     * Returns list of role UUIDs corresponding to given instance of {@code OAuth2Authentication}.
     * Each authority is parsed as a role UUID after removing the "ROLE_" prefix.
     *
     * @param principal instance of {@code OAuth2Authentication} to read role UUIDs from
     * @return list of role UUIDs corresponding to given {@code OAuth2Authentication}
     */
    private List<UUID> getRoleUuidList(OAuth2Authentication principal) {
        List<UUID> roleUuidList = new ArrayList<>();
        for (GrantedAuthority authority : principal.getAuthorities()) {
            // Each authority must be "ROLE_" followed by a UUID string. replace removes every
            // occurrence of "ROLE_", not only a leading one.
            roleUuidList.add(UUID.fromString(authority.getAuthority().replace("ROLE_", "")));
        }
        return roleUuidList;
    }

    @Override
    public void destroy() {
    }
}

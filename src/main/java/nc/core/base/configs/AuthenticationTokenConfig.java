package nc.core.base.configs;

import nc.core.util.configs.AuthenticationToken;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.web.context.WebApplicationContext;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Defines and configures beans needed for authentication purposes.
 */
@Configuration
public class AuthenticationTokenConfig {

    /**
     * Returns new instance of {@code AuthenticationToken} bean.
     * Used by {@code nc.core.base.filters.AuthenticationTokenParserFilter} to store information gathered from authorization token.
     *
     * @return new instance of {@code AuthenticationToken} bean
     */
    @Bean
    @Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS)
    public AuthenticationToken authenticationToken() {
        // Request scope with a class-based proxy lets singletons such as FilterConfig hold this
        // bean. Each call on the proxy reaches the instance of the current request.
        return new AuthenticationToken();
    }
}

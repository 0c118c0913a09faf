package nc.core.base.configs.oauth;

import java.util.Collections;
import java.util.List;

import nc.core.systemutil.annotations.NotTestProfile;
import nc.core.systemutil.utils.MarkerUtils;
import nc.core.util.configs.CustomAccessTokenConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.security.oauth2.resource.JwtAccessTokenConverterConfigurer;
import org.springframework.boot.autoconfigure.security.oauth2.resource.ResourceServerProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.springframework.retry.interceptor.RetryInterceptorBuilder;
import org.springframework.retry.interceptor.RetryOperationsInterceptor;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.security.oauth2.provider.token.ResourceServerTokenServices;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Defines and configures the resource server token handling, using the key service to fetch the public key
 * used to verify JWT tokens.
 */
@Configuration
@EnableResourceServer
@NotTestProfile
public class OAuthConfig {

    private static final Logger logger = LoggerFactory.getLogger(OAuthConfig.class);
    @Autowired
    private ResourceServerProperties resource;

    /**
     * Optional dependency. With no configurers present the empty list stays, and the configure
     * loop below does nothing.
     */
    @Autowired(required = false)
    private List<JwtAccessTokenConverterConfigurer> configurers = Collections.emptyList();

    @Autowired
    private KeyService keyService;

    /**
     * Creates new {@code CustomAccessTokenConverter} bean, used to convert token data.
     *
     * @return new instance of {@code CustomAccessTokenConverter} bean
     */
    @Bean
    public CustomAccessTokenConverter customAccessTokenConverter() {
        return new CustomAccessTokenConverter();
    }

    /**
     * Defines {@code RetryOperationsInterceptor} used to retry fetching the public key from the authorization server.
     * When all attempts fail, the failure is logged and null is returned.
     *
     * @return instance of {@code RetryOperationsInterceptor} bean
     */
    @Bean
    public RetryOperationsInterceptor authServerRetryInterceptor() {
        // Up to 10 attempts, with waits starting at 500 ms, doubling and capped at 20 s: 500,
        // 1000, 2000, 4000, 8000, 16000, 20000, 20000, 20000, about 91.5 s in total. After the
        // last failure the recoverer returns null instead of throwing, so startup goes on without
        // a key.
        return RetryInterceptorBuilder.stateless().backOffOptions(500, 2.0, 20000).maxAttempts(10).recoverer((args, cause) -> {
            logger.warn(MarkerUtils.ncMarker(),
                    "Failure while trying to get public key from authorization server", cause);
            return null;
        }).build();
    }

    /**
     * Creates new instance of {@code JwtAccessTokenConverter} bean, used to decode JWT token.
     * After receiving key it sorts all configurers using {@code AnnotationAwareOrderComparator} and applies them to the converter.
     *
     * @return instance of {@code JwtAccessTokenConverter} bean, or null if no key could be fetched
     */
    @Bean
    @Primary
    public JwtAccessTokenConverter customJwtTokenEnhancer() {
        JwtAccessTokenConverter converter = new JwtAccessTokenConverter();
        // Blocks bean creation while the fetch retries. Null means every attempt failed.
        String keyValue = keyService.getKeyFromAuthServer();
        if (keyValue != null) {
            converter.setVerifierKey(keyValue);
            // Configurers are sorted by @Order or Ordered and applied in sequence, so a later one
            // can overwrite what an earlier one set.
            AnnotationAwareOrderComparator.sort(configurers);
            for (JwtAccessTokenConverterConfigurer configurer : configurers) {
                configurer.configure(converter);
            }

            // Set after the configurers, so this converter replaces any access token converter
            // they installed.
            converter.setAccessTokenConverter(customAccessTokenConverter());
            return converter;
        }
        return null;
    }

    /**
     * Defines and configures new instance of {@code JwtTokenStore} bean, used to enable token value type with JWT specification.
     *
     * @return new instance of {@code JwtTokenStore} bean, or null if no token converter is available
     */
    @Bean
    @Primary
    public JwtTokenStore customTokenStore() {
        // Inside a @Configuration class this call returns the container's singleton, so the key is
        // fetched once rather than once per caller.
        JwtAccessTokenConverter jwtAccessTokenConverter = customJwtTokenEnhancer();
        if (jwtAccessTokenConverter != null) {
            return new JwtTokenStore(jwtAccessTokenConverter);
        }
        return null;
    }

    /**
     * Defines new {@code ResourceServerTokenServices} bean using the custom token store and token enhancer.
     *
     * @return new configured instance of {@code ResourceServerTokenServices} bean
     */
    @Bean
    @Primary
    public ResourceServerTokenServices resourceServerTokenServices() {
        DefaultTokenServices services = new DefaultTokenServices() {
            @Override
            public void afterPropertiesSet() {
                // No check for a token store: without a key there is none, and the service starts anyway.
            }
        };
        services.setTokenStore(customTokenStore());
        // Both values are null when no key could be fetched, and the services bean is still
        // returned in that case.
        services.setTokenEnhancer(customJwtTokenEnhancer());
        return services;
    }
}

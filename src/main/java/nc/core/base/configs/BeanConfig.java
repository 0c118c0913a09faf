package nc.core.base.configs;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextListener;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Defines and configures some general beans.
 */
@Configuration
public class BeanConfig {

    /**
     * Creates new instance of {@code RestOperations} bean, backed by {@code RestTemplate}. In other words, it facilitates REST communication.
     *
     * @return new instance of {@code RestOperations} bean
     */
    @Bean
    public RestOperations restTemplate() {
        // Exposed as RestOperations. KeyService injects it through that interface to call the
        // authorization server.
        return new RestTemplate();
    }

    /**
     * Creates new instance of {@code RequestContextListener} bean, which exposes the current request to the handling thread.
     *
     * @return new instance of {@code RequestContextListener} bean
     */
    @Bean
    public RequestContextListener requestContextListener() {
        // Binds the current request to the handling thread, so request-scoped beans such as
        // AuthenticationToken resolve outside MVC dispatch.
        return new RequestContextListener();
    }
}

package nc.core.base.configs;

import nc.core.base.filters.AuthenticationTokenParserFilter;
import nc.core.base.filters.HystrixContextFilter;
import nc.core.util.configs.AuthenticationToken;
import nc.core.util.service.UserRequestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Defines and configures filters needed for certain operational services and operations of base library.
 */
@Configuration
public class FilterConfig {

    @Autowired
    private UserRequestService userRequestService;

    /**
     * The injected value is the request-scoped proxy rather than a real instance, so one filter
     * object can serve every request.
     */
    @Autowired
    private AuthenticationToken authenticationToken;

    /**
     * Defines {@code FilterRegistrationBean} based on {@code AuthenticationTokenParserFilter} which is further used to process incoming HTTP requests.
     * It has been registered to have maximum possible order i.e. it will be executed after all other registered filters.
     *
     * @return new instance of {@code FilterRegistrationBean} which is based on {@code AuthenticationTokenParserFilter}
     */
    @Bean
    public FilterRegistrationBean authenticationTokenParserFilterBean() {
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();
        filterRegistrationBean.setFilter(new AuthenticationTokenParserFilter(authenticationToken, userRequestService));
        // Runs after every filter with a lower order, so anything those filters put on the
        // request, such as the user principal, is visible here.
        filterRegistrationBean.setOrder(Integer.MAX_VALUE);
        return filterRegistrationBean;
    }

    /**
     * Defines {@code FilterRegistrationBean} based on {@code HystrixContextFilter}.
     * It has been registered to have minimum possible order i.e. it will be executed as one of first filters.
     *
     * @return new instance of {@code FilterRegistrationBean} based on {@code HystrixContextFilter}
     */
    @Bean
    public FilterRegistrationBean hystrixContextFilterRegistrationBean() {
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();
        filterRegistrationBean.setFilter(new HystrixContextFilter());
        // Placed first so that it wraps every later filter, including the token parser that writes
        // into a Hystrix request context.
        filterRegistrationBean.setOrder(Integer.MIN_VALUE);
        return filterRegistrationBean;
    }
}

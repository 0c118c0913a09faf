package nc.core.base.configs.aspect;

import nc.core.util.aspects.HystrixExceptionAspect;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Defines and configures aspects that will be used for certain processing flows.
 */
@Configuration
@EnableAspectJAutoProxy
public class AspectConfig {

    /**
     * Creates new instance of {@code HystrixExceptionAspect}.
     *
     * @return new instance of {@code HystrixExceptionAspect}
     */
    @Bean
    public HystrixExceptionAspect hystrixExceptionAspect() {
        // EnableAspectJAutoProxy above makes Spring proxy beans matched by this aspect's
        // pointcuts. Without it the aspect bean would have no effect.
        return new HystrixExceptionAspect();
    }
}

package nc.core.base.configs;

import org.springframework.context.annotation.Configuration;
import org.springframework.retry.annotation.EnableRetry;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Enables utility for easy retrying operations (using {@code Retryable} annotation).
 */
@Configuration
@EnableRetry
public class RetryableConfig {
}

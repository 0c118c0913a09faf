package nc.core.base.configs;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * Used to configure web MVC. Particularly used to configure path extension in REST endpoints.
 */
@Configuration
public class CustomWebMvcConfigurerAdapter extends WebMvcConfigurerAdapter {

    /**
     * Configures {@code PathMatchConfigurer} to match suffix patterns only against registered path extensions.
     *
     * @param matcher instance of {@code PathMatchConfigurer} to configure
     */
    @Override
    public void configurePathMatch(PathMatchConfigurer matcher) {
        // With this set, a suffix such as ".json" is treated as an extension only if it is a
        // registered one. Other dotted endings stay part of the path.
        matcher.setUseRegisteredSuffixPatternMatch(true);
    }
}

package nc.example;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;

/**
 * Example of a service built on the base service: lets anyone reach /example/**; a token that is sent is still verified.
 */
@Configuration
public class ExampleResourceServerConfig extends ResourceServerConfigurerAdapter {

    @Override
    public void configure(HttpSecurity http) throws Exception {
        http.authorizeRequests().antMatchers("/example/**").permitAll().anyRequest().authenticated();
    }
}

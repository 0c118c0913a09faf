package nc.core.systemutil.configs;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Gives static access to the parameters of the running application (properties files, command-line arguments).
 */
@Component
public class StaticParameters implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        StaticParameters.environment = environment;
    }

    /**
     * @param name name of the parameter
     * @return value of the parameter, or null if it is not set
     */
    public static String getValue(String name) {
        return environment != null ? environment.getProperty(name) : null;
    }
}

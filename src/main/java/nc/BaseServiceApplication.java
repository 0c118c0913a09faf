package nc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Base class for other services. It provides default configurations of some Spring beans for other services.
 */
@SpringBootApplication
public class BaseServiceApplication {

    /**
     * Main method, used to run the application.
     *
     * @param args the command-line arguments
     */
    public static void main(String[] args) {
        // Component scanning starts at package nc, so the configs, filters and handlers under
        // nc.core.base are picked up without being listed.
        SpringApplication.run(BaseServiceApplication.class, args);
    }
}

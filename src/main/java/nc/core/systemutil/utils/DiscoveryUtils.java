package nc.core.systemutil.utils;

import java.util.List;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;

/**
 * Resolves service ids through discovery.
 */
public final class DiscoveryUtils {

    private DiscoveryUtils() {
    }

    /**
     * Resolves a service id, optionally followed by a path ("auth-server/oauth/token_key"), to the URI of the service's first instance with the path appended.
     *
     * @param discoveryClient client asked for the instances of the service
     * @param value           service id, optionally followed by a path
     * @return URI of the first instance, followed by the path
     * @throws IllegalStateException if discovery knows no instance of the service
     */
    public static String getUriFromDiscovery(DiscoveryClient discoveryClient, String value) {
        int slash = value.indexOf('/');
        String serviceId = slash < 0 ? value : value.substring(0, slash);
        List<ServiceInstance> instances = discoveryClient.getInstances(serviceId);
        if (instances.isEmpty()) {
            throw new IllegalStateException("No instance of service " + serviceId + " found in discovery");
        }
        return instances.get(0).getUri() + (slash < 0 ? "" : value.substring(slash));
    }
}

package nc.core.base.configs.oauth;

import java.util.Map;

import nc.core.systemutil.utils.DiscoveryUtils;
import nc.core.systemutil.utils.MarkerUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.security.oauth2.resource.ResourceServerProperties;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.retry.annotation.Retryable;
import org.springframework.security.crypto.codec.Base64;
import org.springframework.stereotype.Service;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestOperations;

/**
 * For internal use ONLY for base library.
 * <p></p>
 * This service is used to fetch the public key needed to verify JWT tokens.
 */
@Service
public class KeyService {

    private static final Logger logger = LoggerFactory.getLogger(KeyService.class);
    private RestOperations restTemplate;
    private ResourceServerProperties resource;
    private DiscoveryClient discoveryClient;

    /**
     * Constructor injection of needed dependencies.
     *
     * @param restTemplate    instance of {@code RestOperations} bean, used to communicate with auth server
     * @param resource        instance of {@code ResourceServerProperties} bean, containing e.g. URI of auth server
     * @param discoveryClient instance of {@code DiscoveryClient} bean, used to resolve the key URI when it is not an absolute HTTP URI
     */
    @Autowired
    public KeyService(RestOperations restTemplate, ResourceServerProperties resource, DiscoveryClient discoveryClient) {
        this.restTemplate = restTemplate;
        this.resource = resource;
        this.discoveryClient = discoveryClient;
    }

    /**
     * Communicates with the authorization server to fetch public key value, used to verify JWT tokens.
     *
     * @return value of public key. If all retries fail, the retry interceptor returns null.
     */
    @Retryable(value = ResourceAccessException.class, interceptor = "authServerRetryInterceptor")
    public String getKeyFromAuthServer() {
        // The catch only logs and rethrows. Every failed attempt is therefore logged, and the
        // exception still reaches the retry interceptor.
        try {
            logger.info(MarkerUtils.ncMarker(), "Trying to fetch public key from authorization server");
            HttpHeaders headers = new HttpHeaders();
            String username = resource.getClientId();
            String password = resource.getClientSecret();
            // Basic credentials are sent only when both client id and secret are set. Otherwise
            // the request carries no Authorization header.
            if (username != null && password != null) {
                // For client id "app" and secret "pw", the header becomes "Basic " followed by the
                // Base64 of "app:pw".
                byte[] token = Base64.encode((username + ":" + password).getBytes());
                headers.add("Authorization", "Basic " + new String(token));
            }

            HttpEntity<Void> request = new HttpEntity<>(headers);

            // A key URI not starting with "http" is taken as a service id and resolved through
            // discovery. The result is written back, so later attempts skip the lookup.
            if (!resource.getJwt().getKeyUri().startsWith("http")) {
                resource.getJwt().setKeyUri(DiscoveryUtils.getUriFromDiscovery(discoveryClient, resource.getJwt().getKeyUri()));
            }
            // The response is read as a map, and only its "value" entry is returned, cast to
            // String.
            return (String) restTemplate.exchange(resource.getJwt().getKeyUri(), HttpMethod.GET, request, Map.class).getBody().get("value");
        } catch (Exception ex) {
            logger.error(MarkerUtils.ncMarker(), "Exception while trying to fetch authorization server public key: ", ex);
            throw ex;
        }
    }
}

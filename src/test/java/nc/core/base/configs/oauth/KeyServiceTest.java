/*
 * Tests KeyService, which fetches the token verification key from the URI held in
 * ResourceServerProperties, against a MockRestServiceServer bound to the same RestTemplate. The
 * keyService helper builds the properties and a discovery client that knows one service,
 * auth-server, at localhost:9999, so a key URI given as a service id resolves through discovery.
 * Further tests check that credentials are sent only with a secret, that OAuthConfig's retry
 * interceptor gives up after ten attempts with capped exponential backoff, and that token services
 * start without a key.
 */
package nc.core.base.configs.oauth;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nc.core.base.configs.RetryableConfig;

import org.junit.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.security.oauth2.resource.ResourceServerProperties;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryClient;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryProperties;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.interceptor.RetryOperationsInterceptor;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.ExpectedCount;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

public class KeyServiceTest {

    /**
     * The address that auth-server/oauth/token_key resolves to. Some tests also pass it directly
     * as a plain URI.
     */
    private static final String KEY_URI = "http://localhost:9999/oauth/token_key";

    private final RestTemplate restTemplate = new RestTemplate();
    /**
     * Bound to restTemplate, so every request KeyService sends is matched against the expectations
     * each test sets.
     */
    private final MockRestServiceServer authServer = MockRestServiceServer.createServer(restTemplate);
    /**
     * Kept in a field so a test can read the key URI after KeyService has replaced it.
     */
    private ResourceServerProperties resource;

    private KeyService keyService(String keyUri, String clientId, String clientSecret) {
        resource = new ResourceServerProperties(clientId, clientSecret);
        resource.getJwt().setKeyUri(keyUri);
        SimpleDiscoveryProperties discovery = new SimpleDiscoveryProperties();
        discovery.setInstances(Collections.singletonMap("auth-server",
                Collections.singletonList(new SimpleDiscoveryProperties.SimpleServiceInstance(URI.create("http://localhost:9999")))));
        return new KeyService(restTemplate, resource, new SimpleDiscoveryClient(discovery));
    }

    @Test
    public void resolvesTheServiceIdThroughDiscoveryAndSendsTheClientCredentials() {
        KeyService keyService = keyService("auth-server/oauth/token_key", "app", "pw");
        // Expects HTTP Basic authorization built from the client id and secret passed to the
        // helper.
        authServer.expect(requestTo(KEY_URI)).andExpect(header("Authorization", "Basic YXBwOnB3"))
                .andRespond(withSuccess("{\"value\":\"the key\"}", MediaType.APPLICATION_JSON));
        assertEquals("the key", keyService.getKeyFromAuthServer());
        // After resolving, the service id in the properties is replaced by the full URI.
        assertEquals(KEY_URI, resource.getJwt().getKeyUri());
        authServer.verify();
    }

    @Test
    public void failsForAServiceIdThatDiscoveryDoesNotKnow() {
        try {
            // Discovery knows only auth-server, so resolving other-server throws
            // IllegalStateException naming it, before any request is sent.
            keyService("other-server/oauth/token_key", "app", "pw").getKeyFromAuthServer();
            fail();
        } catch (IllegalStateException ex) {
            assertTrue(ex.getMessage().contains("other-server"));
        }
    }

    @Test
    public void sendsNoCredentialsWithoutASecret() {
        KeyService keyService = keyService(KEY_URI, "app", null);
        // Without a secret the request must carry no Authorization header at all, even though a
        // client id is given.
        authServer.expect(request -> assertFalse(request.getHeaders().containsKey("Authorization")))
                .andRespond(withSuccess("{\"value\":\"the key\"}", MediaType.APPLICATION_JSON));
        assertEquals("the key", keyService.getKeyFromAuthServer());
    }

    @Test
    public void givesUpWithoutAKeyAfterTenAttempts() {
        // The backoff policy's sleeper is reached by reflection through the retryOperations and
        // backOffPolicy fields and replaced, so delays are recorded instead of slept.
        RetryOperationsInterceptor interceptor = new OAuthConfig().authServerRetryInterceptor();
        List<Long> sleeps = new ArrayList<>();
        ((ExponentialBackOffPolicy) ReflectionTestUtils.getField(ReflectionTestUtils.getField(interceptor, "retryOperations"), "backOffPolicy"))
                .setSleeper(sleeps::add);
        // Each of the ten expected requests fails with IOException, as an unreachable server
        // would.
        authServer.expect(ExpectedCount.times(10), requestTo(KEY_URI)).andRespond(request -> {
            throw new IOException("Connection refused");
        });
        // A small context holding RetryableConfig and the interceptor under the name
        // authServerRetryInterceptor, so retries apply to calls on the registered KeyService bean.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.register(RetryableConfig.class);
            context.registerBean("authServerRetryInterceptor", RetryOperationsInterceptor.class, () -> interceptor);
            context.registerBean(KeyService.class, () -> keyService(KEY_URI, null, null));
            context.refresh();
            // Once the last attempt fails, the call returns null instead of throwing.
            assertNull(context.getBean(KeyService.class).getKeyFromAuthServer());
        }
        authServer.verify();
        // Nine sleeps fall between ten attempts. They start at 500 ms and double up to 16000; the
        // next doubling, 32000, is capped to 20000 and stays there.
        assertEquals(Arrays.asList(500L, 1000L, 2000L, 4000L, 8000L, 16000L, 20000L, 20000L, 20000L), sleeps);
    }

    @Test
    public void tokenServicesInitializeWithoutAKey() throws Exception {
        OAuthConfig config = new OAuthConfig();
        // The Mockito mock returns null for the key, and the token services must still finish
        // afterPropertiesSet without throwing.
        ReflectionTestUtils.setField(config, "keyService", Mockito.mock(KeyService.class));
        ((InitializingBean) config.resourceServerTokenServices()).afterPropertiesSet();
    }
}

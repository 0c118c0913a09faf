/*
 * Boots the whole application on a random port, with guestUuid set to GUEST, and checks it end to
 * end. The authorization server is a separate Java process started from stubs/AuthServer.java. The
 * tests read the stub's standard output line by line, where it reports listening and key requests.
 * They mint signed tokens by posting claims to its /token endpoint. The key URI is set as a system
 * property during class setup, before the Spring context is loaded, so the application fetches its
 * key from the stub.
 */
package nc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import nc.core.util.configs.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.client.RestTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The whole application with the example service, against the authorization server's stand-in from stubs/.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "guestUuid=" + ApplicationTest.GUEST)
public class ApplicationTest {

    static final String GUEST = "99999999-9999-9999-9999-999999999999";
    private static final String ROLE_1 = "11111111-1111-1111-1111-111111111111";
    private static final String ROLE_2 = "22222222-2222-2222-2222-222222222222";
    private static final String USER = "33333333-3333-3333-3333-333333333333";
    private static final String REPRESENTATIVE = "44444444-4444-4444-4444-444444444444";

    /**
     * Shared by all tests: the stub process, a reader over its standard output and its base URI.
     * All three are set once in startAuthServer.
     */
    private static Process authServer;
    private static BufferedReader authServerOutput;
    private static String authServerUri;

    @Autowired
    private TestRestTemplate rest;

    @BeforeClass
    public static void startAuthServer() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port. Closing the socket releases that port so
        // the stub can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the stub's source file with the running JDK's java launcher. Its error stream goes
        // to this process's stderr, while stdout is kept for the reader.
        authServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AuthServer.java", String.valueOf(port))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        authServerOutput = new BufferedReader(new InputStreamReader(authServer.getInputStream()));
        // Blocks until the stub prints its first line, so no test runs before it accepts
        // connections on the chosen port.
        assertTrue(authServerOutput.readLine().contains("listening on localhost:" + port));
        authServerUri = "http://localhost:" + port;
        // Points the resource server's JWT key URI at the stub, so the context loaded after this
        // setup fetches the key there.
        System.setProperty("security.oauth2.resource.jwt.key-uri", authServerUri + "/oauth/token_key");
    }

    @AfterClass
    public static void stopAuthServer() {
        // Cleared so the property does not reach later test classes running in the same JVM.
        System.clearProperty("security.oauth2.resource.jwt.key-uri");
        authServer.destroy();
    }

    private static String mint(String userUuid) {
        // JWT claims: two ROLE_ authorities, issuer INTERNAL, the given user UUID, the
        // representative UUID and two role names. The token expires one hour from now, with exp in
        // epoch seconds.
        String claims = "{\"user_name\":\"user\",\"authorities\":[\"ROLE_" + ROLE_1 + "\",\"ROLE_" + ROLE_2 + "\"],\"client_id\":\"app\","
                + "\"scope\":[\"read\"],\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"iss\":\"INTERNAL\",\"user_uuid\":\""
                + userUuid + "\",\"representative_user_uuid\":\"" + REPRESENTATIVE + "\",\"role_names\":[\"ADMIN\",\"USER\"]}";
        // The stub answers with the signed token as a plain string.
        return new RestTemplate().postForObject(authServerUri + "/token", claims, String.class);
    }

    /**
     * Every request carries the headers ip, locale=de and file_format=pdf. A bearer token is added
     * only when one is given.
     */
    private <T> ResponseEntity<T> get(String path, String token, Class<T> type) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("ip", "10.1.2.3");
        headers.set("locale", "de");
        headers.set("file_format", "pdf");
        if (token != null) {
            headers.set("Authorization", "Bearer " + token);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), type);
    }

    @Test
    public void verifiesTokensWithTheFetchedKey() throws Exception {
        // Expects the stub's next output line to report that client base-service requested the
        // key.
        assertEquals("token_key requested by client base-service", authServerOutput.readLine());
        String token = mint(USER);
        String[] other = mint(GUEST).split("\\.");
        // Header and claims of the guest token joined to the signature of the user token, so the
        // signature no longer matches the content.
        String forged = other[0] + "." + other[1] + "." + token.split("\\.")[2];
        // A valid token passes security and finds no handler, giving 404. A forged token and a
        // missing token both give 401 on this path.
        assertEquals(HttpStatus.NOT_FOUND, get("/unknown", token, String.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, get("/unknown", forged, String.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, get("/unknown", null, String.class).getStatusCode());
    }

    @Test
    public void authenticatedRequestFillsTheTokenAndTheHystrixContext() {
        String token = mint(USER);
        // Role UUIDs are expected as the ROLE_ authorities with the prefix removed, role names as
        // the role_names claim and the issuer as the iss claim.
        Map<?, ?> answer = get("/example/token", token, Map.class).getBody();
        assertEquals(USER, answer.get("userUuid"));
        assertEquals(REPRESENTATIVE, answer.get("representativeUserUuid"));
        assertEquals(Arrays.asList(ROLE_1, ROLE_2), answer.get("roleUuidList"));
        assertEquals(Arrays.asList("ADMIN", "USER"), answer.get("roleNameList"));
        assertEquals("INTERNAL", answer.get("identityProviderEnum"));
        assertEquals(true, answer.get("authenticated"));
        assertEquals("10.1.2.3", answer.get("ip"));
        assertEquals("Bearer " + token, answer.get("authorizationHeader"));
        assertEquals("pdf", answer.get("fileFormat"));

        // The endpoint reads the Hystrix request variable inside a command, on a thread named
        // hystrix-*. This proves locale, IP and Authorization are carried across threads.
        Map<?, ?> context = get("/example/context", token, Map.class).getBody();
        assertTrue(((String) context.get("thread")).startsWith("hystrix-"));
        assertEquals("de", context.get("locale"));
        assertEquals("10.1.2.3", context.get("ip"));
        assertEquals("Bearer " + token, context.get("authorization"));
    }

    @Test
    public void guestRequestGetsTheGuestIdentity() {
        // Without a token the guest identity is filled. User and representative are both GUEST
        // from the test property, the role is Constants' default because guestRoleUuid is not set,
        // and the role name is GUEST.
        Map<?, ?> answer = get("/example/token", null, Map.class).getBody();
        assertEquals(GUEST, answer.get("userUuid"));
        assertEquals(GUEST, answer.get("representativeUserUuid"));
        assertEquals(Collections.singletonList(Constants.defaultGuestRoleUuid.toString()), answer.get("roleUuidList"));
        assertEquals(Collections.singletonList("GUEST"), answer.get("roleNameList"));
        assertEquals(false, answer.get("authenticated"));
        assertEquals("10.1.2.3", answer.get("ip"));
        // For a guest, no Authorization value reaches the Hystrix context.
        assertNull(get("/example/context", null, Map.class).getBody().get("authorization"));
    }

    @Test
    public void exceptionsAreAnsweredByTheHandler() {
        // Page 0 fails validation as a GeneralException, answered with 400, its message code and
        // its message. page=abc fails conversion and is answered with 500 and the conversion
        // message, which quotes the value.
        ResponseEntity<Map> invalid = get("/example/page?page=0&size=10&orderBy=name", null, Map.class);
        assertEquals(HttpStatus.BAD_REQUEST, invalid.getStatusCode());
        assertEquals("GEN_PageNumInvalid", invalid.getBody().get("messageCode"));
        assertEquals("Page number must be positive", invalid.getBody().get("message"));
        ResponseEntity<Map> other = get("/example/page?page=abc&size=10", null, Map.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, other.getStatusCode());
        assertTrue(((String) other.getBody().get("message")).contains("\"abc\""));
    }

    @Test
    public void onlyRegisteredExtensionsAreCutFromPaths() {
        // Only registered extensions are cut from the path variable: .json is removed, but .b is
        // not, so a.b stays whole.
        assertEquals("a.b", get("/example/echo/a.b", null, String.class).getBody());
        assertEquals("a", get("/example/echo/a.json", null, String.class).getBody());
    }
}

/*
 * Plain stand-in for the authorization server, for trying and testing the service on this machine.
 * It is not a sign-in service: it holds one RSA key pair, made at start, and
 *   GET  /oauth/token_key  answers {"alg":"SHA256withRSA","value":"<public key as PEM>"} and prints
 *                          the client id of the Basic credentials it received;
 *   POST /token            answers the RS256-signed JWT of exactly the JSON object of claims in the body.
 * Run: java stubs/AuthServer.java [port]   (default 9999, bound to localhost)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public class AuthServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        // PEM lines joined by the two characters \n, as they stand in a JSON string
        String pem = "-----BEGIN PUBLIC KEY-----\\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(keyPair.getPublic().getEncoded()).replace("\n", "\\n")
                + "\\n-----END PUBLIC KEY-----";

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/token_key", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null && authorization.startsWith("Basic ")) {
                String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
                System.out.println("token_key requested by client " + credentials.split(":", 2)[0]);
            } else {
                System.out.println("token_key requested without client credentials");
            }
            answer(exchange, 200, "application/json", "{\"alg\":\"SHA256withRSA\",\"value\":\"" + pem + "\"}");
        });
        server.createContext("/token", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "application/json", "{\"error\":\"POST a JSON object of claims\"}");
                return;
            }
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            String signed = encoder.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + encoder.encodeToString(exchange.getRequestBody().readAllBytes());
            try {
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initSign(keyPair.getPrivate());
                signature.update(signed.getBytes(StandardCharsets.US_ASCII));
                answer(exchange, 200, "text/plain", signed + "." + encoder.encodeToString(signature.sign()));
            } catch (Exception ex) {
                answer(exchange, 500, "text/plain", ex.toString());
            }
        });
        server.start();
        System.out.println("Authorization server stand-in listening on localhost:" + port);
    }

    private static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

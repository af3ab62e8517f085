/*
 * Exercises GetRequest's body, header and string calls against a real HTTP server on a loopback
 * port, started before each test and stopped after it. Each handler answers through reply, which
 * counts requests, so a test can tell whether anything reached the server. The tests check query
 * encoding, sent and returned headers, and UTF-8 decoding without a declared charset.
 */
package com.sollavo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class GetRequestTest {
    private HttpServer server;
    private String base;
    /**
     * JUnit creates a new test instance for each method, so the count starts at zero in every
     * test.
     */
    private final AtomicInteger received = new AtomicInteger();

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the raw query and the X-Token header as JSON, and sets an Echo header.
        server.createContext("/echo", exchange -> {
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("query", exchange.getRequestURI().getRawQuery());
            echo.put("token", exchange.getRequestHeaders().getFirst("X-Token"));
            exchange.getResponseHeaders().set("Echo", "hi");
            reply(exchange, "application/json", JsonUtil.obj2Str(echo));
        });
        // The content type has no charset parameter, so the test passes only if the client decodes
        // these bytes as UTF-8.
        server.createContext("/text", exchange -> reply(exchange, "text/plain", "héllo 世界"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void reply(HttpExchange exchange, String contentType, String body) throws java.io.IOException {
        received.incrementAndGet();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // This must be the byte length: "héllo 世界" is 8 characters but 13 UTF-8 bytes.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void bodySendsParamsAndHeaders() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "tom");
        params.put("q", "a b&c=d+e{f}");
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Token", "t1");
        Map<String, Object> body = GetRequest.requestByGetBackBody(base + "/echo", params, new RestTemplate(), headers);
        // Params are joined in map order, and every reserved character is percent-encoded, with a
        // space as %20 rather than +.
        assertEquals("name=tom&q=a%20b%26c%3Dd%2Be%7Bf%7D", body.get("query"));
        assertEquals("t1", body.get("token"));
    }

    @Test
    void headerReturnsResponseHeaders() {
        Map<String, Object> headers = GetRequest.requestByGetBackHeader(base + "/echo", Map.of(), new RestTemplate(),
                new HttpHeaders());
        // Header values come back as lists, so the single Echo value compares as a one-element
        // list.
        assertEquals(List.of("hi"), headers.get("Echo"));
    }

    @Test
    void stringKeepsNonAsciiTextWithoutCharset() {
        assertEquals("héllo 世界",
                GetRequest.requestByGetBackString(base + "/text", Map.of(), new RestTemplate(), new HttpHeaders()));
    }

    @Test
    void nonHttpUrlIsRefusedBeforeSending() {
        assertThrows(IllegalArgumentException.class, () -> GetRequest.requestByGetBackBody(
                "ftp://127.0.0.1:" + server.getAddress().getPort() + "/echo", Map.of(), new RestTemplate(),
                new HttpHeaders()));
        // A zero count shows the ftp URL was refused before any connection was made.
        assertEquals(0, received.get());
    }
}

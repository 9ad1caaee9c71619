package com.pb.spectrum.platform.server.common.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.api.index.RestClientException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.RestClient;
import org.junit.Test;

public class HttpRestClientFactoryImplTest {
    private static HttpRestClientFactoryImpl factory(String addresses) throws RestClientException {
        HttpRestClientFactoryImpl factory = new HttpRestClientFactoryImpl();
        factory.setAddresses(addresses);
        factory.setUsername("elastic");
        factory.setPassword("secret");
        factory.afterPropertiesSet();
        return factory;
    }

    @Test
    public void buildsOneClientForTheAddresses() throws Exception {
        HttpRestClientFactoryImpl factory = factory("es1, es2:9300");
        try (RestClient client = factory.getClient()) {
            assertEquals("http://es1:9200", client.getNodes().get(0).getHost().toURI());
            assertEquals("http://es2:9300", client.getNodes().get(1).getHost().toURI());
            assertSame(client, factory.getClient());
        }
    }

    @Test
    public void sendsBasicCredentials() throws Exception {
        String[] seen = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("Authorization");
            if (seen[0] == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"es\"");
            }
            exchange.sendResponseHeaders(seen[0] == null ? 401 : 200, -1);
            exchange.close();
        });
        server.start();
        try (RestClient client = factory("127.0.0.1:" + server.getAddress().getPort()).getClient()) {
            client.performRequest(new Request("GET", "/"));
            assertEquals("Basic " + Base64.getEncoder().encodeToString(
                    "elastic:secret".getBytes(StandardCharsets.UTF_8)), seen[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rejectsAddressWithTwoColons() {
        RestClientException e = assertThrows(RestClientException.class, () -> factory("es1:9200:1"));
        assertTrue(e.getMessage().startsWith("Invalid rest client host"));
    }
}

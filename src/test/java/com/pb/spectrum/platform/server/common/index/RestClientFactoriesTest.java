/*
 * Tests the http factory and the protocol-dispatching factory: client reuse, address parsing,
 * basic auth against a local server, Spring wiring, and errors for unknown protocols.
 */
package com.pb.spectrum.platform.server.common.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.pb.spectrum.api.index.RestClientException;
import com.pb.spectrum.api.index.RestClientFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.RestClient;
import org.junit.Test;
import org.springframework.beans.factory.BeanFactory;

public class RestClientFactoriesTest {
    /**
     * All setters run before afterPropertiesSet, the usual Spring order for finishing a bean.
     */
    private static HttpRestClientFactoryImpl factory(String addresses) throws Exception {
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
            // es1 has no port, so it gets 9200; es2 keeps its own 9300.
            assertEquals("[[host=http://es1:9200], [host=http://es2:9300]]",
                    client.getNodes().toString());
            // A second getClient returns the same instance, so one close at the end is enough.
            assertSame(client, factory.getClient());
        }
    }

    @Test
    public void sendsBasicCredentials() throws Exception {
        // Single-slot array so the handler lambda can record the header.
        String[] seen = new String[1];
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("Authorization");
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic");
            // Without an Authorization header the server replies 401 with a Basic challenge, and
            // the client then retries with the credentials, so seen ends up holding the header of
            // the last request.
            exchange.sendResponseHeaders(seen[0] == null ? 401 : 200, -1);
            exchange.close();
        });
        server.start();
        try (RestClient client = factory("127.0.0.1:" + server.getAddress().getPort()).getClient()) {
            client.performRequest(new Request("GET", "/"));
            assertEquals("Basic ZWxhc3RpYzpzZWNyZXQ=", seen[0]); // elastic:secret
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rejectsAddressWithTwoColons() {
        // The message lists the three pieces the address split into.
        assertEquals("Invalid rest client host: [es1, 9200, 1]",
                assertThrows(RestClientException.class, () -> factory("es1:9200:1")).getMessage());
    }

    @Test
    public void handsOutTheClientOfTheProtocolFactory() throws Exception {
        BeanFactory beans = RestClientExample.loadBeans();
        RestClientFactory factory = beans.getBean("restClientFactory", RestClientFactory.class);
        // restClientFactory hands out the very client owned by the httpRestClientFactory bean.
        assertSame(beans.getBean("httpRestClientFactory", RestClientFactory.class).getClient(),
                factory.getClient());
        // A builder from createBuilder makes an extra client, which the caller must close.
        factory.createBuilder().build().close();
        factory.getClient().close();
    }

    @Test
    public void unknownProtocolFailsOnRequest() {
        RestClientFactoryImpl factory = new RestClientFactoryImpl();
        factory.setProtocol("ftp");
        // An empty map means no protocol has a factory, and the error only shows when a client or
        // builder is asked for.
        factory.setRestClientFactories(Map.of());
        assertEquals("Unsupported index protocol: ftp",
                assertThrows(RestClientException.class, factory::getClient).getMessage());
        assertEquals("Unsupported index protocol: ftp",
                assertThrows(RestClientException.class, factory::createBuilder).getMessage());
    }
}

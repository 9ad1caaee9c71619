/*
 * Builds and holds one Elasticsearch low-level RestClient for a Spring bean, from a
 * comma-separated list of host addresses and a scheme fixed at construction. After the setters
 * run, Spring calls afterPropertiesSet, which asks the subclass's createBuilder for a configured
 * builder and stores the built client. Subclasses use createHosts to turn the address string into
 * HttpHost entries, and may use the protected credentials.
 */
package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientException;
import com.pb.spectrum.api.index.RestClientFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractRestClientFactoryImpl implements RestClientFactory, InitializingBean {
    /**
     * Port given to any address entry that has no ":port" part.
     */
    private static final int DEFAULT_PORT = 9200;
    private String protocol;
    protected String addresses;
    protected String username;
    protected String password;
    /**
     * Stays null until afterPropertiesSet runs, so getClient returns null before then.
     */
    private RestClient restClient;

    public AbstractRestClientFactoryImpl(String protocol) {
        assert protocol != null : "protocol cannot be null";
        this.protocol = protocol;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void afterPropertiesSet() throws RestClientException {
        this.restClient = createBuilder().build();
    }

    @Override
    public abstract RestClientBuilder createBuilder() throws RestClientException;

    /**
     * Splits on commas, then on colons, so "a, b:9300" yields a:9200 and b:9300, each using the
     * constructor's scheme; String.split drops trailing empty entries, so "a," yields only a.
     */
    protected List<HttpHost> createHosts(String addresses) throws RestClientException {
        assert addresses != null : "addresses cannot be null";
        List<HttpHost> httpHosts = new ArrayList<>();

        String[] addrs = addresses.split("[,]");
        for (String addr : addrs) {
            String[] parts = addr.trim().split(":");
            if (parts.length == 1) {
                String hostname = parts[0].trim();
                httpHosts.add(new HttpHost(hostname, DEFAULT_PORT, protocol));
            } else if (parts.length == 2) {
                String hostname = parts[0].trim();
                // A non-numeric port, as in "h:x", makes parseInt throw NumberFormatException
                // rather than RestClientException.
                int port = Integer.parseInt(parts[1].trim());
                httpHosts.add(new HttpHost(hostname, port, protocol));
            } else {
                // Reached when an entry holds more than one colon, such as "h:1:2".
                throw new RestClientException("Invalid rest client host: " + Arrays.toString(parts));
            }
        }

        return httpHosts;
    }

    @Override
    public RestClient getClient() {
        return restClient;
    }
}

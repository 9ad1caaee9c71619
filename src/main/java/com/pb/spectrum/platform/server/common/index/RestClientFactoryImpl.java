/*
 * Routes each call to one of several RestClientFactory beans, picked from a map by the configured
 * protocol. Both methods repeat the lookup on every call, so later changes to the protocol or map
 * take effect. The map must be set before either method is called.
 */
package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientException;
import com.pb.spectrum.api.index.RestClientFactory;

import java.util.Map;

import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;

public class RestClientFactoryImpl implements RestClientFactory {
    private String protocol;
    private Map<String, RestClientFactory> restClientFactories;

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRestClientFactories(Map<String, RestClientFactory> restClientFactories) {
        this.restClientFactories = restClientFactories;
    }

    @Override
    public RestClient getClient() throws RestClientException {
        // A protocol missing from the map, or a null protocol absent as a key, ends here with
        // RestClientException.
        RestClientFactory factory = restClientFactories.get(this.protocol);
        if (factory == null) {
            throw new RestClientException("Unsupported index protocol: " + protocol);
        }
        return factory.getClient();
    }

    @Override
    public RestClientBuilder createBuilder() throws RestClientException {
        RestClientFactory factory = restClientFactories.get(this.protocol);
        if (factory == null) {
            throw new RestClientException("Unsupported index protocol: " + protocol);
        }
        // Returns a fresh builder from the chosen factory rather than its stored client.
        return factory.createBuilder();
    }
}

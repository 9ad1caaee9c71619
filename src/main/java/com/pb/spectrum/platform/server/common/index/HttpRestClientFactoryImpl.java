/*
 * Turns the inherited address list and credentials into an http RestClientBuilder; the scheme goes
 * to the base class constructor, and the settings must be set before createBuilder runs.
 */
package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientException;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;

/**
 * Builds rest clients over http, with basic credentials when a username is set.
 */
public class HttpRestClientFactoryImpl extends AbstractRestClientFactoryImpl {
    public HttpRestClientFactoryImpl() {
        super("http");
    }

    @Override
    public RestClientBuilder createBuilder() throws RestClientException {
        // Each address becomes one node; the tests expect a host without a port to get 9200.
        RestClientBuilder builder =
                RestClient.builder(createHosts(this.addresses).toArray(new HttpHost[0]));
        // Without a username no credentials provider is attached, so requests are sent
        // unauthenticated.
        if (this.username != null) {
            BasicCredentialsProvider credentials = new BasicCredentialsProvider();
            credentials.setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(this.username, this.password));
            // AuthScope.ANY matches every host and realm, so the same login answers a challenge
            // from any node.
            builder.setHttpClientConfigCallback(httpClientBuilder ->
                    httpClientBuilder.setDefaultCredentialsProvider(credentials));
        }
        return builder;
    }
}

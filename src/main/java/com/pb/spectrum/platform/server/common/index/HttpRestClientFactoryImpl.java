package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientException;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;

/**
 * Builds rest clients over plain http, sending the username and password, when a username is
 * set, as basic credentials.
 */
public class HttpRestClientFactoryImpl extends AbstractRestClientFactoryImpl {
    public HttpRestClientFactoryImpl() {
        super("http");
    }

    @Override
    public RestClientBuilder createBuilder() throws RestClientException {
        RestClientBuilder builder =
                RestClient.builder(createHosts(this.addresses).toArray(new HttpHost[0]));
        if (this.username != null) {
            BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(this.username, this.password));
            builder.setHttpClientConfigCallback(httpClientBuilder ->
                    httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider));
        }
        return builder;
    }
}

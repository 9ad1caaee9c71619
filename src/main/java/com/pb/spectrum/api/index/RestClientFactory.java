/*
 * Two ways to get an Elasticsearch low-level client: a ready one from getClient, or a builder from
 * createBuilder that the caller builds and closes itself.
 */
package com.pb.spectrum.api.index;

import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;

/**
 * Hands out an Elasticsearch low-level rest client, or a builder for one.
 */
public interface RestClientFactory {
    RestClient getClient() throws RestClientException;

    RestClientBuilder createBuilder() throws RestClientException;
}

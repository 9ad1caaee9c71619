/*
 * Checked exception carrying only a message, thrown by the rest client factories.
 */
package com.pb.spectrum.api.index;

/**
 * Thrown when a rest client or its builder cannot be made.
 */
public class RestClientException extends Exception {
    public RestClientException(String message) {
        super(message);
    }
}

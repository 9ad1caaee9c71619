package com.pb.spectrum.platform.server.common.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pb.spectrum.api.index.RestClientException;

import java.util.Map;

import org.junit.Test;

public class RestClientFactoryImplTest {
    @Test
    public void unknownProtocolFailsOnRequest() {
        RestClientFactoryImpl factory = new RestClientFactoryImpl();
        factory.setProtocol("ftp");
        factory.setRestClientFactories(Map.of());
        assertEquals("Unsupported index protocol: ftp",
                assertThrows(RestClientException.class, factory::getClient).getMessage());
        assertEquals("Unsupported index protocol: ftp",
                assertThrows(RestClientException.class, factory::createBuilder).getMessage());
    }
}

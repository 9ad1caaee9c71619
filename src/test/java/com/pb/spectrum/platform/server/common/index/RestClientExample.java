/*
 * Manual smoke run that loads the factory beans from XML, takes the restClientFactory bean, and
 * prints the client's nodes and the status line of GET /.
 */
package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientFactory;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.RestClient;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

/**
 * Sends GET / with the client of the beans in rest-client-factories.xml.
 */
public class RestClientExample {
    static DefaultListableBeanFactory loadBeans() {
        DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(beans);
        reader.setValidating(false);
        // A plain location like this is read from the classpath; definitions are registered now,
        // but beans are only made on getBean.
        reader.loadBeanDefinitions("rest-client-factories.xml");
        return beans;
    }

    public static void main(String[] args) throws Exception {
        RestClientFactory factory = loadBeans().getBean("restClientFactory", RestClientFactory.class);
        // Try-with-resources closes the client and its connections before main ends.
        try (RestClient client = factory.getClient()) {
            System.out.println(client.getNodes());
            System.out.println(client.performRequest(new Request("GET", "/")).getStatusLine());
        }
    }
}

package net.alletec.oembed4j.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.net.InternetDomainName;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class OEmbedProviderTest {
    private static final OEmbedEndpoint ENDPOINT = new OEmbedEndpoint.Builder()
            .setURITemplate("https://vimeo.com/api/oembed.{format}")
            .setURIDomainPattern(Pattern.compile("vimeo\\.com"))
            .setDefaultFormat(OEmbedFormat.json)
            .build();

    @Test
    void describesAProvider() {
        OEmbedProvider provider = new OEmbedProvider.Builder()
                .setName("Vimeo")
                .setURI(URI.create("https://vimeo.com/"))
                .setDomain(InternetDomainName.from("vimeo.com"))
                .addEndpoints(ENDPOINT)
                .build();

        assertEquals("Vimeo", provider.getName());
        assertEquals(URI.create("https://vimeo.com/"), provider.getURI());
        assertEquals(InternetDomainName.from("vimeo.com"), provider.getDomain());
        assertEquals(Collections.singletonList(ENDPOINT), provider.getEndpoints());
    }

    @Test
    void mergingATemplateAppendsEndpointsAndSkipsUnsetProperties() {
        OEmbedProvider.Builder template = new OEmbedProvider.Builder().setName("Vimeo").addEndpoints(ENDPOINT);
        OEmbedProvider merged = new OEmbedProvider.Builder()
                .setURI(URI.create("https://vimeo.com/"))
                .setDomain(InternetDomainName.from("vimeo.com"))
                .addEndpoints(ENDPOINT)
                .mergeFrom(template)
                .build();

        assertEquals("Vimeo", merged.getName());
        assertEquals(URI.create("https://vimeo.com/"), merged.getURI());
        assertEquals(Arrays.asList(ENDPOINT, ENDPOINT), merged.getEndpoints());
        assertEquals(merged, OEmbedProvider.Builder.from(merged).build());
    }
}

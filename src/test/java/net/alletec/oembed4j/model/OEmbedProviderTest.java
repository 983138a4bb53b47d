/*
 * Checks the provider builder and reading a provider list with Jackson. Values set by hand must be
 * kept, mergeFrom must append endpoints and fill only unset properties, and an unset domain must
 * be taken from the URI host on each build. Each provider and endpoint is read through the builder
 * named by its @JsonDeserialize, so the defaults build() fills appear in the parsed list. ENDPOINT
 * is one endpoint with all required properties set, shared by the tests.
 */
package net.alletec.oembed4j.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.google.common.net.InternetDomainName;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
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
                .setURI(URI.create("https://www.vimeo.com/"))
                .setDomain(InternetDomainName.from("vimeo.com"))
                .addEndpoints(ENDPOINT)
                .build();

        assertEquals("Vimeo", provider.getName());
        assertEquals(URI.create("https://www.vimeo.com/"), provider.getURI());
        // Set by hand, so the host of the URI does not replace it.
        assertEquals(InternetDomainName.from("vimeo.com"), provider.getDomain());
        assertEquals(Collections.singletonList(ENDPOINT), provider.getEndpoints());
    }

    @Test
    void mergingATemplateAppendsEndpointsAndSkipsUnsetProperties() {
        OEmbedProvider.Builder template = new OEmbedProvider.Builder().setName("Vimeo").addEndpoints(ENDPOINT);
        // The template sets no URI or domain, so the target keeps its own; its name fills the
        // unset one, and its endpoint is appended after the one already added, giving two equal
        // entries.
        OEmbedProvider merged = new OEmbedProvider.Builder()
                .setURI(URI.create("https://vimeo.com/"))
                .setDomain(InternetDomainName.from("vimeo.com"))
                .addEndpoints(ENDPOINT)
                .mergeFrom(template)
                .build();

        assertEquals("Vimeo", merged.getName());
        assertEquals(URI.create("https://vimeo.com/"), merged.getURI());
        assertEquals(Arrays.asList(ENDPOINT, ENDPOINT), merged.getEndpoints());
        // Building from a built value gives an equal provider, since its domain is already set and
        // nothing is derived again.
        assertEquals(merged, OEmbedProvider.Builder.from(merged).build());
    }

    @Test
    void eachBuildTakesTheDomainFromTheURISetThen() {
        OEmbedProvider.Builder builder = new OEmbedProvider.Builder()
                .setName("Vimeo")
                .setURI(URI.create("https://vimeo.com/"));
        // This build derives vimeo.com, but the builder is restored afterwards, so the domain
        // stays unset for the next build.
        builder.build();

        assertEquals(InternetDomainName.from("www.example.com"),
                builder.setURI(URI.create("https://www.example.com/")).build().getDomain());
    }

    @Test
    void readsAProviderList() throws IOException {
        // The TypeReference keeps the element type, so Jackson builds each entry through
        // OEmbedProvider.Builder and each endpoint through OEmbedEndpoint.Builder.
        List<OEmbedProvider> providers = new ObjectMapper().registerModule(new Jdk8Module()).readValue(
                getClass().getResource("/providers.json"), new TypeReference<List<OEmbedProvider>>() {});

        assertEquals(2, providers.size());
        OEmbedProvider vimeo = providers.get(0);
        assertEquals("Vimeo", vimeo.getName());
        assertEquals(URI.create("https://vimeo.com/"), vimeo.getURI());
        // Expected to equal the host of the provider URI.
        assertEquals(InternetDomainName.from("vimeo.com"), vimeo.getDomain());
        OEmbedEndpoint endpoint = vimeo.getEndpoints().get(0);
        assertEquals("https://vimeo.com/api/oembed.{format}", endpoint.getURITemplate());
        assertTrue(endpoint.getDiscoveryEnabled());
        assertEquals(OEmbedFormat.xml, endpoint.getDefaultFormat());
        assertTrue(endpoint.getURIDomainPattern().matcher("vimeo.com").matches());
        // Two scheme patterns are expected: the second matches a player URL, while the first must
        // not match the other provider's watch URL.
        assertEquals(2, endpoint.getSchemePatterns().size());
        assertTrue(endpoint.getSchemePatterns().get(1).matcher("https://player.vimeo.com/video/76979871").matches());
        assertFalse(endpoint.getSchemePatterns().get(0).matcher("https://www.example.com/watch?v=1").matches());

        OEmbedProvider example = providers.get(1);
        assertEquals(InternetDomainName.from("www.example.com"), example.getDomain());
        OEmbedEndpoint withoutFormats = example.getEndpoints().get(0);
        // Expected to be json, the fallback build() uses when no supported format gives a first
        // one.
        assertEquals(OEmbedFormat.json, withoutFormats.getDefaultFormat());
        assertFalse(withoutFormats.getDiscoveryEnabled());
        // The pattern must treat the "?" in the watch URL literally to match it.
        assertTrue(withoutFormats.getSchemePatterns().get(0).matcher("https://www.example.com/watch?v=1").matches());
    }
}

/*
 * Checks the endpoint builder. Values set by hand must survive build(), and missing required
 * properties must be named in the error. mergeFrom must append lists and fill only what the target
 * lacks, and clear() and buildPartial() must treat required properties as unset. It also checks
 * how build() derives the default format, the scheme patterns and the domain pattern. The vimeo()
 * helper sets the template, the domain pattern and the default format by hand, so most tests build
 * without derivation; the last three tests leave some of these unset on purpose to exercise it.
 */
package net.alletec.oembed4j.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class OEmbedEndpointTest {
    /**
     * One shared instance, so assertSame can prove build() kept it rather than deriving a new
     * pattern from the template's host.
     */
    private static final Pattern VIMEO = Pattern.compile("vimeo\\.com");

    /**
     * With these three set, build() has only scheme patterns left to derive, and only when scheme
     * templates are added.
     */
    private static OEmbedEndpoint.Builder vimeo() {
        return new OEmbedEndpoint.Builder()
                .setURITemplate("https://vimeo.com/api/oembed.{format}")
                .setURIDomainPattern(VIMEO)
                .setDefaultFormat(OEmbedFormat.xml);
    }

    @Test
    void describesAnEndpoint() {
        OEmbedEndpoint endpoint = vimeo()
                .addSchemeTemplates("https://vimeo.com/*")
                .addSupportedFormats(OEmbedFormat.json, OEmbedFormat.xml)
                .setDiscoveryEnabled(true)
                .build();

        assertEquals("https://vimeo.com/api/oembed.{format}", endpoint.getURITemplate());
        assertEquals(Collections.singletonList("https://vimeo.com/*"), endpoint.getSchemeTemplates());
        assertEquals(EnumSet.of(OEmbedFormat.json, OEmbedFormat.xml), endpoint.getSupportedFormats());
        // Set by hand, so neither the first format nor the template's host replaces them.
        assertEquals(OEmbedFormat.xml, endpoint.getDefaultFormat());
        assertSame(VIMEO, endpoint.getURIDomainPattern());
        assertTrue(endpoint.getDiscoveryEnabled());
        // Without a URL template there is no host to derive a domain pattern from, so both
        // required properties are named, in this order.
        IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> new OEmbedEndpoint.Builder().setDefaultFormat(OEmbedFormat.json).build());
        assertEquals("Not set: [URITemplate, URIDomainPattern]", missing.getMessage());
    }

    @Test
    void mergingAppendsListsAndKeepsWhatTheSourceLacks() {
        OEmbedEndpoint value = vimeo().addSchemeTemplates("https://vimeo.com/*").build();
        // Pattern has no value equality, so this holds only if the rebuilt value keeps the very
        // same pattern objects and build() adds no second scheme pattern, which it skips when the
        // list is already non-empty.
        assertEquals(value, OEmbedEndpoint.Builder.from(value).build());

        OEmbedEndpoint merged = new OEmbedEndpoint.Builder()
                .addSchemeTemplates("https://player.vimeo.com/*")
                .setDiscoveryEnabled(true)
                .mergeFrom(value)
                .build();
        // The source's scheme templates are appended after the one already set, and the target's
        // discovery flag is kept.
        assertEquals(Arrays.asList("https://player.vimeo.com/*", "https://vimeo.com/*"), merged.getSchemeTemplates());
        assertTrue(merged.getDiscoveryEnabled());

        OEmbedEndpoint.Builder template = new OEmbedEndpoint.Builder().addSupportedFormats(OEmbedFormat.json);
        // A builder source gives only what it has set: its supported formats come across, while
        // its unset default format leaves xml in place.
        OEmbedEndpoint fromTemplate = vimeo().mergeFrom(template).build();
        assertEquals(OEmbedFormat.xml, fromTemplate.getDefaultFormat());
        assertEquals(EnumSet.of(OEmbedFormat.json), fromTemplate.getSupportedFormats());
    }

    @Test
    void clearAndBuildPartialTreatRequiredPropertiesAsUnset() {
        OEmbedEndpoint.Builder builder = vimeo().addSchemeTemplates("https://vimeo.com/*").clear();

        assertTrue(builder.getSchemeTemplates().isEmpty());
        // buildPartial() skips the required check, but reading a property it never had throws
        // instead of returning null.
        assertThrows(UnsupportedOperationException.class, () -> builder.buildPartial().getURITemplate());
    }

    @Test
    void theSchemePatternViewRejectsNullAndPlacesAtTheIndex() {
        Pattern first = Pattern.compile("a");
        Pattern second = Pattern.compile("b");
        Pattern third = Pattern.compile("c");
        Pattern replacement = Pattern.compile("d");
        OEmbedEndpoint.Builder builder = vimeo().addSchemePatterns(first, second);

        // The view works at given indices: add(0, c) shifts the list to [c, a, b], then set(1, d)
        // replaces a, giving [c, d, b].
        builder.mutateSchemePatterns(patterns -> {
            patterns.add(0, third);
            patterns.set(1, replacement);
        });
        assertEquals(Arrays.asList(third, replacement, second), builder.getSchemePatterns());
        assertThrows(NullPointerException.class, () -> builder.mutateSchemePatterns(patterns -> patterns.add(null)));
        assertThrows(NullPointerException.class, () -> builder.mutateSchemePatterns(patterns -> patterns.set(0, null)));
        // The failed null writes left the list unchanged, and with no scheme templates set build()
        // returns these patterns untouched.
        assertEquals(Arrays.asList(third, replacement, second), builder.build().getSchemePatterns());
    }

    @Test
    void schemePatternsKeepDotsAndQuestionMarksLiteral() {
        Pattern scheme = vimeo().addSchemeTemplates("https://www.example.com/watch?v=*").build().getSchemePatterns().get(0);

        assertTrue(scheme.matcher("https://www.example.com/watch?v=abc").matches());
        // Unquoted, "?" would make the preceding "h" optional and "." would match any character,
        // so these two inputs would then match.
        assertFalse(scheme.matcher("https://www.example.com/watchv=abc").matches());
        assertFalse(scheme.matcher("https://wwwxexample.com/watch?v=abc").matches());
    }

    @Test
    void aWildcardHostInTheURLTemplateMatchesAnySubdomain() {
        // Only the template is set: TEMPLATE_HOST takes "*.example.com", which becomes ".*" plus
        // the quoted ".example.com", and the default format falls back to json since no format is
        // supported.
        Pattern domain = new OEmbedEndpoint.Builder().setURITemplate("https://*.example.com/oembed").build()
                .getURIDomainPattern();

        assertTrue(domain.matcher("www.example.com").matches());
        assertFalse(domain.matcher("www.example.org").matches());
        assertFalse(domain.matcher("wwwxexample.com").matches());
    }

    @Test
    void eachBuildFillsAnewFromWhatIsSetThen() {
        OEmbedEndpoint.Builder builder = new OEmbedEndpoint.Builder()
                .setURITemplate("https://a.example.com/oembed")
                .addSchemeTemplates("https://a.example.com/*");
        // build() restores the builder afterwards, so the patterns and format derived here are not
        // left set to block the second build.
        builder.build();
        OEmbedEndpoint rebuilt = builder.setURITemplate("https://b.example.org/oembed")
                .clearSchemeTemplates()
                .addSchemeTemplates("https://b.example.org/*")
                .addSupportedFormats(OEmbedFormat.xml)
                .build();

        assertTrue(rebuilt.getURIDomainPattern().matcher("b.example.org").matches());
        assertTrue(rebuilt.getSchemePatterns().get(0).matcher("https://b.example.org/1").matches());
        // xml is the only supported format, so it becomes the default this time.
        assertEquals(OEmbedFormat.xml, rebuilt.getDefaultFormat());
    }
}

/*
 * Checks the request builder. The resource URI is the only required property, and it is named in
 * the error when missing. The two maximum sizes are optional and read as empty when unset.
 * mergeFrom fills only what the target lacks, and clear() returns the builder to its unset state.
 */
package net.alletec.oembed4j.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class OEmbedRequestTest {
    private static final URI VIDEO = URI.create("https://vimeo.com/76979871");

    @Test
    void describesARequest() {
        OEmbedRequest request = new OEmbedRequest.Builder().setResourceURI(VIDEO).setMaxWidth(640).build();

        assertEquals(VIDEO, request.getResourceURI());
        assertEquals(Optional.of(640), request.getMaxWidth());
        // The height was never set, so it reads as an empty Optional rather than null.
        assertEquals(Optional.empty(), request.getMaxHeight());
        IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> new OEmbedRequest.Builder().setMaxHeight(480).build());
        assertEquals("Not set: [resourceURI]", missing.getMessage());
    }

    @Test
    void mergingKeepsWhatTheSourceLacks() {
        OEmbedRequest value = new OEmbedRequest.Builder().setResourceURI(VIDEO).setMaxWidth(640).build();
        assertEquals(value, OEmbedRequest.Builder.from(value).build());

        // The height already set stays and the source's width fills in.
        OEmbedRequest merged = new OEmbedRequest.Builder().setMaxHeight(480).mergeFrom(value).build();
        assertEquals(Optional.of(480), merged.getMaxHeight());
        assertEquals(Optional.of(640), merged.getMaxWidth());

        URI other = URI.create("https://example.com/");
        OEmbedRequest.Builder template = new OEmbedRequest.Builder().setMaxWidth(320);
        // The template has no resource URI, so the target's URI stays, and the template's width
        // comes across.
        OEmbedRequest fromTemplate = new OEmbedRequest.Builder().setResourceURI(other).mergeFrom(template).build();
        assertEquals(other, fromTemplate.getResourceURI());
        assertEquals(Optional.of(320), fromTemplate.getMaxWidth());
    }

    @Test
    void clearAndBuildPartialTreatTheURIAsUnset() {
        OEmbedRequest.Builder builder = new OEmbedRequest.Builder().setResourceURI(VIDEO).setMaxWidth(640).clear();

        assertEquals(Optional.empty(), builder.getMaxWidth());
        assertThrows(IllegalStateException.class, builder::build);
        // buildPartial() skips the required check, but reading the URI it never had throws.
        assertThrows(UnsupportedOperationException.class, () -> builder.buildPartial().getResourceURI());
    }
}

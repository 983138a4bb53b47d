/*
 * Checks the response builder and reading a response with Jackson. Type and version are required
 * and every other spec field is optional. Fields outside the spec go into the custom property map,
 * whether put by hand or read from JSON through the any-setter. The tests also pin how mergeFrom
 * treats that map, how clear() empties it, and that the map's view refuses null values while
 * writing changes through.
 */
package net.alletec.oembed4j.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.net.URI;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class OEmbedResponseTest {
    private static OEmbedResponse.Builder video() {
        return new OEmbedResponse.Builder().setType(OEmbedType.video).setVersion("1.0");
    }

    @Test
    void describesAResponse() {
        OEmbedResponse response = video()
                .setTitle("Cats")
                .setAuthorURI(URI.create("https://vimeo.com/cats"))
                .setWidth(640)
                .setCacheAge(3600)
                .putCustomProperties("video_id", 76979871)
                .build();

        assertEquals(OEmbedType.video, response.getType());
        assertEquals("1.0", response.getVersion());
        assertEquals(Optional.of("Cats"), response.getTitle());
        assertEquals(Optional.of(URI.create("https://vimeo.com/cats")), response.getAuthorURI());
        assertEquals(Optional.of(640), response.getWidth());
        assertEquals(Optional.of(3600L), response.getCacheAge());
        assertEquals(Optional.empty(), response.getHtml());
        assertEquals(ImmutableMap.of("video_id", 76979871), response.getCustomProperties());
        IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> new OEmbedResponse.Builder().setType(OEmbedType.link).build());
        // Only the version is unset, so it alone is named.
        assertEquals("Not set: [version]", missing.getMessage());
    }

    @Test
    void mergingKeepsWhatTheSourceLacksAndAppendsCustomProperties() {
        OEmbedResponse value = video().setWidth(640).putCustomProperties("video_id", 1).build();
        assertEquals(value, OEmbedResponse.Builder.from(value).build());

        OEmbedResponse merged = new OEmbedResponse.Builder()
                .setHeight(360)
                .putCustomProperties("video_id", 2)
                .putCustomProperties("duration", 60)
                .mergeFrom(value)
                .build();
        assertEquals(Optional.of(360), merged.getHeight());
        assertEquals(Optional.of(640), merged.getWidth());
        // The source's entries are put over the target's: video_id 1 replaces 2, while duration,
        // absent from the source, stays.
        assertEquals(ImmutableMap.of("video_id", 1, "duration", 60), merged.getCustomProperties());

        OEmbedResponse.Builder template = new OEmbedResponse.Builder().setVersion("2.0").setTitle("Dogs");
        OEmbedResponse fromTemplate = video().mergeFrom(template).build();
        assertEquals(OEmbedType.video, fromTemplate.getType());
        // The template's set version 2.0 replaces the 1.0 from video(), while the type it lacks
        // stays video.
        assertEquals("2.0", fromTemplate.getVersion());
        assertEquals(Optional.of("Dogs"), fromTemplate.getTitle());
    }

    @Test
    void clearAndBuildPartialTreatRequiredPropertiesAsUnset() {
        OEmbedResponse.Builder builder = video().setTitle("Cats").putCustomProperties("video_id", 1).clear();

        assertEquals(Optional.empty(), builder.getTitle());
        assertEquals(ImmutableMap.of(), builder.getCustomProperties());
        IllegalStateException missing = assertThrows(IllegalStateException.class, builder::build);
        // clear() unsets both required properties, which the error lists as type, then version.
        assertEquals("Not set: [type, version]", missing.getMessage());
        assertThrows(UnsupportedOperationException.class, () -> builder.buildPartial().getVersion());
    }

    @Test
    void theCustomPropertyViewRejectsNullAndWritesThrough() {
        OEmbedResponse.Builder builder = video().putCustomProperties("video_id", 1);

        builder.mutateCustomProperties(properties -> {
            // put returns the previous value, and setValue on an entry writes into the map, so
            // video_id ends at 3.
            assertEquals(1, properties.put("video_id", 2));
            properties.entrySet().forEach(entry -> entry.setValue(3));
            properties.put("duration", 60);
        });
        assertEquals(ImmutableMap.of("video_id", 3, "duration", 60), builder.getCustomProperties());
        assertThrows(NullPointerException.class, () -> builder.mutateCustomProperties(p -> p.put("x", null)));
        // Null is refused both through put and through an entry's setValue.
        assertThrows(NullPointerException.class,
                () -> builder.mutateCustomProperties(p -> p.entrySet().forEach(entry -> entry.setValue(null))));
        // The failed writes left the map as it was before them.
        assertEquals(ImmutableMap.of("video_id", 3, "duration", 60), builder.build().getCustomProperties());
    }

    @Test
    void readsAResponse() throws IOException {
        ObjectMapper mapper = new ObjectMapper().registerModule(new Jdk8Module());
        OEmbedResponse response = mapper.readValue(getClass().getResource("/response.json"), OEmbedResponse.class);

        assertEquals(OEmbedType.video, response.getType());
        assertEquals("1.0", response.getVersion());
        assertEquals(Optional.of("The New Vimeo Player"), response.getTitle());
        assertEquals(Optional.of("Vimeo"), response.getAuthorName());
        assertEquals(Optional.of(URI.create("https://vimeo.com/staff")), response.getAuthorURI());
        assertEquals(Optional.of("Vimeo"), response.getProviderName());
        assertEquals(Optional.of(URI.create("https://vimeo.com/")), response.getProviderURI());
        assertEquals(Optional.of("<iframe src=\"https://player.vimeo.com/video/76979871\" width=\"640\" height=\"360\">"
                + "</iframe>"), response.getHtml());
        assertEquals(Optional.of(640), response.getWidth());
        assertEquals(Optional.of(360), response.getHeight());
        assertEquals(Optional.of(3600L), response.getCacheAge());
        assertEquals(ImmutableMap.of("video_id", 76979871), response.getCustomProperties());
        // The null description is dropped by putCustomPropertiesFromJson, and the JSON number 1
        // reads as an Integer equal to the literal 1.
        assertEquals(ImmutableMap.of("video_id", 1), mapper.readValue(
                "{\"type\": \"video\", \"version\": \"1.0\", \"video_id\": 1, \"description\": null}",
                OEmbedResponse.class).getCustomProperties());
        // build() throws IllegalStateException for the missing version, and Jackson reports it as
        // a JsonMappingException whose message keeps the builder's text.
        JsonMappingException missing = assertThrows(JsonMappingException.class,
                () -> mapper.readValue("{\"type\": \"link\"}", OEmbedResponse.class));
        assertTrue(missing.getMessage().contains("Not set: [version]"), missing.getMessage());
    }
}

package net.alletec.oembed4j.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.net.URI;
import java.util.Map;
import java.util.Optional;

/**
 * What a provider answers to an oEmbed request; fields it adds beyond the spec are custom
 * properties.
 */
@JsonDeserialize(builder = OEmbedResponse.Builder.class)
public interface OEmbedResponse {
    OEmbedType getType();

    String getVersion();

    Optional<String> getAuthorName();

    Optional<URI> getAuthorURI();

    /**
     * In seconds, as the oEmbed spec gives cache_age.
     */
    Optional<Long> getCacheAge();

    Optional<String> getProviderName();

    Optional<URI> getProviderURI();

    Optional<Integer> getThumbnailHeight();

    Optional<URI> getThumbnailURI();

    Optional<Integer> getThumbnailWidth();

    Optional<String> getTitle();

    Optional<Integer> getHeight();

    Optional<String> getHtml();

    Optional<String> getUrl();

    Optional<Integer> getWidth();

    /**
     * Holds no null values. Putting a key already present replaces its value, also when merging.
     */
    Map<String, Object> getCustomProperties();

    class Builder extends OEmbedResponse_Builder {
        /**
         * Fields a provider adds beyond the spec, such as video_id, land here when JSON is read;
         * one that is null holds no value and is left out, as the map takes no null.
         */
        @JsonAnySetter
        private void putCustomPropertiesFromJson(String key, Object value) {
            if (value != null) {
                putCustomProperties(key, value);
            }
        }
    }
}

package net.alletec.oembed4j.model;

import java.net.URI;
import java.util.Map;
import java.util.Optional;

/**
 * What a provider answers to an oEmbed request; fields it adds beyond the spec are custom
 * properties.
 */
public interface OEmbedResponse {
    OEmbedType getType();

    String getVersion();

    Optional<String> getAuthorName();

    Optional<URI> getAuthorURI();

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

    Map<String, Object> getCustomProperties();

    class Builder extends OEmbedResponse_Builder {
    }
}

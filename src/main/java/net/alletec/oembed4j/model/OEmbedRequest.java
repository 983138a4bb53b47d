package net.alletec.oembed4j.model;

import java.net.URI;
import java.util.Optional;

/**
 * A request for the embed code of one resource: its URL and the largest size the caller can show.
 */
public interface OEmbedRequest {
    URI getResourceURI();

    /**
     * Empty when the caller sets no limit. Only the resource URI is required.
     */
    Optional<Integer> getMaxHeight();

    Optional<Integer> getMaxWidth();

    class Builder extends OEmbedRequest_Builder {
    }
}

package net.alletec.oembed4j.model;

import com.google.common.net.InternetDomainName;

import java.net.URI;
import java.util.List;

/**
 * A site that answers oEmbed requests, and the endpoints it answers them at.
 */
public interface OEmbedProvider {
    String getName();

    URI getURI();

    InternetDomainName getDomain();

    List<OEmbedEndpoint> getEndpoints();

    class Builder extends OEmbedProvider_Builder {
    }
}

package net.alletec.oembed4j.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.net.InternetDomainName;

import java.net.URI;
import java.util.List;

/**
 * A site that answers oEmbed requests, and the endpoints it answers them at.
 */
@JsonDeserialize(builder = OEmbedProvider.Builder.class)
public interface OEmbedProvider {
    String getName();

    URI getURI();

    InternetDomainName getDomain();

    List<OEmbedEndpoint> getEndpoints();

    class Builder extends OEmbedProvider_Builder {
        /**
         * Provider lists never name the domain, so an unset one is taken from the host of the
         * provider URI. The builder does not keep it, so a later build() takes it from the URI
         * set then.
         */
        @Override
        public OEmbedProvider build() {
            // Snapshot taken before the domain is filled, so the finally block drops the derived
            // domain. Otherwise a later build() would keep the domain of the first URI.
            OEmbedProvider.Builder unfilled = new OEmbedProvider.Builder().mergeFrom(this);
            if (!OEmbedEndpoint.Builder.isSet(this::getDomain) && OEmbedEndpoint.Builder.isSet(this::getURI)) {
                setDomain(InternetDomainName.from(getURI().getHost()));
            }
            try {
                return super.build();
            } finally {
                clear().mergeFrom(unfilled);
            }
        }
    }
}

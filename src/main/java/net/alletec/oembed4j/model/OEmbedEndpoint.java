package net.alletec.oembed4j.model;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * One oEmbed API URL of a provider, with the resource URLs it serves and the formats it answers in.
 */
public interface OEmbedEndpoint {
    boolean getDiscoveryEnabled();

    Set<OEmbedFormat> getSupportedFormats();

    OEmbedFormat getDefaultFormat();

    List<String> getSchemeTemplates();

    List<Pattern> getSchemePatterns();

    String getURITemplate();

    Pattern getURIDomainPattern();

    class Builder extends OEmbedEndpoint_Builder {
    }
}

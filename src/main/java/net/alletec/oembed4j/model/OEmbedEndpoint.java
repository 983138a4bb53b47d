package net.alletec.oembed4j.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One oEmbed API URL of a provider, with the resource URLs it serves and the formats it answers in.
 */
@JsonDeserialize(builder = OEmbedEndpoint.Builder.class)
public interface OEmbedEndpoint {
    boolean getDiscoveryEnabled();

    Set<OEmbedFormat> getSupportedFormats();

    OEmbedFormat getDefaultFormat();

    List<String> getSchemeTemplates();

    List<Pattern> getSchemePatterns();

    String getURITemplate();

    Pattern getURIDomainPattern();

    class Builder extends OEmbedEndpoint_Builder {
        /** The host of a URL template, read from the text, since "{format}" and "*" are no URI. */
        private static final Pattern TEMPLATE_HOST = Pattern.compile("^[^:/?#]*://([^/?#:]+)");

        /**
         * Fills what the oEmbed JSON never names, each only while unset: the default format (the
         * first supported one, else json), a scheme pattern for each scheme template, and the
         * domain pattern from the host of the URL template. The builder keeps none of them, so a
         * later build() fills them anew from what is set then.
         */
        @Override
        public OEmbedEndpoint build() {
            // Snapshot of only what the caller set, taken before any filling, so the finally block
            // can put it back. Without it a second build() would keep the old derived patterns and
            // format.
            OEmbedEndpoint.Builder unfilled = new OEmbedEndpoint.Builder().mergeFrom(this);
            if (!isSet(this::getDefaultFormat)) {
                // An empty supported set leaves json as the default.
                setDefaultFormat(getSupportedFormats().stream().findFirst().orElse(OEmbedFormat.json));
            }
            // One hand-set pattern stops every template from being turned into a pattern.
            if (getSchemePatterns().isEmpty()) {
                getSchemeTemplates().forEach(template -> addSchemePatterns(wildcardPattern(template)));
            }
            if (!isSet(this::getURIDomainPattern) && isSet(this::getURITemplate)) {
                Matcher host = TEMPLATE_HOST.matcher(getURITemplate());
                if (host.find()) {
                    setURIDomainPattern(wildcardPattern(host.group(1)));
                }
            }
            try {
                return super.build();
            } finally {
                // Runs even when super.build() throws, so a failed build leaves no derived values
                // either.
                clear().mergeFrom(unfilled);
            }
        }

        /** Whether a required property is set: the builder's getter fails on an unset one. */
        static boolean isSet(Supplier<?> getter) {
            try {
                getter.get();
                return true;
            } catch (IllegalStateException unset) {
                return false;
            }
        }

        /** Matches the text exactly as written, but for "*", which matches any run of characters. */
        private static Pattern wildcardPattern(String template) {
            return Pattern.compile(Arrays.stream(template.split("\\*", -1)).map(Pattern::quote)
                    .collect(Collectors.joining(".*")));
        }
    }
}

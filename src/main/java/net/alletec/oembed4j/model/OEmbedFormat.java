/*
 * Names the two response formats, json and xml, an endpoint can offer.
 */
package net.alletec.oembed4j.model;

public enum OEmbedFormat {
    json, xml
}

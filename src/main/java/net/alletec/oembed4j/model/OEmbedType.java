package net.alletec.oembed4j.model;

/**
 * The types of embeddable resources.
 */
public enum OEmbedType {
    /**
     * Constant names are lower case, so name() yields the lower-case words directly.
     */
    link,
    photo,
    rich,
    video
}

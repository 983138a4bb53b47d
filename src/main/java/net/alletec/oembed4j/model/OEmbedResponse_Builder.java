package net.alletec.oembed4j.model;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;

import java.net.URI;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

abstract class OEmbedResponse_Builder {

    /**
     * Returns a {@link OEmbedResponse.Builder} initialized with the state from {@code value}.
     */
    public static OEmbedResponse.Builder from(OEmbedResponse value) {
        // mergeFrom copies both required properties unconditionally when starting from a fresh
        // builder, so the result can be built right away.
        return new OEmbedResponse.Builder().mergeFrom(value);
    }

    /**
     * Skips nulls, so toString can pass null for absent fields and no empty ", ," gap appears in
     * the output.
     */
    private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

    /**
     * Names of the required properties, used in the "Not set" message of build().
     */
    private enum Property {
        TYPE ("type"),
        VERSION ("version");

        private final String name;

        Property(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private OEmbedType type;
    private String version;
    private String authorName = null;
    private URI authorURI = null;
    private Long cacheAge = null;
    private String providerName = null;
    private URI providerURI = null;
    private Integer thumbnailHeight = null;
    private URI thumbnailURI = null;
    private Integer thumbnailWidth = null;
    private String title = null;
    private Integer height = null;
    private String html = null;
    private String url = null;
    private Integer width = null;
    /**
     * Insertion ordered, so custom properties keep the order in which they were put, and both
     * toString and the ImmutableMap copy made at build time follow that order.
     */
    private final LinkedHashMap<String, Object> customProperties = new LinkedHashMap<>();
    /**
     * Tracks required properties that are not yet set. It starts with all of them, each required
     * setter removes its own, and build() fails while the set is not empty. Null cannot stand in
     * for "unset" here because the required setters reject null.
     */
    private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

    /**
     * Sets {@link OEmbedResponse#getType() type} to the specified value.
     *
     * @param type The value to set for {@link OEmbedResponse#getType() type}, required.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("type")
    public OEmbedResponse.Builder setType(OEmbedType type) {
        // Also marks type as set, which build() requires.
        this.type = checkNotNull(type);
        _unsetProperties.remove(Property.TYPE);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets {@link OEmbedResponse#getType() type} to the result of applying the specified unary
     * operator to the current {@code type}. The result of the operator must be non-null.
     *
     *
     * @param mapper A unary operator to apply to {@code type}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapType(UnaryOperator<OEmbedType> mapper) {
        checkNotNull(mapper);
        // getType throws IllegalStateException when type is unset, so mapping needs an earlier
        // setType; a null result from the mapper fails in setType.
        return setType(mapper.apply(getType()));
    }

    public OEmbedType getType() {
        // Throws IllegalStateException instead of returning null while type is unset.
        checkState(!_unsetProperties.contains(Property.TYPE), "type not set");
        return type;
    }

    /**
     * Sets {@link OEmbedResponse#getVersion() version} to the specified value.
     *
     * @param version The value to set for {@link OEmbedResponse#getVersion() version}, required.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("version")
    public OEmbedResponse.Builder setVersion(String version) {
        // Also marks version as set, which build() requires.
        this.version = checkNotNull(version);
        _unsetProperties.remove(Property.VERSION);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets {@link OEmbedResponse#getVersion() version} to the result of applying the specified unary
     * operator to the current {@code version}. The result of the operator must be non-null.
     *
     *
     * @param mapper A unary operator to apply to {@code version}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapVersion(UnaryOperator<String> mapper) {
        checkNotNull(mapper);
        // Same rule as mapType: version must already be set, and the mapper must not return null.
        return setVersion(mapper.apply(getVersion()));
    }

    public String getVersion() {
        checkState(!_unsetProperties.contains(Property.VERSION), "version not set");
        return version;
    }

    /**
     * Sets the value of {@link OEmbedResponse#getAuthorName() authorName}.
     *
     * @param authorName The value for {@link OEmbedResponse#getAuthorName() authorName}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setAuthorName(String authorName) {
        this.authorName = checkNotNull(authorName);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getAuthorName() authorName}.
     *
     * @param authorName The optional value to set or clear for {@link
     *     OEmbedResponse#getAuthorName() authorName}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("author_name")
    public OEmbedResponse.Builder setAuthorName(Optional<? extends String> authorName) {
        if (authorName.isPresent()) {
            return setAuthorName(authorName.get());
        } else {
            return clearAuthorName();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getAuthorName() authorName} to be clear if the argument is null and
     * its value otherwise.
     *
     * @param authorName The optional value to set or clear for {@link
     *     OEmbedResponse#getAuthorName() authorName}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableAuthorName(@Nullable String authorName) {
        if (authorName != null) {
            return setAuthorName(authorName);
        } else {
            return clearAuthorName();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getAuthorName() authorName} to the result of applying the specified
     * unary operator to the current value, if one is set. If the operator returns null, the value
     * will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getAuthorName() authorName}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapAuthorName(UnaryOperator<String> mapper) {
        // Optional.map turns a null from the mapper into an empty Optional, which clears the
        // field; with no value set, the mapper is not called at all.
        return setAuthorName(getAuthorName().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getAuthorName() authorName}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearAuthorName() {
        this.authorName = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getAuthorName() authorName}, which will be
     * absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getAuthorName() authorName}.
     */
    public Optional<String> getAuthorName() {
        return Optional.ofNullable(authorName);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getAuthorURI() authorURI}.
     *
     * @param authorURI The value for {@link OEmbedResponse#getAuthorURI() authorURI}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setAuthorURI(URI authorURI) {
        this.authorURI = checkNotNull(authorURI);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getAuthorURI() authorURI}.
     *
     * @param authorURI The optional value to set or clear for {@link
     *     OEmbedResponse#getAuthorURI() authorURI}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("author_url")
    public OEmbedResponse.Builder setAuthorURI(Optional<? extends URI> authorURI) {
        if (authorURI.isPresent()) {
            return setAuthorURI(authorURI.get());
        } else {
            return clearAuthorURI();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getAuthorURI() authorURI} to be clear if the argument is null and
     * its value otherwise.
     *
     * @param authorURI The optional value to set or clear for {@link
     *     OEmbedResponse#getAuthorURI() authorURI}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableAuthorURI(@Nullable URI authorURI) {
        if (authorURI != null) {
            return setAuthorURI(authorURI);
        } else {
            return clearAuthorURI();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getAuthorURI() authorURI} to the result of applying the specified
     * unary operator to the current value, if one is set. If the operator returns null, the value
     * will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getAuthorURI() authorURI}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapAuthorURI(UnaryOperator<URI> mapper) {
        return setAuthorURI(getAuthorURI().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getAuthorURI() authorURI}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearAuthorURI() {
        this.authorURI = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getAuthorURI() authorURI}, which will be
     * absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getAuthorURI() authorURI}.
     */
    public Optional<URI> getAuthorURI() {
        return Optional.ofNullable(authorURI);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getCacheAge() cacheAge}.
     *
     * @param cacheAge The value for {@link OEmbedResponse#getCacheAge() cacheAge}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setCacheAge(long cacheAge) {
        // Primitive parameter, so null cannot arrive here; the nullable and Optional overloads
        // unbox before they call this.
        this.cacheAge = cacheAge;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getCacheAge() cacheAge}.
     *
     * @param cacheAge The optional value to set or clear for {@link
     *     OEmbedResponse#getCacheAge() cacheAge}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("cache_age")
    public OEmbedResponse.Builder setCacheAge(Optional<? extends Long> cacheAge) {
        if (cacheAge.isPresent()) {
            return setCacheAge(cacheAge.get());
        } else {
            return clearCacheAge();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getCacheAge() cacheAge} to be clear if the argument is null and its
     * value otherwise.
     *
     * @param cacheAge The optional value to set or clear for {@link
     *     OEmbedResponse#getCacheAge() cacheAge}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableCacheAge(@Nullable Long cacheAge) {
        if (cacheAge != null) {
            // Unboxed explicitly so the call binds to the primitive overload rather than to the
            // Optional one.
            return setCacheAge(cacheAge.longValue());
        } else {
            return clearCacheAge();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getCacheAge() cacheAge} to the result of applying the specified
     * unary operator to the current value, if one is set. If the operator returns null, the value
     * will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getCacheAge() cacheAge}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapCacheAge(UnaryOperator<Long> mapper) {
        // The mapper receives boxed Longs; returning null clears cacheAge instead of throwing.
        return setCacheAge(getCacheAge().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getCacheAge() cacheAge}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearCacheAge() {
        this.cacheAge = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getCacheAge() cacheAge}, which will be
     * absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getCacheAge() cacheAge}.
     */
    public Optional<Long> getCacheAge() {
        return Optional.ofNullable(cacheAge);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getProviderName() providerName}.
     *
     * @param providerName The value for {@link OEmbedResponse#getProviderName() providerName}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setProviderName(String providerName) {
        this.providerName = checkNotNull(providerName);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getProviderName() providerName}.
     *
     * @param providerName The optional value to set or clear for {@link
     *     OEmbedResponse#getProviderName() providerName}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("provider_name")
    public OEmbedResponse.Builder setProviderName(Optional<? extends String> providerName) {
        if (providerName.isPresent()) {
            return setProviderName(providerName.get());
        } else {
            return clearProviderName();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getProviderName() providerName} to be clear if the argument is null
     * and its value otherwise.
     *
     * @param providerName The optional value to set or clear for {@link
     *     OEmbedResponse#getProviderName() providerName}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableProviderName(@Nullable String providerName) {
        if (providerName != null) {
            return setProviderName(providerName);
        } else {
            return clearProviderName();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getProviderName() providerName} to the result of applying the
     * specified unary operator to the current value, if one is set. If the operator returns null,
     * the value will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getProviderName() providerName}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapProviderName(UnaryOperator<String> mapper) {
        return setProviderName(getProviderName().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getProviderName() providerName}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearProviderName() {
        this.providerName = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getProviderName() providerName}, which will
     * be absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getProviderName() providerName}.
     */
    public Optional<String> getProviderName() {
        return Optional.ofNullable(providerName);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getProviderURI() providerURI}.
     *
     * @param providerURI The value for {@link OEmbedResponse#getProviderURI() providerURI}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setProviderURI(URI providerURI) {
        this.providerURI = checkNotNull(providerURI);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getProviderURI() providerURI}.
     *
     * @param providerURI The optional value to set or clear for {@link
     *     OEmbedResponse#getProviderURI() providerURI}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("provider_url")
    public OEmbedResponse.Builder setProviderURI(Optional<? extends URI> providerURI) {
        if (providerURI.isPresent()) {
            return setProviderURI(providerURI.get());
        } else {
            return clearProviderURI();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getProviderURI() providerURI} to be clear if the argument is null
     * and its value otherwise.
     *
     * @param providerURI The optional value to set or clear for {@link
     *     OEmbedResponse#getProviderURI() providerURI}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableProviderURI(@Nullable URI providerURI) {
        if (providerURI != null) {
            return setProviderURI(providerURI);
        } else {
            return clearProviderURI();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getProviderURI() providerURI} to the result of applying the
     * specified unary operator to the current value, if one is set. If the operator returns null,
     * the value will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getProviderURI() providerURI}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapProviderURI(UnaryOperator<URI> mapper) {
        return setProviderURI(getProviderURI().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getProviderURI() providerURI}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearProviderURI() {
        this.providerURI = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getProviderURI() providerURI}, which will
     * be absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getProviderURI() providerURI}.
     */
    public Optional<URI> getProviderURI() {
        return Optional.ofNullable(providerURI);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight}.
     *
     * @param thumbnailHeight The value for {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight}.
     *
     * @param thumbnailHeight The optional value to set or clear for {@link
     *     OEmbedResponse#getThumbnailHeight() thumbnailHeight}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("thumbnail_height")
    public OEmbedResponse.Builder setThumbnailHeight(
            Optional<? extends Integer> thumbnailHeight) {
        if (thumbnailHeight.isPresent()) {
            return setThumbnailHeight(thumbnailHeight.get());
        } else {
            return clearThumbnailHeight();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight} to be clear if the argument is
     * null and its value otherwise.
     *
     * @param thumbnailHeight The optional value to set or clear for {@link
     *     OEmbedResponse#getThumbnailHeight() thumbnailHeight}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableThumbnailHeight(@Nullable Integer thumbnailHeight) {
        if (thumbnailHeight != null) {
            // Explicit unboxing selects the int overload.
            return setThumbnailHeight(thumbnailHeight.intValue());
        } else {
            return clearThumbnailHeight();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight} to the result of applying the
     * specified unary operator to the current value, if one is set. If the operator returns null,
     * the value will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getThumbnailHeight() thumbnailHeight}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapThumbnailHeight(UnaryOperator<Integer> mapper) {
        return setThumbnailHeight(getThumbnailHeight().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearThumbnailHeight() {
        this.thumbnailHeight = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight}, which
     * will be absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getThumbnailHeight() thumbnailHeight}.
     */
    public Optional<Integer> getThumbnailHeight() {
        return Optional.ofNullable(thumbnailHeight);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getThumbnailURI() thumbnailURI}.
     *
     * @param thumbnailURI The value for {@link OEmbedResponse#getThumbnailURI() thumbnailURI}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setThumbnailURI(URI thumbnailURI) {
        this.thumbnailURI = checkNotNull(thumbnailURI);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getThumbnailURI() thumbnailURI}.
     *
     * @param thumbnailURI The optional value to set or clear for {@link
     *     OEmbedResponse#getThumbnailURI() thumbnailURI}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("thumbnail_url")
    public OEmbedResponse.Builder setThumbnailURI(Optional<? extends URI> thumbnailURI) {
        if (thumbnailURI.isPresent()) {
            return setThumbnailURI(thumbnailURI.get());
        } else {
            return clearThumbnailURI();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getThumbnailURI() thumbnailURI} to be clear if the argument is null
     * and its value otherwise.
     *
     * @param thumbnailURI The optional value to set or clear for {@link
     *     OEmbedResponse#getThumbnailURI() thumbnailURI}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableThumbnailURI(@Nullable URI thumbnailURI) {
        if (thumbnailURI != null) {
            return setThumbnailURI(thumbnailURI);
        } else {
            return clearThumbnailURI();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getThumbnailURI() thumbnailURI} to the result of applying the
     * specified unary operator to the current value, if one is set. If the operator returns null,
     * the value will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getThumbnailURI() thumbnailURI}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapThumbnailURI(UnaryOperator<URI> mapper) {
        return setThumbnailURI(getThumbnailURI().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getThumbnailURI() thumbnailURI}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearThumbnailURI() {
        this.thumbnailURI = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getThumbnailURI() thumbnailURI}, which will
     * be absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getThumbnailURI() thumbnailURI}.
     */
    public Optional<URI> getThumbnailURI() {
        return Optional.ofNullable(thumbnailURI);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth}.
     *
     * @param thumbnailWidth The value for {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth}.
     *
     * @param thumbnailWidth The optional value to set or clear for {@link
     *     OEmbedResponse#getThumbnailWidth() thumbnailWidth}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("thumbnail_width")
    public OEmbedResponse.Builder setThumbnailWidth(Optional<? extends Integer> thumbnailWidth) {
        if (thumbnailWidth.isPresent()) {
            return setThumbnailWidth(thumbnailWidth.get());
        } else {
            return clearThumbnailWidth();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth} to be clear if the argument is
     * null and its value otherwise.
     *
     * @param thumbnailWidth The optional value to set or clear for {@link
     *     OEmbedResponse#getThumbnailWidth() thumbnailWidth}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableThumbnailWidth(@Nullable Integer thumbnailWidth) {
        if (thumbnailWidth != null) {
            return setThumbnailWidth(thumbnailWidth.intValue());
        } else {
            return clearThumbnailWidth();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth} to the result of applying the
     * specified unary operator to the current value, if one is set. If the operator returns null,
     * the value will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link
     *     OEmbedResponse#getThumbnailWidth() thumbnailWidth}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapThumbnailWidth(UnaryOperator<Integer> mapper) {
        return setThumbnailWidth(getThumbnailWidth().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearThumbnailWidth() {
        this.thumbnailWidth = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth}, which
     * will be absent if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getThumbnailWidth() thumbnailWidth}.
     */
    public Optional<Integer> getThumbnailWidth() {
        return Optional.ofNullable(thumbnailWidth);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getTitle() title}.
     *
     * @param title The value for {@link OEmbedResponse#getTitle() title}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setTitle(String title) {
        this.title = checkNotNull(title);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getTitle() title}.
     *
     * @param title The optional value to set or clear for {@link OEmbedResponse#getTitle() title}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("title")
    public OEmbedResponse.Builder setTitle(Optional<? extends String> title) {
        if (title.isPresent()) {
            return setTitle(title.get());
        } else {
            return clearTitle();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getTitle() title} to be clear if the argument is null and its value
     * otherwise.
     *
     * @param title The optional value to set or clear for {@link OEmbedResponse#getTitle() title}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableTitle(@Nullable String title) {
        if (title != null) {
            return setTitle(title);
        } else {
            return clearTitle();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getTitle() title} to the result of applying the specified unary
     * operator to the current value, if one is set. If the operator returns null, the value will be
     * cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link OEmbedResponse#getTitle()
     *     title}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapTitle(UnaryOperator<String> mapper) {
        return setTitle(getTitle().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getTitle() title}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearTitle() {
        this.title = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getTitle() title}, which will be absent if
     * no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getTitle() title}.
     */
    public Optional<String> getTitle() {
        return Optional.ofNullable(title);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getHeight() height}.
     *
     * @param height The value for {@link OEmbedResponse#getHeight() height}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setHeight(int height) {
        this.height = height;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getHeight() height}.
     *
     * @param height The optional value to set or clear for {@link OEmbedResponse#getHeight() height}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("height")
    public OEmbedResponse.Builder setHeight(Optional<? extends Integer> height) {
        if (height.isPresent()) {
            return setHeight(height.get());
        } else {
            return clearHeight();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getHeight() height} to be clear if the argument is null and its
     * value otherwise.
     *
     * @param height The optional value to set or clear for {@link OEmbedResponse#getHeight() height}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableHeight(@Nullable Integer height) {
        if (height != null) {
            return setHeight(height.intValue());
        } else {
            return clearHeight();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getHeight() height} to the result of applying the specified unary
     * operator to the current value, if one is set. If the operator returns null, the value will be
     * cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link OEmbedResponse#getHeight()
     *     height}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapHeight(UnaryOperator<Integer> mapper) {
        return setHeight(getHeight().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getHeight() height}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearHeight() {
        this.height = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getHeight() height}, which will be absent
     * if no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getHeight() height}.
     */
    public Optional<Integer> getHeight() {
        return Optional.ofNullable(height);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getHtml() html}.
     *
     * @param html The value for {@link OEmbedResponse#getHtml() html}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setHtml(String html) {
        this.html = checkNotNull(html);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getHtml() html}.
     *
     * @param html The optional value to set or clear for {@link OEmbedResponse#getHtml() html}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("html")
    public OEmbedResponse.Builder setHtml(Optional<? extends String> html) {
        if (html.isPresent()) {
            return setHtml(html.get());
        } else {
            return clearHtml();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getHtml() html} to be clear if the argument is null and its value
     * otherwise.
     *
     * @param html The optional value to set or clear for {@link OEmbedResponse#getHtml() html}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableHtml(@Nullable String html) {
        if (html != null) {
            return setHtml(html);
        } else {
            return clearHtml();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getHtml() html} to the result of applying the specified unary
     * operator to the current value, if one is set. If the operator returns null, the value will be
     * cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link OEmbedResponse#getHtml()
     *     html}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapHtml(UnaryOperator<String> mapper) {
        return setHtml(getHtml().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getHtml() html}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearHtml() {
        this.html = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getHtml() html}, which will be absent if no
     * value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getHtml() html}.
     */
    public Optional<String> getHtml() {
        return Optional.ofNullable(html);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getUrl() url}.
     *
     * @param url The value for {@link OEmbedResponse#getUrl() url}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setUrl(String url) {
        this.url = checkNotNull(url);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getUrl() url}.
     *
     * @param url The optional value to set or clear for {@link OEmbedResponse#getUrl() url}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("url")
    public OEmbedResponse.Builder setUrl(Optional<? extends String> url) {
        if (url.isPresent()) {
            return setUrl(url.get());
        } else {
            return clearUrl();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getUrl() url} to be clear if the argument is null and its value
     * otherwise.
     *
     * @param url The optional value to set or clear for {@link OEmbedResponse#getUrl() url}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableUrl(@Nullable String url) {
        if (url != null) {
            return setUrl(url);
        } else {
            return clearUrl();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getUrl() url} to the result of applying the specified unary operator
     * to the current value, if one is set. If the operator returns null, the value will be cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link OEmbedResponse#getUrl()
     *     url}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapUrl(UnaryOperator<String> mapper) {
        return setUrl(getUrl().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getUrl() url}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearUrl() {
        this.url = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getUrl() url}, which will be absent if no
     * value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getUrl() url}.
     */
    public Optional<String> getUrl() {
        return Optional.ofNullable(url);
    }

    /**
     * Sets the value of {@link OEmbedResponse#getWidth() width}.
     *
     * @param width The value for {@link OEmbedResponse#getWidth() width}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setWidth(int width) {
        this.width = width;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Sets or clears the value of {@link OEmbedResponse#getWidth() width}.
     *
     * @param width The optional value to set or clear for {@link OEmbedResponse#getWidth() width}.
     * @return A reference to this {@code Builder}.
     */
    @JsonProperty("width")
    public OEmbedResponse.Builder setWidth(Optional<? extends Integer> width) {
        if (width.isPresent()) {
            return setWidth(width.get());
        } else {
            return clearWidth();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getWidth() width} to be clear if the argument is null and its value
     * otherwise.
     *
     * @param width The optional value to set or clear for {@link OEmbedResponse#getWidth() width}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder setNullableWidth(@Nullable Integer width) {
        if (width != null) {
            return setWidth(width.intValue());
        } else {
            return clearWidth();
        }
    }

    /**
     * Sets {@link OEmbedResponse#getWidth() width} to the result of applying the specified unary
     * operator to the current value, if one is set. If the operator returns null, the value will be
     * cleared.
     *
     * @param mapper A unary operator to be applied to the value of {@link OEmbedResponse#getWidth()
     *     width}, if present.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mapWidth(UnaryOperator<Integer> mapper) {
        return setWidth(getWidth().map(mapper));
    }

    /**
     * Clears the value of {@link OEmbedResponse#getWidth() width}.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearWidth() {
        this.width = null;
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the optional value of {@link OEmbedResponse#getWidth() width}, which will be absent if
     * no value has been set.
     *
     * @return The optional value of {@link OEmbedResponse#getWidth() width}.
     */
    public Optional<Integer> getWidth() {
        return Optional.ofNullable(width);
    }

    /**
     * Puts an entry into the map associated with the {@link OEmbedResponse#getCustomProperties()
     * custom properties} property. If the map previously contained a mapping for the key,
     * the old value is replaced by the specified value.
     *
     * @throws NullPointerException if {@code key} or {@code value} are null
     * @param key See {@link Map#put(Object, Object) Map.put}.
     * @param value See {@link Map#put(Object, Object) Map.put}.
     * @return A reference to this {@code Builder}.
     */

    public OEmbedResponse.Builder putCustomProperties(
            String key,
            Object value) {
        // Both checks run before the put, so a rejected call leaves the map unchanged.
        checkNotNull(key);
        checkNotNull(value);
        customProperties.put(key, value);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Puts all of the given entries into the map associated with the {@link
     * OEmbedResponse#getCustomProperties() custom properties} property. Duplicate keys are
     * overwritten as specified by {@link Map#putAll(Map) Map.putAll}.
     *
     * @param entries See {@link Map#putAll(Map) Map.putAll}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder putAllCustomProperties(
            Map<? extends String, ? extends Object> entries) {
        for (Map.Entry<? extends String, ? extends Object> entry : entries.entrySet()) {
            // Goes through the single-entry put for each entry, so a null key or value throws
            // NullPointerException partway, leaving the entries put before it in place.
            putCustomProperties(entry.getKey(), entry.getValue());
        }
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Removes any entry with the specified key from the map associated with the {@link
     * OEmbedResponse#getCustomProperties() custom properties} property.
     *
     * @throws NullPointerException if {@code key} is null
     * @param key the key of the entry to remove
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder removeCustomProperties(String key) {
        checkNotNull(key);
        customProperties.remove(key);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Calls the given mutator with the map associated with the {@link
     * OEmbedResponse#getCustomProperties() custom properties} property. This
     * method has the same effect as calling the mutator with the result of {@code
     * getCustomProperties()}, except that the implementation <i>may</i> ensure that entries are
     * valid.
     *
     * @param mutator a consumer that can use any methods of the {@link Map} interface to modify the
     *     map for the property {@link OEmbedResponse#getCustomProperties() customProperties}.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mutateCustomProperties(Consumer<? super Map<String, Object>> mutator) {
        // The mutator sees a wrapper rather than the raw map, so every put or entry setValue it
        // makes is routed through putCustomProperties and its null checks. Removals and clear pass
        // straight through to the backing map.
        mutator.accept(new CheckedMap<>(customProperties, this::putCustomProperties));
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Removes all associations from the map associated with the {@link
     * OEmbedResponse#getCustomProperties() custom properties} property.
     *
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder clearCustomProperties() {
        this.customProperties.clear();
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns the map associated with the {@link OEmbedResponse#getCustomProperties()
     * custom properties} property.
     *
     * @return An unmodifiable view of the map associated with the property {@link
     *     OEmbedResponse#getCustomProperties() customProperties}.
     */
    public Map<String, Object> getCustomProperties() {
        // Read-only view of the live map: later changes made through the builder show up in it,
        // but callers cannot write through it.
        return Collections.unmodifiableMap(this.customProperties);
    }

    /**
     * Copies values from the given value into this builder. Does not affect any properties not
     * present on the input.
     *
     * @param value The value from which properties will be copied.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mergeFrom(OEmbedResponse value) {
        // A fresh builder is made only to learn which required properties start unset; a plain
        // builder leaves both type and version unset, so the check here always passes and both are
        // copied. If a subclass constructor ever presets a default, a value equal to that default
        // is skipped rather than rewritten.
        OEmbedResponse_Builder _defaults = new OEmbedResponse.Builder();
        if (_defaults._unsetProperties.contains(Property.TYPE) ||
                !value.getType().equals(_defaults.getType())) {
            setType(value.getType());
        }
        if (_defaults._unsetProperties.contains(Property.VERSION) ||
                !value.getVersion().equals(_defaults.getVersion())) {
            setVersion(value.getVersion());
        }
        // Optional fields are copied only when present, so an absent value on the source keeps
        // whatever this builder already holds rather than clearing it.
        value.getAuthorName().ifPresent(this::setAuthorName);
        value.getAuthorURI().ifPresent(this::setAuthorURI);
        value.getCacheAge().ifPresent(this::setCacheAge);
        value.getProviderName().ifPresent(this::setProviderName);
        value.getProviderURI().ifPresent(this::setProviderURI);
        value.getThumbnailHeight().ifPresent(this::setThumbnailHeight);
        value.getThumbnailURI().ifPresent(this::setThumbnailURI);
        value.getThumbnailWidth().ifPresent(this::setThumbnailWidth);
        value.getTitle().ifPresent(this::setTitle);
        value.getHeight().ifPresent(this::setHeight);
        value.getHtml().ifPresent(this::setHtml);
        value.getUrl().ifPresent(this::setUrl);
        value.getWidth().ifPresent(this::setWidth);
        // Keys already in this builder are kept unless the source holds the same key, in which
        // case the source's value wins.
        putAllCustomProperties(value.getCustomProperties());
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Copies values from the given builder into this builder. Does not affect any properties not
     * set on the input.
     *
     * @param template The builder from which properties will be copied.
     * @return A reference to this {@code Builder}.
     */
    public OEmbedResponse.Builder mergeFrom(OEmbedResponse.Builder template) {
        OEmbedResponse_Builder base = template;
        OEmbedResponse_Builder _defaults = new OEmbedResponse.Builder();
        // A required property is copied only when the template has actually set it, so merging
        // from a half-filled builder never calls getType or getVersion on an unset value, which
        // would throw through checkState.
        if (!base._unsetProperties.contains(Property.TYPE) &&
                (_defaults._unsetProperties.contains(Property.TYPE) ||
                        !template.getType().equals(_defaults.getType()))) {
            setType(template.getType());
        }
        if (!base._unsetProperties.contains(Property.VERSION) &&
                (_defaults._unsetProperties.contains(Property.VERSION) ||
                        !template.getVersion().equals(_defaults.getVersion()))) {
            setVersion(template.getVersion());
        }
        // An absent optional on the template leaves this builder's value untouched.
        template.getAuthorName().ifPresent(this::setAuthorName);
        template.getAuthorURI().ifPresent(this::setAuthorURI);
        template.getCacheAge().ifPresent(this::setCacheAge);
        template.getProviderName().ifPresent(this::setProviderName);
        template.getProviderURI().ifPresent(this::setProviderURI);
        template.getThumbnailHeight().ifPresent(this::setThumbnailHeight);
        template.getThumbnailURI().ifPresent(this::setThumbnailURI);
        template.getThumbnailWidth().ifPresent(this::setThumbnailWidth);
        template.getTitle().ifPresent(this::setTitle);
        template.getHeight().ifPresent(this::setHeight);
        template.getHtml().ifPresent(this::setHtml);
        template.getUrl().ifPresent(this::setUrl);
        template.getWidth().ifPresent(this::setWidth);
        // Reads the template's backing map directly, and each entry still goes through
        // putCustomProperties, so null keys or values would be rejected here just as on a direct
        // put.
        putAllCustomProperties(base.customProperties);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Resets the state of this builder to that of a newly created builder.
     */
    public OEmbedResponse.Builder clear() {
        OEmbedResponse_Builder _defaults = new OEmbedResponse.Builder();
        type = _defaults.type;
        version = _defaults.version;
        authorName = _defaults.authorName;
        authorURI = _defaults.authorURI;
        cacheAge = _defaults.cacheAge;
        providerName = _defaults.providerName;
        providerURI = _defaults.providerURI;
        thumbnailHeight = _defaults.thumbnailHeight;
        thumbnailURI = _defaults.thumbnailURI;
        thumbnailWidth = _defaults.thumbnailWidth;
        title = _defaults.title;
        height = _defaults.height;
        html = _defaults.html;
        url = _defaults.url;
        width = _defaults.width;
        // Cleared in place for the same reason: the field is final, and the built values already
        // hold their own immutable copies.
        customProperties.clear();
        // The set is refilled in place rather than replaced, because the field is final and the
        // Partial instances already built hold their own clones.
        _unsetProperties.clear();
        _unsetProperties.addAll(_defaults._unsetProperties);
        return ((OEmbedResponse.Builder) this);
    }

    /**
     * Returns a newly-created {@link OEmbedResponse} based on the contents of the {@code Builder}.
     *
     * @throws IllegalStateException if any required attributes are missing
     */
    public OEmbedResponse build() {
        // Lists the missing names in the message, for example "Not set: [type]", using the
        // lower-case names given by Property.toString.
        checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
        return new Value(this);
    }

    /**
     * Returns a newly-created partial {@link OEmbedResponse} for use in tests. Partial instances have
     * no restrictions on which attributes must be set, but all set attributes must still have valid
     * values
     */
    @VisibleForTesting
    public OEmbedResponse buildPartial() {
        // Skips the required-property check, so the result can lack type or version; its getters
        // for those throw UnsupportedOperationException rather than returning null.
        return new Partial(this);
    }

    /**
     * Immutable result of build(); both required fields are guaranteed set, and optional fields
     * are null when absent.
     */
    private static final class Value implements OEmbedResponse {

        private final OEmbedType type;

        private final String version;

        private final String authorName;

        private final URI authorURI;

        private final Long cacheAge;

        private final String providerName;

        private final URI providerURI;

        private final Integer thumbnailHeight;

        private final URI thumbnailURI;

        private final Integer thumbnailWidth;

        private final String title;

        private final Integer height;

        private final String html;

        private final String url;

        private final Integer width;

        private final Map<String, Object> customProperties;

        private Value(OEmbedResponse_Builder builder) {
            this.type = builder.type;
            this.version = builder.version;
            this.authorName = builder.authorName;
            this.authorURI = builder.authorURI;
            this.cacheAge = builder.cacheAge;
            this.providerName = builder.providerName;
            this.providerURI = builder.providerURI;
            this.thumbnailHeight = builder.thumbnailHeight;
            this.thumbnailURI = builder.thumbnailURI;
            this.thumbnailWidth = builder.thumbnailWidth;
            this.title = builder.title;
            this.height = builder.height;
            this.html = builder.html;
            this.url = builder.url;
            this.width = builder.width;
            // The copy keeps the built value immune to later changes made through the builder, and
            // because the result is immutable getCustomProperties can return it without wrapping.
            this.customProperties = ImmutableMap.copyOf(builder.customProperties);
        }

        @Override
        public OEmbedType getType() {
            return type;
        }

        @Override
        public String getVersion() {
            return version;
        }

        @Override
        public Optional<String> getAuthorName() {
            return Optional.ofNullable(authorName);
        }

        @Override
        public Optional<URI> getAuthorURI() {
            return Optional.ofNullable(authorURI);
        }

        @Override
        public Optional<Long> getCacheAge() {
            return Optional.ofNullable(cacheAge);
        }

        @Override
        public Optional<String> getProviderName() {
            return Optional.ofNullable(providerName);
        }

        @Override
        public Optional<URI> getProviderURI() {
            return Optional.ofNullable(providerURI);
        }

        @Override
        public Optional<Integer> getThumbnailHeight() {
            return Optional.ofNullable(thumbnailHeight);
        }

        @Override
        public Optional<URI> getThumbnailURI() {
            return Optional.ofNullable(thumbnailURI);
        }

        @Override
        public Optional<Integer> getThumbnailWidth() {
            return Optional.ofNullable(thumbnailWidth);
        }

        @Override
        public Optional<String> getTitle() {
            return Optional.ofNullable(title);
        }

        @Override
        public Optional<Integer> getHeight() {
            return Optional.ofNullable(height);
        }

        @Override
        public Optional<String> getHtml() {
            return Optional.ofNullable(html);
        }

        @Override
        public Optional<String> getUrl() {
            return Optional.ofNullable(url);
        }

        @Override
        public Optional<Integer> getWidth() {
            return Optional.ofNullable(width);
        }

        @Override
        public Map<String, Object> getCustomProperties() {
            return customProperties;
        }

        @Override
        public boolean equals(Object obj) {
            // An instance compares equal only to another Value, never to a Partial or some other
            // OEmbedResponse implementation, even if every field matches.
            if (!(obj instanceof OEmbedResponse_Builder.Value)) {
                return false;
            }
            OEmbedResponse_Builder.Value other = (OEmbedResponse_Builder.Value) obj;
            return Objects.equals(type, other.type) &&
                    Objects.equals(version, other.version) &&
                    Objects.equals(authorName, other.authorName) &&
                    Objects.equals(authorURI, other.authorURI) &&
                    Objects.equals(cacheAge, other.cacheAge) &&
                    Objects.equals(providerName, other.providerName) &&
                    Objects.equals(providerURI, other.providerURI) &&
                    Objects.equals(thumbnailHeight, other.thumbnailHeight) &&
                    Objects.equals(thumbnailURI, other.thumbnailURI) &&
                    Objects.equals(thumbnailWidth, other.thumbnailWidth) &&
                    Objects.equals(title, other.title) &&
                    Objects.equals(height, other.height) &&
                    Objects.equals(html, other.html) &&
                    Objects.equals(url, other.url) &&
                    Objects.equals(width, other.width) &&
                    Objects.equals(customProperties, other.customProperties);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, version, authorName, authorURI, cacheAge,
                    providerName, providerURI, thumbnailHeight, thumbnailURI,
                    thumbnailWidth, title, height, html, url, width, customProperties);
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder("OEmbedResponse{");
            // Type and version are always printed because a Value can only exist after both were
            // set. The null entries for absent optional fields are dropped by the joiner.
            s.append(COMMA_JOINER.join(
                    "type=" + type,
                    "version=" + version,
                    authorName != null ? "authorName=" + authorName : null,
                    authorURI != null ? "authorURI=" + authorURI : null,
                    cacheAge != null ? "cacheAge=" + cacheAge : null,
                    providerName != null ? "providerName=" + providerName : null,
                    providerURI != null ? "providerURI=" + providerURI : null,
                    thumbnailHeight != null ? "thumbnailHeight=" + thumbnailHeight : null,
                    thumbnailURI != null ? "thumbnailURI=" + thumbnailURI : null,
                    thumbnailWidth != null ? "thumbnailWidth=" + thumbnailWidth : null,
                    title != null ? "title=" + title : null,
                    height != null ? "height=" + height : null,
                    html != null ? "html=" + html : null,
                    url != null ? "url=" + url : null,
                    width != null ? "width=" + width : null,
                    "customProperties=" + customProperties));
            return s.append('}').toString();
        }
    }

    /**
     * Result of buildPartial(); it records which required properties were unset and reports them
     * through its getters and toString.
     */
    private static final class Partial implements OEmbedResponse {

        private final OEmbedType type;

        private final String version;

        private final String authorName;

        private final URI authorURI;

        private final Long cacheAge;

        private final String providerName;

        private final URI providerURI;

        private final Integer thumbnailHeight;

        private final URI thumbnailURI;

        private final Integer thumbnailWidth;

        private final String title;

        private final Integer height;

        private final String html;

        private final String url;

        private final Integer width;

        private final Map<String, Object> customProperties;

        private final EnumSet<Property> _unsetProperties;

        /* package-private */ Partial(OEmbedResponse_Builder builder) {
            this.type = builder.type;
            this.version = builder.version;
            this.authorName = builder.authorName;
            this.authorURI = builder.authorURI;
            this.cacheAge = builder.cacheAge;
            this.providerName = builder.providerName;
            this.providerURI = builder.providerURI;
            this.thumbnailHeight = builder.thumbnailHeight;
            this.thumbnailURI = builder.thumbnailURI;
            this.thumbnailWidth = builder.thumbnailWidth;
            this.title = builder.title;
            this.height = builder.height;
            this.html = builder.html;
            this.url = builder.url;
            this.width = builder.width;
            this.customProperties = ImmutableMap.copyOf(builder.customProperties);
            // Cloned so that setting properties on the builder later does not change which
            // properties this partial reports as unset.
            this._unsetProperties = builder._unsetProperties.clone();
        }

        @Override
        public OEmbedType getType() {
            // Throws instead of returning null, so a missing required property is reported clearly
            // in tests.
            if (_unsetProperties.contains(Property.TYPE)) {
                throw new UnsupportedOperationException("type not set");
            }
            return type;
        }

        @Override
        public String getVersion() {
            if (_unsetProperties.contains(Property.VERSION)) {
                throw new UnsupportedOperationException("version not set");
            }
            return version;
        }

        @Override
        public Optional<String> getAuthorName() {
            return Optional.ofNullable(authorName);
        }

        @Override
        public Optional<URI> getAuthorURI() {
            return Optional.ofNullable(authorURI);
        }

        @Override
        public Optional<Long> getCacheAge() {
            return Optional.ofNullable(cacheAge);
        }

        @Override
        public Optional<String> getProviderName() {
            return Optional.ofNullable(providerName);
        }

        @Override
        public Optional<URI> getProviderURI() {
            return Optional.ofNullable(providerURI);
        }

        @Override
        public Optional<Integer> getThumbnailHeight() {
            return Optional.ofNullable(thumbnailHeight);
        }

        @Override
        public Optional<URI> getThumbnailURI() {
            return Optional.ofNullable(thumbnailURI);
        }

        @Override
        public Optional<Integer> getThumbnailWidth() {
            return Optional.ofNullable(thumbnailWidth);
        }

        @Override
        public Optional<String> getTitle() {
            return Optional.ofNullable(title);
        }

        @Override
        public Optional<Integer> getHeight() {
            return Optional.ofNullable(height);
        }

        @Override
        public Optional<String> getHtml() {
            return Optional.ofNullable(html);
        }

        @Override
        public Optional<String> getUrl() {
            return Optional.ofNullable(url);
        }

        @Override
        public Optional<Integer> getWidth() {
            return Optional.ofNullable(width);
        }

        @Override
        public Map<String, Object> getCustomProperties() {
            return customProperties;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality also includes the unset set, so two partials with the same field values
            // differ when one has a required property set and the other does not.
            if (!(obj instanceof OEmbedResponse_Builder.Partial)) {
                return false;
            }
            OEmbedResponse_Builder.Partial other = (OEmbedResponse_Builder.Partial) obj;
            return Objects.equals(type, other.type) &&
                    Objects.equals(version, other.version) &&
                    Objects.equals(authorName, other.authorName) &&
                    Objects.equals(authorURI, other.authorURI) &&
                    Objects.equals(cacheAge, other.cacheAge) &&
                    Objects.equals(providerName, other.providerName) &&
                    Objects.equals(providerURI, other.providerURI) &&
                    Objects.equals(thumbnailHeight, other.thumbnailHeight) &&
                    Objects.equals(thumbnailURI, other.thumbnailURI) &&
                    Objects.equals(thumbnailWidth, other.thumbnailWidth) &&
                    Objects.equals(title, other.title) &&
                    Objects.equals(height, other.height) &&
                    Objects.equals(html, other.html) &&
                    Objects.equals(url, other.url) &&
                    Objects.equals(width, other.width) &&
                    Objects.equals(customProperties, other.customProperties) &&
                    Objects.equals(_unsetProperties, other._unsetProperties);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, version, authorName, authorURI, cacheAge,
                    providerName, providerURI, thumbnailHeight, thumbnailURI,
                    thumbnailWidth, title, height, html, url, width, customProperties,
                    _unsetProperties);
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder("partial OEmbedResponse{");
            // Required properties are shown only when set, so an unset type does not print as
            // "type=null"; optional ones are left out when they are null.
            s.append(COMMA_JOINER.join(
                    !_unsetProperties.contains(Property.TYPE) ? "type=" + type : null,
                    !_unsetProperties.contains(Property.VERSION) ? "version=" + version : null,
                    authorName != null ? "authorName=" + authorName : null,
                    authorURI != null ? "authorURI=" + authorURI : null,
                    cacheAge != null ? "cacheAge=" + cacheAge : null,
                    providerName != null ? "providerName=" + providerName : null,
                    providerURI != null ? "providerURI=" + providerURI : null,
                    thumbnailHeight != null ? "thumbnailHeight=" + thumbnailHeight : null,
                    thumbnailURI != null ? "thumbnailURI=" + thumbnailURI : null,
                    thumbnailWidth != null ? "thumbnailWidth=" + thumbnailWidth : null,
                    title != null ? "title=" + title : null,
                    height != null ? "height=" + height : null,
                    html != null ? "html=" + html : null,
                    url != null ? "url=" + url : null,
                    width != null ? "width=" + width : null,
                    "customProperties=" + customProperties));
            return s.append('}').toString();
        }
    }

    private static class CheckedEntry<K, V> implements Map.Entry<K, V> {

        private final Map.Entry<K, V> entry;
        private final BiConsumer<K, V> put;

        CheckedEntry(Map.Entry<K, V> entry, BiConsumer<K, V> put) {
            this.entry = entry;
            this.put = put;
        }

        @Override
        public K getKey() {
            return entry.getKey();
        }

        @Override
        public V getValue() {
            return entry.getValue();
        }

        /**
         * Writes through the put callback rather than entry.setValue, so the same validation
         * applies; the value is checked here first so a null fails before any change is made.
         */
        @Override
        public V setValue(V value) {
            checkNotNull(value);
            V oldValue = entry.getValue();
            put.accept(entry.getKey(), value);
            return oldValue;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash code defer to the wrapped entry, so a checked entry compares equal
            // to the plain entry holding the same key and value.
            return entry.equals(o);
        }

        @Override
        public int hashCode() {
            return entry.hashCode();
        }
    }

    /**
     * Wraps each entry as it is returned, so setValue calls made during iteration are validated;
     * remove is delegated so deleting while iterating still works.
     */
    private static class CheckedEntryIterator<K, V> implements Iterator<Map.Entry<K, V>> {

        private final Iterator<Map.Entry<K, V>> iterator;
        private final BiConsumer<K, V> put;

        CheckedEntryIterator(Iterator<Map.Entry<K, V>> iterator, BiConsumer<K, V> put) {
            this.iterator = iterator;
            this.put = put;
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public Map.Entry<K, V> next() {
            return new CheckedEntry<>(iterator.next(), put);
        }

        @Override
        public void remove() {
            iterator.remove();
        }
    }

    /**
     * Wraps the entry set so that iteration hands out checked entries. size, contains, remove and
     * clear are delegated unchanged, so removing through the view really removes from the backing
     * map.
     */
    private static class CheckedEntrySet<K, V> extends AbstractSet<Map.Entry<K, V>> {

        private final Set<Map.Entry<K, V>> set;
        private final BiConsumer<K, V> put;

        CheckedEntrySet(Set<Map.Entry<K, V>> set, BiConsumer<K, V> put) {
            this.set = set;
            this.put = put;
        }

        @Override
        public int size() {
            return set.size();
        }

        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new CheckedEntryIterator<>(set.iterator(), put);
        }

        @Override
        public boolean contains(Object o) {
            return set.contains(o);
        }

        @Override
        public boolean remove(Object o) {
            return set.remove(o);
        }

        @Override
        public void clear() {
            set.clear();
        }
    }

    /**
     * Map view whose writes are redirected to the given put callback, so validation stays in one
     * place. Reads and removals go directly to the wrapped map.
     */
    private static class CheckedMap<K, V> extends AbstractMap<K, V> {

        private final Map<K, V> map;
        private final BiConsumer<K, V> put;

        CheckedMap(Map<K, V> map, BiConsumer<K, V> put) {
            this.map = map;
            this.put = put;
        }

        @Override
        public V get(Object key) {
            return map.get(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return map.containsKey(key);
        }

        @Override
        public V put(K key, V value) {
            // The old value is read before the callback runs because the callback writes into the
            // same map, and afterwards the previous value would no longer be visible.
            V oldValue = map.get(key);
            put.accept(key, value);
            return oldValue;
        }

        @Override
        public V remove(Object key) {
            return map.remove(key);
        }

        @Override
        public void clear() {
            map.clear();
        }

        @Override
        public Set<Entry<K, V>> entrySet() {
            return new CheckedEntrySet<>(map.entrySet(), put);
        }
    }
}

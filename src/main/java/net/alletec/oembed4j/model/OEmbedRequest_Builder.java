/*
 * Builds immutable OEmbedRequest values holding a required resource URI and an optional maximum
 * height and width. The resource URI is tracked in an unset-property set that build() requires to
 * be empty, while each dimension is stored as a nullable Integer where null means absent.
 * Dimensions can be set from an int, an Optional or a nullable Integer, and every form funnels
 * into the int setter or the clear method. build() snapshots the fields into a Value, and
 * buildPartial() makes a Partial that throws only when its unset resource URI is read.
 */
package net.alletec.oembed4j.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.net.URI;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

abstract class OEmbedRequest_Builder {
    public static OEmbedRequest.Builder from(OEmbedRequest value) {
        return new OEmbedRequest.Builder().mergeFrom(value);
    }

    private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

    /**
     * Meaningful only once RESOURCE_URI has left the unset set; reading it earlier fails instead
     * of returning null.
     */
    private URI resourceURI;
    /**
     * Null means no limit; the getters wrap this as an empty Optional, and toString leaves it out.
     */
    private Integer maxHeight = null;
    private Integer maxWidth = null;
    /**
     * Only the resource URI is tracked here, because an absent dimension is a valid final state.
     */
    private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

    public OEmbedRequest.Builder setResourceURI(URI resourceURI) {
        // Rejecting null before marking the property set keeps a failed call from counting as set.
        this.resourceURI = Preconditions.checkNotNull(resourceURI);
        _unsetProperties.remove(Property.RESOURCE_URI);
        return (OEmbedRequest.Builder) this;
    }

    public OEmbedRequest.Builder mapResourceURI(UnaryOperator<URI> mapper) {
        Preconditions.checkNotNull(mapper);
        return setResourceURI(mapper.apply(getResourceURI()));
    }

    public URI getResourceURI() {
        Preconditions.checkState(!_unsetProperties.contains(Property.RESOURCE_URI), "resourceURI not set");
        return resourceURI;
    }

    public OEmbedRequest.Builder setMaxHeight(int maxHeight) {
        // Any int is stored as given, with no range check in this builder.
        this.maxHeight = maxHeight;
        return (OEmbedRequest.Builder) this;
    }

    public OEmbedRequest.Builder setMaxHeight(Optional<? extends Integer> maxHeight) {
        if (maxHeight.isPresent()) {
            // Unboxes the present Integer and delegates, so every path ends in the int setter.
            return setMaxHeight(maxHeight.get().intValue());
        }
        return clearMaxHeight();
    }

    /**
     * A null argument clears the dimension instead of throwing, unlike the int setter, which
     * cannot take null.
     */
    public OEmbedRequest.Builder setNullableMaxHeight(@Nullable Integer maxHeight) {
        if (maxHeight != null) {
            return setMaxHeight(maxHeight.intValue());
        }
        return clearMaxHeight();
    }

    public OEmbedRequest.Builder mapMaxHeight(UnaryOperator<Integer> mapper) {
        // Optional.map skips the mapper when no height is set, and turns a null result into empty,
        // which clears it; for example, 300 mapped by doubling becomes 600.
        return setMaxHeight(getMaxHeight().map(mapper));
    }

    public OEmbedRequest.Builder clearMaxHeight() {
        maxHeight = null;
        return (OEmbedRequest.Builder) this;
    }

    public Optional<Integer> getMaxHeight() {
        // An absent height gives Optional.empty(), never null.
        return Optional.ofNullable(maxHeight);
    }

    public OEmbedRequest.Builder setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return (OEmbedRequest.Builder) this;
    }

    public OEmbedRequest.Builder setMaxWidth(Optional<? extends Integer> maxWidth) {
        if (maxWidth.isPresent()) {
            return setMaxWidth(maxWidth.get().intValue());
        }
        return clearMaxWidth();
    }

    public OEmbedRequest.Builder setNullableMaxWidth(@Nullable Integer maxWidth) {
        if (maxWidth != null) {
            return setMaxWidth(maxWidth.intValue());
        }
        return clearMaxWidth();
    }

    public OEmbedRequest.Builder mapMaxWidth(UnaryOperator<Integer> mapper) {
        return setMaxWidth(getMaxWidth().map(mapper));
    }

    public OEmbedRequest.Builder clearMaxWidth() {
        maxWidth = null;
        return (OEmbedRequest.Builder) this;
    }

    public Optional<Integer> getMaxWidth() {
        return Optional.ofNullable(maxWidth);
    }

    public OEmbedRequest.Builder mergeFrom(OEmbedRequest value) {
        OEmbedRequest_Builder _defaults = new OEmbedRequest.Builder();
        // The resource URI is copied when the defaults builder leaves it unset, or when the
        // value's URI differs from the default.
        if (_defaults._unsetProperties.contains(Property.RESOURCE_URI)
                || !value.getResourceURI().equals(_defaults.getResourceURI())) {
            setResourceURI(value.getResourceURI());
        }
        // Only present dimensions are copied, so an absent one keeps this builder's setting; for
        // example, maxWidth 400 survives merging a value with no width.
        value.getMaxHeight().ifPresent(this::setMaxHeight);
        value.getMaxWidth().ifPresent(this::setMaxWidth);
        return (OEmbedRequest.Builder) this;
    }

    public OEmbedRequest.Builder mergeFrom(OEmbedRequest.Builder template) {
        OEmbedRequest_Builder base = template;
        OEmbedRequest_Builder _defaults = new OEmbedRequest.Builder();
        // The template's resource URI is copied only when set there, so merging from a partly
        // filled builder cannot throw in getResourceURI.
        if (!base._unsetProperties.contains(Property.RESOURCE_URI)
                && (_defaults._unsetProperties.contains(Property.RESOURCE_URI)
                || !template.getResourceURI().equals(_defaults.getResourceURI()))) {
            setResourceURI(template.getResourceURI());
        }
        // As with values, a template's absent dimension leaves this builder's dimension untouched.
        template.getMaxHeight().ifPresent(this::setMaxHeight);
        template.getMaxWidth().ifPresent(this::setMaxWidth);
        return (OEmbedRequest.Builder) this;
    }

    public OEmbedRequest.Builder clear() {
        OEmbedRequest_Builder _defaults = new OEmbedRequest.Builder();
        // The defaults builder's fields are copied, so clear() matches a freshly constructed
        // builder, including its unset resource URI.
        resourceURI = _defaults.resourceURI;
        maxHeight = _defaults.maxHeight;
        maxWidth = _defaults.maxWidth;
        _unsetProperties.clear();
        _unsetProperties.addAll(_defaults._unsetProperties);
        return (OEmbedRequest.Builder) this;
    }

    public OEmbedRequest build() {
        // With no resource URI set, this throws IllegalStateException with "Not set:
        // [resourceURI]".
        Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
        return new Value(this);
    }

    @VisibleForTesting
    public OEmbedRequest buildPartial() {
        // Builds even with the resource URI unset; reading it from the result then throws.
        return new Partial(this);
    }

    private enum Property {
        RESOURCE_URI("resourceURI");
        private final String name;

        Property(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Immutable snapshot returned by build(); URI and Integer are immutable types, so the fields
     * are taken as they are.
     */
    private static final class Value implements OEmbedRequest {
        private final URI resourceURI;
        private final Integer maxHeight;
        private final Integer maxWidth;

        private Value(OEmbedRequest_Builder builder) {
            this.resourceURI = builder.resourceURI;
            this.maxHeight = builder.maxHeight;
            this.maxWidth = builder.maxWidth;
        }

        @Override
        public URI getResourceURI() {
            return resourceURI;
        }

        @Override
        public Optional<Integer> getMaxHeight() {
            return Optional.ofNullable(maxHeight);
        }

        @Override
        public Optional<Integer> getMaxWidth() {
            return Optional.ofNullable(maxWidth);
        }

        @Override
        public boolean equals(Object obj) {
            // A Partial with the same fields never equals a Value.
            if (!(obj instanceof Value)) {
                return false;
            }
            Value other = (Value) obj;
            return Objects.equals(this.resourceURI, other.resourceURI) && Objects.equals(this.maxHeight, other.maxHeight) && Objects.equals(this.maxWidth,
                other.maxWidth);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resourceURI, maxHeight, maxWidth);
        }

        @Override
        public String toString() {
            // Absent dimensions are dropped by the joiner; for example, only width 400 set gives
            // "OEmbedRequest{resourceURI=…, maxWidth=400}".
            return "OEmbedRequest{" + COMMA_JOINER.join("resourceURI=" + resourceURI, (maxHeight != null ? "maxHeight=" + maxHeight
                : null), (maxWidth != null ? "maxWidth=" + maxWidth : null)) + "}";
        }
    }

    private static final class Partial implements OEmbedRequest {
        private final URI resourceURI;
        private final Integer maxHeight;
        private final Integer maxWidth;
        private final EnumSet<Property> _unsetProperties;

        Partial(OEmbedRequest_Builder builder) {
            this.resourceURI = builder.resourceURI;
            this.maxHeight = builder.maxHeight;
            this.maxWidth = builder.maxWidth;
            // The clone keeps later builder calls from changing which properties this partial
            // treats as unset.
            this._unsetProperties = builder._unsetProperties.clone();
        }

        @Override
        public URI getResourceURI() {
            if (_unsetProperties.contains(Property.RESOURCE_URI)) {
                // Only the resource URI can be unset; the dimension getters below never throw.
                throw new UnsupportedOperationException("resourceURI not set");
            }
            return resourceURI;
        }

        @Override
        public Optional<Integer> getMaxHeight() {
            return Optional.ofNullable(maxHeight);
        }

        @Override
        public Optional<Integer> getMaxWidth() {
            return Optional.ofNullable(maxWidth);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Partial)) {
                return false;
            }
            Partial other = (Partial) obj;
            // Equality also compares the unset set, so a partial with no URI never equals one with
            // a URI.
            return Objects.equals(this.resourceURI, other.resourceURI) && Objects.equals(this.maxHeight, other.maxHeight) && Objects.equals(this.maxWidth,
                other.maxWidth) && Objects.equals(this._unsetProperties, other._unsetProperties);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resourceURI, maxHeight, maxWidth, _unsetProperties);
        }

        @Override
        public String toString() {
            // The resource URI appears only when set, and dimensions only when present, so an
            // empty builder prints "partial OEmbedRequest{}".
            return "partial OEmbedRequest{" + COMMA_JOINER.join((!_unsetProperties.contains(Property.RESOURCE_URI) ? "resourceURI="
                + resourceURI : null), (maxHeight != null ? "maxHeight=" + maxHeight : null), (maxWidth != null ? "maxWidth=" + maxWidth
                : null)) + "}";
        }
    }
}

/*
 * Builds immutable OEmbedProvider values from a name, URI, domain and list of endpoints, and can
 * also be filled from JSON through the Jackson-annotated setters. Each setter stores its value and
 * removes the property from an unset-tracking set, and build() refuses to run until that set is
 * empty. The endpoint list begins as a shared immutable list and is copied into an ArrayList only
 * when it is first changed. build() snapshots the fields into a Value, while buildPartial() makes
 * a Partial whose getters throw for anything still unset.
 */
package net.alletec.oembed4j.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.net.InternetDomainName;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

abstract class OEmbedProvider_Builder {
    /**
     * The fresh builder starts with every property unset, so mergeFrom fills each property and the
     * endpoint list from the value.
     */
    public static OEmbedProvider.Builder from(OEmbedProvider value) {
        return new OEmbedProvider.Builder().mergeFrom(value);
    }

    /**
     * Partial.toString passes null for unset properties, and skipNulls drops those entries from
     * the joined text.
     */
    private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

    private String name;
    private URI URI;
    private InternetDomainName domain;
    /**
     * Holds either an ImmutableList that may be shared with a Value, or an ArrayList owned by this
     * builder; every mutator checks which before writing.
     */
    private List<OEmbedEndpoint> endpoints = ImmutableList.of();
    /**
     * The endpoint list is not tracked here, so an empty list is enough for build() to succeed.
     */
    private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

    /**
     * Jackson maps the JSON key provider_name to this setter, as it does provider_url and
     * endpoints below.
     */
    @JsonProperty("provider_name")
    public OEmbedProvider.Builder setName(String name) {
        // A null input throws NullPointerException before the property is marked set, so a failed
        // call leaves it unset.
        this.name = Preconditions.checkNotNull(name);
        _unsetProperties.remove(Property.NAME);
        return (OEmbedProvider.Builder) this;
    }

    public OEmbedProvider.Builder mapName(UnaryOperator<String> mapper) {
        Preconditions.checkNotNull(mapper);
        // getName() throws IllegalStateException when no name is set yet, so mapping needs an
        // earlier setName.
        return setName(mapper.apply(getName()));
    }

    public String getName() {
        // Fails rather than returning the null field, so callers cannot mistake an unset name for
        // a real value.
        Preconditions.checkState(!_unsetProperties.contains(Property.NAME), "name not set");
        return name;
    }

    @JsonProperty("provider_url")
    public OEmbedProvider.Builder setURI(URI URI) {
        this.URI = Preconditions.checkNotNull(URI);
        _unsetProperties.remove(Property.URI);
        return (OEmbedProvider.Builder) this;
    }

    public OEmbedProvider.Builder mapURI(UnaryOperator<URI> mapper) {
        Preconditions.checkNotNull(mapper);
        return setURI(mapper.apply(getURI()));
    }

    public URI getURI() {
        Preconditions.checkState(!_unsetProperties.contains(Property.URI), "URI not set");
        return URI;
    }

    public OEmbedProvider.Builder setDomain(InternetDomainName domain) {
        this.domain = Preconditions.checkNotNull(domain);
        _unsetProperties.remove(Property.DOMAIN);
        return (OEmbedProvider.Builder) this;
    }

    public OEmbedProvider.Builder mapDomain(UnaryOperator<InternetDomainName> mapper) {
        Preconditions.checkNotNull(mapper);
        return setDomain(mapper.apply(getDomain()));
    }

    public InternetDomainName getDomain() {
        Preconditions.checkState(!_unsetProperties.contains(Property.DOMAIN), "domain not set");
        return domain;
    }

    public OEmbedProvider.Builder addEndpoints(OEmbedEndpoint element) {
        // Copies on first write, so a list shared with a built Value or a merged value is never
        // changed through this builder.
        if (endpoints instanceof ImmutableList) {
            endpoints = new ArrayList<>(endpoints);
        }
        endpoints.add(Preconditions.checkNotNull(element));
        return (OEmbedProvider.Builder) this;
    }

    public OEmbedProvider.Builder addEndpoints(OEmbedEndpoint... elements) {
        return addAllEndpoints(Arrays.asList(elements));
    }

    @JsonProperty("endpoints")
    public OEmbedProvider.Builder addAllEndpoints(Iterable<? extends OEmbedEndpoint> elements) {
        // Only a non-empty Collection lets the code pre-size the list once; other Iterables grow
        // the list as elements are added.
        if (elements instanceof Collection) {
            int elementsSize = ((Collection<?>) elements).size();
            if (elementsSize != 0) {
                if (endpoints instanceof ImmutableList) {
                    endpoints = new ArrayList<>(endpoints);
                }
                ((ArrayList<OEmbedEndpoint>) endpoints).ensureCapacity(endpoints.size() + elementsSize);
            }
        }
        // Each element goes through the single add, which null-checks it; a null partway through
        // leaves the earlier elements added.
        elements.forEach(this::addEndpoints);
        return (OEmbedProvider.Builder) this;
    }

    /**
     * The mutator receives the live ArrayList, so what it adds skips the per-element null check.
     */
    public OEmbedProvider.Builder mutateEndpoints(Consumer<? super List<OEmbedEndpoint>> mutator) {
        if (endpoints instanceof ImmutableList) {
            endpoints = new ArrayList<>(endpoints);
        }
        mutator.accept(endpoints);
        return (OEmbedProvider.Builder) this;
    }

    public OEmbedProvider.Builder clearEndpoints() {
        // An immutable list is swapped for the shared empty one, but an owned ArrayList is cleared
        // in place, so views returned by getEndpoints see it empty.
        if (endpoints instanceof ImmutableList) {
            endpoints = ImmutableList.of();
        } else {
            endpoints.clear();
        }
        return (OEmbedProvider.Builder) this;
    }

    public List<OEmbedEndpoint> getEndpoints() {
        if (endpoints instanceof ImmutableList) {
            // Converting first makes the returned read-only view track the builder's owned list,
            // so it shows later additions.
            endpoints = new ArrayList<>(endpoints);
        }
        return Collections.unmodifiableList(endpoints);
    }

    public OEmbedProvider.Builder mergeFrom(OEmbedProvider value) {
        OEmbedProvider_Builder _defaults = new OEmbedProvider.Builder();
        // A property is copied when the defaults builder leaves it unset, or when the value's
        // field differs from the default.
        if (_defaults._unsetProperties.contains(Property.NAME) || !value.getName().equals(_defaults.getName())) {
            setName(value.getName());
        }
        if (_defaults._unsetProperties.contains(Property.URI) || !value.getURI().equals(_defaults.getURI())) {
            setURI(value.getURI());
        }
        if (_defaults._unsetProperties.contains(Property.DOMAIN) || !value.getDomain().equals(_defaults.getDomain())) {
            setDomain(value.getDomain());
        }
        // An immutable value's list can be shared while nothing has been added yet
        if ((value instanceof Value) && (endpoints == ImmutableList.<OEmbedEndpoint>of())) {
            // The shared list stays an ImmutableList, so the next add or mutate copies it before
            // writing.
            endpoints = value.getEndpoints();
        } else {
            // Otherwise endpoints are appended: a builder holding 1 endpoint that merges a value
            // with 2 ends up with 3.
            addAllEndpoints(value.getEndpoints());
        }
        return (OEmbedProvider.Builder) this;
    }

    /**
     * Copies only the properties the template has set and appends its endpoints, so unset template
     * fields never overwrite this builder.
     */
    public OEmbedProvider.Builder mergeFrom(OEmbedProvider.Builder template) {
        OEmbedProvider_Builder base = template;
        OEmbedProvider_Builder _defaults = new OEmbedProvider.Builder();
        if (!base._unsetProperties.contains(Property.NAME) && (_defaults._unsetProperties.contains(Property.NAME)
                || !template.getName().equals(_defaults.getName()))) {
            setName(template.getName());
        }
        if (!base._unsetProperties.contains(Property.URI)
                && (_defaults._unsetProperties.contains(Property.URI) || !template.getURI().equals(_defaults.getURI()))) {
            setURI(template.getURI());
        }
        if (!base._unsetProperties.contains(Property.DOMAIN) && (_defaults._unsetProperties.contains(Property.DOMAIN)
                || !template.getDomain().equals(_defaults.getDomain()))) {
            setDomain(template.getDomain());
        }
        // Reads the field directly instead of calling getEndpoints, which would convert the
        // template's list to an ArrayList.
        addAllEndpoints(base.endpoints);
        return (OEmbedProvider.Builder) this;
    }

    public OEmbedProvider.Builder clear() {
        OEmbedProvider_Builder _defaults = new OEmbedProvider.Builder();
        name = _defaults.name;
        URI = _defaults.URI;
        domain = _defaults.domain;
        // Going through clearEndpoints keeps any read-only views handed out earlier valid.
        clearEndpoints();
        _unsetProperties.clear();
        // Restores the defaults builder's unset set, so properties must be set again before
        // build().
        _unsetProperties.addAll(_defaults._unsetProperties);
        return (OEmbedProvider.Builder) this;
    }

    public OEmbedProvider build() {
        // With only name set, this throws IllegalStateException with the message "Not set: [URI,
        // domain]", using Property.toString.
        Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
        return new Value(this);
    }

    @VisibleForTesting
    public OEmbedProvider buildPartial() {
        // Skips the unset check; the result reports missing properties only when their getters are
        // called.
        return new Partial(this);
    }

    private enum Property {
        NAME("name"),
        URI("URI"),
        DOMAIN("domain");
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
     * Immutable snapshot returned by build(); equality and hashing cover all four fields.
     */
    private static final class Value implements OEmbedProvider {
        private final String name;
        private final URI URI;
        private final InternetDomainName domain;
        private final List<OEmbedEndpoint> endpoints;

        private Value(OEmbedProvider_Builder builder) {
            this.name = builder.name;
            this.URI = builder.URI;
            this.domain = builder.domain;
            // Copies the endpoints, so later changes to the builder do not reach the built value.
            this.endpoints = ImmutableList.copyOf(builder.endpoints);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public URI getURI() {
            return URI;
        }

        @Override
        public InternetDomainName getDomain() {
            return domain;
        }

        @Override
        public List<OEmbedEndpoint> getEndpoints() {
            return endpoints;
        }

        @Override
        public boolean equals(Object obj) {
            // A Partial with identical fields is never equal to a Value.
            if (!(obj instanceof Value)) {
                return false;
            }
            Value other = (Value) obj;
            return Objects.equals(this.name, other.name) && Objects.equals(this.URI, other.URI) && Objects.equals(this.domain,
                other.domain) && Objects.equals(this.endpoints, other.endpoints);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, URI, domain, endpoints);
        }

        @Override
        public String toString() {
            return "OEmbedProvider{name=" + name + ", URI=" + URI + ", domain=" + domain + ", endpoints=" + endpoints + "}";
        }
    }

    private static final class Partial implements OEmbedProvider {
        private final String name;
        private final URI URI;
        private final InternetDomainName domain;
        private final List<OEmbedEndpoint> endpoints;
        private final EnumSet<Property> _unsetProperties;

        Partial(OEmbedProvider_Builder builder) {
            this.name = builder.name;
            this.URI = builder.URI;
            this.domain = builder.domain;
            this.endpoints = ImmutableList.copyOf(builder.endpoints);
            // A cloned set keeps later setter calls on the builder from changing which properties
            // this partial reports as unset.
            this._unsetProperties = builder._unsetProperties.clone();
        }

        @Override
        public String getName() {
            if (_unsetProperties.contains(Property.NAME)) {
                // This throws UnsupportedOperationException, whereas the builder's getters throw
                // IllegalStateException for the same unset state.
                throw new UnsupportedOperationException("name not set");
            }
            return name;
        }

        @Override
        public URI getURI() {
            if (_unsetProperties.contains(Property.URI)) {
                throw new UnsupportedOperationException("URI not set");
            }
            return URI;
        }

        @Override
        public InternetDomainName getDomain() {
            if (_unsetProperties.contains(Property.DOMAIN)) {
                throw new UnsupportedOperationException("domain not set");
            }
            return domain;
        }

        @Override
        public List<OEmbedEndpoint> getEndpoints() {
            return endpoints;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Partial)) {
                return false;
            }
            Partial other = (Partial) obj;
            // Two partials are equal only if the same properties are unset as well as the same
            // field values.
            return Objects.equals(this.name, other.name) && Objects.equals(this.URI, other.URI) && Objects.equals(this.domain,
                other.domain) && Objects.equals(this.endpoints, other.endpoints) && Objects.equals(this._unsetProperties,
                other._unsetProperties);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, URI, domain, endpoints, _unsetProperties);
        }

        @Override
        public String toString() {
            // With only name "X" set this gives "partial OEmbedProvider{name=X, endpoints=[]}";
            // endpoints are always listed.
            return "partial OEmbedProvider{" + COMMA_JOINER.join((!_unsetProperties.contains(Property.NAME) ? "name=" + name : null),
                (!_unsetProperties.contains(Property.URI) ? "URI=" + URI : null), (!_unsetProperties.contains(Property.DOMAIN) ?
                    "domain=" + domain : null), "endpoints=" + endpoints) + "}";
        }
    }
}

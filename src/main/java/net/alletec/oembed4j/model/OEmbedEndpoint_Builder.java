package net.alletec.oembed4j.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

/**
* Builder for {@link OEmbedEndpoint} instances.
*
* See also {@link #from(OEmbedEndpoint)} to get a builder pre-populated with given value.
*/
abstract class OEmbedEndpoint_Builder {

  /** Creates a new builder using {@code value} as a template. */
  public static OEmbedEndpoint.Builder from(OEmbedEndpoint value) {
    return new OEmbedEndpoint.Builder().mergeFrom(value);
  }

  private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

  private boolean discoveryEnabled;

  /**
   * The names match the field names used in error messages and in toString of unset sets.
   */
  private enum Property {
    DEFAULT_FORMAT("defaultFormat"),
    URI_TEMPLATE("URITemplate"),
    URI_DOMAIN_PATTERN("URIDomainPattern"),
    ;

    private final String name;

    private Property(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  private Set<OEmbedFormat> supportedFormats = ImmutableSet.of();
  private OEmbedFormat defaultFormat;
  private List<String> schemeTemplates = ImmutableList.of();
  private List<Pattern> schemePatterns = ImmutableList.of();
  private String URITemplate;
  private Pattern URIDomainPattern;
  private final EnumSet<Property> _unsetProperties =
      EnumSet.allOf(Property.class);

  /**
   * Whether or not to perform oEmbed discovery when a URL is queried that is not explicitly supported.
   */
  @JsonProperty("discovery")
  public OEmbedEndpoint.Builder setDiscoveryEnabled(boolean discoveryEnabled) {
    this.discoveryEnabled = discoveryEnabled;
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Sets the value to be returned by {@link OEmbedEndpoint#getDiscoveryEnabled()}, by applying {@code mapper} to it and
   * using the result.
   */
  public OEmbedEndpoint.Builder mapDiscoveryEnabled(UnaryOperator<Boolean> mapper) {
    return setDiscoveryEnabled(mapper.apply(getDiscoveryEnabled()));
  }

  /**
   * Whether or not to perform oEmbed discovery when a URL is queried that is not explicitly supported.
   */
  public boolean getDiscoveryEnabled() {
    return discoveryEnabled;
  }

  /** Adds {@code element} to {@link OEmbedEndpoint#getSupportedFormats()} set. */
  public OEmbedEndpoint.Builder addSupportedFormats(OEmbedFormat element) {
    // Collections start as shared immutable empties and are copied into a mutable set on first
    // write, keeping insertion order for the built value.
    if (supportedFormats instanceof ImmutableSet) {
      supportedFormats = new LinkedHashSet<>(supportedFormats);
    }
    supportedFormats.add(Preconditions.checkNotNull(element));
    return (OEmbedEndpoint.Builder) this;
  }

  /** Adds {@code elements} to {@link OEmbedEndpoint#getSupportedFormats()} set. */
  public OEmbedEndpoint.Builder addSupportedFormats(OEmbedFormat... elements) {
    return addAllSupportedFormats(Arrays.asList(elements));
  }

  /**
   * List of response formats supported by the endpoint. This MUST be a subset of the (json/xml) formats defined in the
   * spec.
   */
  @JsonProperty("formats")
  public OEmbedEndpoint.Builder addAllSupportedFormats(Iterable<? extends OEmbedFormat> elements) {
    elements.forEach(this::addSupportedFormats);
    return (OEmbedEndpoint.Builder) this;
  }

  /** Removes {@code element} from {@link OEmbedEndpoint#getSupportedFormats()} set. */
  public OEmbedEndpoint.Builder removeSupportedFormats(OEmbedFormat element) {
    if (supportedFormats instanceof ImmutableSet) {
      supportedFormats = new LinkedHashSet<>(supportedFormats);
    }
    supportedFormats.remove(Preconditions.checkNotNull(element));
    return (OEmbedEndpoint.Builder) this;
  }

  /** Mutates {@link OEmbedEndpoint#getSupportedFormats()} set in place using {@code mutator}. */
  public OEmbedEndpoint.Builder mutateSupportedFormats(Consumer<? super Set<OEmbedFormat>> mutator) {
    if (supportedFormats instanceof ImmutableSet) {
      supportedFormats = new LinkedHashSet<>(supportedFormats);
    }
    mutator.accept(supportedFormats);
    return (OEmbedEndpoint.Builder) this;
  }

  /** Clears {@link OEmbedEndpoint#getSupportedFormats()} set. */
  public OEmbedEndpoint.Builder clearSupportedFormats() {
    // Resetting to the immutable empty set when nothing was added avoids allocating; a mutable set
    // is cleared in place instead.
    if (supportedFormats instanceof ImmutableSet) {
      supportedFormats = ImmutableSet.of();
    } else {
      supportedFormats.clear();
    }
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * List of response formats supported by the endpoint. This MUST be a subset of the (json/xml) formats defined in the
   * spec.
   */
  public Set<OEmbedFormat> getSupportedFormats() {
    // The getter also switches to a mutable copy so that the unmodifiable view it returns tracks
    // later adds on this builder.
    if (supportedFormats instanceof ImmutableSet) {
      supportedFormats = new LinkedHashSet<>(supportedFormats);
    }
    return Collections.unmodifiableSet(supportedFormats);
  }

  /** Sets the value to be returned by {@link OEmbedEndpoint#getDefaultFormat()}. */
  public OEmbedEndpoint.Builder setDefaultFormat(OEmbedFormat defaultFormat) {
    this.defaultFormat = Preconditions.checkNotNull(defaultFormat);
    _unsetProperties.remove(Property.DEFAULT_FORMAT);
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Sets the value to be returned by {@link OEmbedEndpoint#getDefaultFormat()}, by applying {@code mapper} to it and
   * using the result.
   *
   * @throws IllegalStateException if the field has not been set
   * @throws NullPointerException if the result of applying the mapper is null
   */
  public OEmbedEndpoint.Builder mapDefaultFormat(UnaryOperator<OEmbedFormat> mapper) {
    Preconditions.checkNotNull(mapper);
    return setDefaultFormat(mapper.apply(getDefaultFormat()));
  }

  /**
   * Format to be used if the caller does not supply a format in their
   * oEmbed API call.
   *
   * @throws IllegalStateException if the field has not been set
   */
  public OEmbedFormat getDefaultFormat() {
    // Reading an unset required field fails here rather than returning null; mapDefaultFormat
    // inherits this, so it cannot be used to give an initial value.
    Preconditions.checkState(!_unsetProperties.contains(Property.DEFAULT_FORMAT), "defaultFormat not set");
    return defaultFormat;
  }

  /**
   * Adds {@code element} to {@link OEmbedEndpoint#getSchemeTemplates()} list.
   * 
   * <ul>
   * <li>Plain string URIs (e.g. http://example.com/) match fully-qualified
   *     URIs (exactly as listed)
   * <li>The wildcard character ("*") matches any valid URI and may appear once
   *     in the URI scheme.
   * </ul>
   */
  public OEmbedEndpoint.Builder addSchemeTemplates(String element) {
    if (schemeTemplates instanceof ImmutableList) {
      schemeTemplates = new ArrayList<>(schemeTemplates);
    }
    schemeTemplates.add(Preconditions.checkNotNull(element));
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Adds {@code elements} to {@link OEmbedEndpoint#getSchemeTemplates()} list.
   * 
   * <ul>
   * <li>Plain string URIs (e.g. http://example.com/) match fully-qualified
   *     URIs (exactly as listed)
   * <li>The wildcard character ("*") matches any valid URI and may appear once
   *     in the URI scheme.
   * </ul>
   */
  public OEmbedEndpoint.Builder addSchemeTemplates(String... elements) {
    return addAllSchemeTemplates(Arrays.asList(elements));
  }

  /**
   * Adds each element of {@code elements} to {@link OEmbedEndpoint#getSchemeTemplates()} list.
   * 
   * <ul>
   * <li>Plain string URIs (e.g. http://example.com/) match fully-qualified
   *     URIs (exactly as listed)
   * <li>The wildcard character ("*") matches any valid URI and may appear once
   *     in the URI scheme.
   * </ul>
   */
  @JsonProperty("schemes")
  public OEmbedEndpoint.Builder addAllSchemeTemplates(Iterable<? extends String> elements) {
    if (elements instanceof Collection) {
      int elementsSize = ((Collection<?>) elements).size();
      if (elementsSize != 0) {
        if (schemeTemplates instanceof ImmutableList) {
          schemeTemplates = new ArrayList<>(schemeTemplates);
        }
        ((ArrayList<String>) schemeTemplates).ensureCapacity(
            schemeTemplates.size() + elementsSize);
      }
    }
    elements.forEach(this::addSchemeTemplates);
    return (OEmbedEndpoint.Builder) this;
  }

  /** Mutates {@link OEmbedEndpoint#getSchemeTemplates()} list in place using {@code mutator}. */
  public OEmbedEndpoint.Builder mutateSchemeTemplates(Consumer<? super List<String>> mutator) {
    if (schemeTemplates instanceof ImmutableList) {
      schemeTemplates = new ArrayList<>(schemeTemplates);
    }
    mutator.accept(schemeTemplates);
    return (OEmbedEndpoint.Builder) this;
  }

  /** Clears {@link OEmbedEndpoint#getSchemeTemplates()} list. */
  public OEmbedEndpoint.Builder clearSchemeTemplates() {
    if (schemeTemplates instanceof ImmutableList) {
      schemeTemplates = ImmutableList.of();
    } else {
      schemeTemplates.clear();
    }
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Strings that represent how this provider's IDs look.
   * 
   * <ul>
   * <li>Plain string URIs (e.g. http://example.com/) match fully-qualified
   *     URIs (exactly as listed)
   * <li>The wildcard character ("*") matches any valid URI and may appear once
   *     in the URI scheme.
   * </ul>
   */
  public List<String> getSchemeTemplates() {
    if (schemeTemplates instanceof ImmutableList) {
      schemeTemplates = new ArrayList<>(schemeTemplates);
    }
    return Collections.unmodifiableList(schemeTemplates);
  }

  /**
   * Adds {@code element} to {@link OEmbedEndpoint#getSchemePatterns()} list.
   */
  public OEmbedEndpoint.Builder addSchemePatterns(Pattern element) {
    if (schemePatterns instanceof ImmutableList) {
      schemePatterns = new ArrayList<>(schemePatterns);
    }
    schemePatterns.add(Preconditions.checkNotNull(element));
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Adds {@code elements} to {@link OEmbedEndpoint#getSchemePatterns()} list.
   */
  public OEmbedEndpoint.Builder addSchemePatterns(Pattern... elements) {
    return addAllSchemePatterns(Arrays.asList(elements));
  }

  /**
   * Adds each element of {@code elements} to {@link OEmbedEndpoint#getSchemePatterns()} list.
   */
  public OEmbedEndpoint.Builder addAllSchemePatterns(Iterable<? extends Pattern> elements) {
    if (elements instanceof Collection) {
      int elementsSize = ((Collection<?>) elements).size();
      if (elementsSize != 0) {
        if (schemePatterns instanceof ImmutableList) {
          schemePatterns = new ArrayList<>(schemePatterns);
        }
        ((ArrayList<Pattern>) schemePatterns).ensureCapacity(
            schemePatterns.size() + elementsSize);
      }
    }
    elements.forEach(this::addSchemePatterns);
    return (OEmbedEndpoint.Builder) this;
  }

  /** Mutates {@link OEmbedEndpoint#getSchemePatterns()} list in place using {@code mutator}. */
  public OEmbedEndpoint.Builder mutateSchemePatterns(Consumer<? super List<Pattern>> mutator) {
    if (schemePatterns instanceof ImmutableList) {
      schemePatterns = new ArrayList<>(schemePatterns);
    }
    // Scheme patterns are wrapped so that set and add made by the mutator go through the null
    // check; scheme templates and formats are passed unwrapped, so their mutators can insert null.
    mutator.accept(new CheckedList<>(schemePatterns, this::addSchemePatterns));
    return (OEmbedEndpoint.Builder) this;
  }

  /** Clears {@link OEmbedEndpoint#getSchemePatterns()} list. */
  public OEmbedEndpoint.Builder clearSchemePatterns() {
    if (schemePatterns instanceof ImmutableList) {
      schemePatterns = ImmutableList.of();
    } else {
      schemePatterns.clear();
    }
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Patterns that represent how this provider's IDs look.
   */
  public List<Pattern> getSchemePatterns() {
    if (schemePatterns instanceof ImmutableList) {
      schemePatterns = new ArrayList<>(schemePatterns);
    }
    return Collections.unmodifiableList(schemePatterns);
  }

  /** Sets the value to be returned by {@link OEmbedEndpoint#getURITemplate()}. */
  @JsonProperty("url")
  public OEmbedEndpoint.Builder setURITemplate(String URITemplate) {
    this.URITemplate = Preconditions.checkNotNull(URITemplate);
    _unsetProperties.remove(Property.URI_TEMPLATE);
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Sets the value to be returned by {@link OEmbedEndpoint#getURITemplate()}, by applying {@code mapper} to it and using
   * the result.
   *
   * @throws IllegalStateException if the field has not been set
   * @throws NullPointerException if the result of applying the mapper is null
   */
  public OEmbedEndpoint.Builder mapURITemplate(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    return setURITemplate(mapper.apply(getURITemplate()));
  }

  /**
   * oEmbed URL scheme.<br>
   * Must contain a {format} substring somewhere in the Path section of
   * the URI or in the Query string using the following structure:
   * <ul>
   * <li><code>{format}</code>
   * </ul>
   * 
   *
   * @throws IllegalStateException if the field has not been set
   */
  public String getURITemplate() {
    Preconditions.checkState(!_unsetProperties.contains(Property.URI_TEMPLATE), "URITemplate not set");
    return URITemplate;
  }

  /** Sets the value to be returned by {@link OEmbedEndpoint#getURIDomainPattern()}. */
  public OEmbedEndpoint.Builder setURIDomainPattern(Pattern URIDomainPattern) {
    this.URIDomainPattern = Preconditions.checkNotNull(URIDomainPattern);
    _unsetProperties.remove(Property.URI_DOMAIN_PATTERN);
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Sets the value to be returned by {@link OEmbedEndpoint#getURIDomainPattern()}, by applying {@code mapper} to it and
   * using the result.
   *
   * @throws IllegalStateException if the field has not been set
   * @throws NullPointerException if the result of applying the mapper is null
   */
  public OEmbedEndpoint.Builder mapURIDomainPattern(UnaryOperator<Pattern> mapper) {
    Preconditions.checkNotNull(mapper);
    return setURIDomainPattern(mapper.apply(getURIDomainPattern()));
  }

  /**
   * The hostname of the URLs that can be handled by the endpoint
   * 
   *
   * @throws IllegalStateException if the field has not been set
   */
  public Pattern getURIDomainPattern() {
    Preconditions.checkState(!_unsetProperties.contains(Property.URI_DOMAIN_PATTERN), "URIDomainPattern not set");
    return URIDomainPattern;
  }

  /**
   * Copies values from {@code value}.
   */
  public OEmbedEndpoint.Builder mergeFrom(OEmbedEndpoint value) {
    OEmbedEndpoint_Builder _defaults = new OEmbedEndpoint.Builder();
    if (value.getDiscoveryEnabled() != _defaults.getDiscoveryEnabled()) setDiscoveryEnabled(value.getDiscoveryEnabled());
    // Sharing is only done for Value, whose collections are immutable copies made in its
    // constructor, so a later add on this builder first copies into a LinkedHashSet instead of
    // writing into the shared set.
    if ((value instanceof Value) && (supportedFormats == ImmutableSet.<OEmbedFormat>of())) {
      supportedFormats = value.getSupportedFormats();
    } else {
      addAllSupportedFormats(value.getSupportedFormats());
    }
    // The default builder never has defaultFormat set, so this condition is always true and the
    // value's format is always copied; the equals branch is only reached if a default is ever
    // assigned.
    if (_defaults._unsetProperties.contains(Property.DEFAULT_FORMAT) || !value.getDefaultFormat().equals(_defaults.getDefaultFormat())) setDefaultFormat(value.getDefaultFormat());
    if ((value instanceof Value) && (schemeTemplates == ImmutableList.<String>of())) {
      schemeTemplates = value.getSchemeTemplates();
    } else {
      addAllSchemeTemplates(value.getSchemeTemplates());
    }
    if ((value instanceof Value) && (schemePatterns == ImmutableList.<Pattern>of())) {
      schemePatterns = value.getSchemePatterns();
    } else {
      addAllSchemePatterns(value.getSchemePatterns());
    }
    if (_defaults._unsetProperties.contains(Property.URI_TEMPLATE) || !value.getURITemplate().equals(_defaults.getURITemplate())) setURITemplate(value.getURITemplate());
    if (_defaults._unsetProperties.contains(Property.URI_DOMAIN_PATTERN) || !value.getURIDomainPattern().equals(_defaults.getURIDomainPattern())) setURIDomainPattern(value.getURIDomainPattern());
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Copies values from {@code template}.
   */
  public OEmbedEndpoint.Builder mergeFrom(OEmbedEndpoint.Builder template) {
    OEmbedEndpoint_Builder _defaults = new OEmbedEndpoint.Builder();
    // Upcast to access private fields.
    OEmbedEndpoint_Builder base = template;
    // discoveryEnabled is only copied when it differs from the default false, so merging a
    // template with false never resets a true already set on this builder.
    if (template.getDiscoveryEnabled() != _defaults.getDiscoveryEnabled()) setDiscoveryEnabled(template.getDiscoveryEnabled());
    addAllSupportedFormats(base.supportedFormats);
    // A template whose defaultFormat is unset is skipped rather than read, since its getter would
    // throw IllegalStateException; the merge keeps this builder's own value in that case.
    if (!base._unsetProperties.contains(Property.DEFAULT_FORMAT) &&
          (_defaults._unsetProperties.contains(Property.DEFAULT_FORMAT) || !template.getDefaultFormat().equals(_defaults.getDefaultFormat()))) setDefaultFormat(template.getDefaultFormat());
    addAllSchemeTemplates(base.schemeTemplates);
    addAllSchemePatterns(base.schemePatterns);
    if (!base._unsetProperties.contains(Property.URI_TEMPLATE) &&
          (_defaults._unsetProperties.contains(Property.URI_TEMPLATE) || !template.getURITemplate().equals(_defaults.getURITemplate()))) setURITemplate(template.getURITemplate());
    if (!base._unsetProperties.contains(Property.URI_DOMAIN_PATTERN) &&
          (_defaults._unsetProperties.contains(Property.URI_DOMAIN_PATTERN) || !template.getURIDomainPattern().equals(_defaults.getURIDomainPattern()))) setURIDomainPattern(template.getURIDomainPattern());
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Resets the state of this builder.
   */
  public OEmbedEndpoint.Builder clear() {
    OEmbedEndpoint_Builder _defaults = new OEmbedEndpoint.Builder();
    discoveryEnabled = _defaults.discoveryEnabled;
    clearSupportedFormats();
    defaultFormat = _defaults.defaultFormat;
    clearSchemeTemplates();
    clearSchemePatterns();
    URITemplate = _defaults.URITemplate;
    URIDomainPattern = _defaults.URIDomainPattern;
    // Tracking state is restored from a fresh builder, so every required property counts as unset
    // again after clear.
    _unsetProperties.clear();
    _unsetProperties.addAll(_defaults._unsetProperties);
    return (OEmbedEndpoint.Builder) this;
  }

  /**
   * Returns a newly-created {@link OEmbedEndpoint} based on the contents of the {@code Builder}.
   *
   * @throws IllegalStateException if any field has not been set
   */
  public OEmbedEndpoint build() {
    // The message lists every missing property by its field name, e.g. "Not set: [URITemplate,
    // URIDomainPattern]".
    Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
    return new Value(this);
  }

  /**
   * Returns a newly-created partial {@link OEmbedEndpoint}
   * for use in unit tests.
   */
  @VisibleForTesting
  public OEmbedEndpoint buildPartial() {
    return new Partial(this);
  }

  /**
   * Immutable result of build; all required fields were checked as set, and collections are copied
   * so later builder changes do not reach it.
   */
  private static final class Value implements OEmbedEndpoint {
    private final boolean discoveryEnabled;
    private final Set<OEmbedFormat> supportedFormats;
    private final OEmbedFormat defaultFormat;
    private final List<String> schemeTemplates;
    private final List<Pattern> schemePatterns;
    private final String URITemplate;
    private final Pattern URIDomainPattern;

    private Value(OEmbedEndpoint_Builder builder) {
      this.discoveryEnabled = builder.discoveryEnabled;
      this.supportedFormats = ImmutableSet.copyOf(builder.supportedFormats);
      this.defaultFormat = builder.defaultFormat;
      this.schemeTemplates = ImmutableList.copyOf(builder.schemeTemplates);
      this.schemePatterns = ImmutableList.copyOf(builder.schemePatterns);
      this.URITemplate = builder.URITemplate;
      this.URIDomainPattern = builder.URIDomainPattern;
    }

    @Override
    public boolean getDiscoveryEnabled() {
      return discoveryEnabled;
    }

    @Override
    public Set<OEmbedFormat> getSupportedFormats() {
      return supportedFormats;
    }

    @Override
    public OEmbedFormat getDefaultFormat() {
      return defaultFormat;
    }

    @Override
    public List<String> getSchemeTemplates() {
      return schemeTemplates;
    }

    @Override
    public List<Pattern> getSchemePatterns() {
      return schemePatterns;
    }

    @Override
    public String getURITemplate() {
      return URITemplate;
    }

    @Override
    public Pattern getURIDomainPattern() {
      return URIDomainPattern;
    }

    @Override
    public boolean equals(Object obj) {
      // Equality is only with another Value, so a Partial with the same fields is never equal to a
      // Value.
      if (!(obj instanceof Value)) {
        return false;
      }
      Value other = (Value) obj;
      return this.discoveryEnabled == other.discoveryEnabled
          && Objects.equals(this.supportedFormats, other.supportedFormats)
          && Objects.equals(this.defaultFormat, other.defaultFormat)
          && Objects.equals(this.schemeTemplates, other.schemeTemplates)
          && Objects.equals(this.schemePatterns, other.schemePatterns)
          && Objects.equals(this.URITemplate, other.URITemplate)
          && Objects.equals(this.URIDomainPattern, other.URIDomainPattern);
    }

    @Override
    public int hashCode() {
      return Objects.hash(discoveryEnabled, supportedFormats, defaultFormat, schemeTemplates, schemePatterns, URITemplate, URIDomainPattern);
    }

    @Override
    public String toString() {
      return new StringBuilder("OEmbedEndpoint")
          .append("{discoveryEnabled=").append(discoveryEnabled)
          .append(", supportedFormats=").append(supportedFormats)
          .append(", defaultFormat=").append(defaultFormat)
          .append(", schemeTemplates=").append(schemeTemplates)
          .append(", schemePatterns=").append(schemePatterns)
          .append(", URITemplate=").append(URITemplate)
          .append(", URIDomainPattern=").append(URIDomainPattern)
          .append("}")
          .toString();
    }
  }

  /**
   * Test-only snapshot that may lack required fields; reading such a field throws
   * UnsupportedOperationException instead of returning null.
   */
  private static final class Partial implements OEmbedEndpoint {
    private final boolean discoveryEnabled;
    private final Set<OEmbedFormat> supportedFormats;
    private final OEmbedFormat defaultFormat;
    private final List<String> schemeTemplates;
    private final List<Pattern> schemePatterns;
    private final String URITemplate;
    private final Pattern URIDomainPattern;
    private final EnumSet<Property> _unsetProperties;

    Partial(OEmbedEndpoint_Builder builder) {
      this.discoveryEnabled = builder.discoveryEnabled;
      this.supportedFormats = ImmutableSet.copyOf(builder.supportedFormats);
      this.defaultFormat = builder.defaultFormat;
      this.schemeTemplates = ImmutableList.copyOf(builder.schemeTemplates);
      this.schemePatterns = ImmutableList.copyOf(builder.schemePatterns);
      this.URITemplate = builder.URITemplate;
      this.URIDomainPattern = builder.URIDomainPattern;
      // The unset set is cloned so that later set calls on the builder do not change which fields
      // this snapshot reports as missing.
      this._unsetProperties = builder._unsetProperties.clone();
    }

    @Override
    public boolean getDiscoveryEnabled() {
      return discoveryEnabled;
    }

    @Override
    public Set<OEmbedFormat> getSupportedFormats() {
      return supportedFormats;
    }

    @Override
    public OEmbedFormat getDefaultFormat() {
      if (_unsetProperties.contains(Property.DEFAULT_FORMAT)) {
        throw new UnsupportedOperationException("defaultFormat not set");
      }
      return defaultFormat;
    }

    @Override
    public List<String> getSchemeTemplates() {
      return schemeTemplates;
    }

    @Override
    public List<Pattern> getSchemePatterns() {
      return schemePatterns;
    }

    @Override
    public String getURITemplate() {
      if (_unsetProperties.contains(Property.URI_TEMPLATE)) {
        throw new UnsupportedOperationException("URITemplate not set");
      }
      return URITemplate;
    }

    @Override
    public Pattern getURIDomainPattern() {
      if (_unsetProperties.contains(Property.URI_DOMAIN_PATTERN)) {
        throw new UnsupportedOperationException("URIDomainPattern not set");
      }
      return URIDomainPattern;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Partial)) {
        return false;
      }
      Partial other = (Partial) obj;
      return this.discoveryEnabled == other.discoveryEnabled
          && Objects.equals(this.supportedFormats, other.supportedFormats)
          && Objects.equals(this.defaultFormat, other.defaultFormat)
          && Objects.equals(this.schemeTemplates, other.schemeTemplates)
          && Objects.equals(this.schemePatterns, other.schemePatterns)
          && Objects.equals(this.URITemplate, other.URITemplate)
          && Objects.equals(this.URIDomainPattern, other.URIDomainPattern)
          && Objects.equals(this._unsetProperties, other._unsetProperties);
    }

    @Override
    public int hashCode() {
      return Objects.hash(discoveryEnabled, supportedFormats, defaultFormat, schemeTemplates, schemePatterns, URITemplate, URIDomainPattern, _unsetProperties);
    }

    @Override
    public String toString() {
      // Unset fields are left out entirely by passing null, which the joiner skips, rather than
      // printed as null.
      return "partial OEmbedEndpoint{" + COMMA_JOINER.join(
          "discoveryEnabled=" + discoveryEnabled,
          "supportedFormats=" + supportedFormats,
          !_unsetProperties.contains(Property.DEFAULT_FORMAT) ? "defaultFormat=" + defaultFormat : null,
          "schemeTemplates=" + schemeTemplates,
          "schemePatterns=" + schemePatterns,
          !_unsetProperties.contains(Property.URI_TEMPLATE) ? "URITemplate=" + URITemplate : null,
          !_unsetProperties.contains(Property.URI_DOMAIN_PATTERN) ? "URIDomainPattern=" + URIDomainPattern : null)
        + "}";
    }
  }

  /**
   * List view handed to mutators that routes every insertion through a checking consumer, so null
   * elements are rejected by addSchemePatterns even when a caller edits the list directly.
   */
  private static class CheckedList<E> extends AbstractList<E>
      implements RandomAccess {
    private final List<E> list;
    private final Consumer<E> add;

    CheckedList(List<E> list, Consumer<E> add) {
      this.list = list;
      this.add = add;
    }

    @Override
    public int size() {
      return list.size();
    }

    @Override
    public E get(int index) {
      return list.get(index);
    }

    @Override
    public E set(int index, E element) {
      add.accept(element);
      // The checked add appends the element at the end, so removing the last entry and storing it
      // at index replaces the old element; for a list of size 3, set(1, p) appends p at index 3,
      // then moves it to index 1.
      return list.set(index, list.remove(list.size() - 1));
    }

    @Override
    public void add(int index, E element) {
      // The size is captured before adding because the checked add appends at endIndex; the
      // element is then moved from the end to index, and no move is needed when inserting at the
      // end.
      int endIndex = list.size();
      add.accept(element);
      if (index != endIndex) {
        list.add(index, list.remove(endIndex));
      }
    }

    @Override
    public E remove(int index) {
      return list.remove(index);
    }

    @Override
    public void clear() {
      list.clear();
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
      list.subList(fromIndex, toIndex).clear();
    }
  }
}

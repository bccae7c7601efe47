package eu.lorrevo.sdk;

import eu.lorrevo.sdk.internal.HttpClient;
import eu.lorrevo.sdk.resources.AnnexesResource;
import eu.lorrevo.sdk.resources.ArticlesResource;
import eu.lorrevo.sdk.resources.ComplianceResource;
import eu.lorrevo.sdk.resources.FrameworksResource;
import eu.lorrevo.sdk.resources.RecitalsResource;
import eu.lorrevo.sdk.resources.RequirementsResource;
import eu.lorrevo.sdk.resources.SearchResource;
import eu.lorrevo.sdk.resources.TagsResource;

import java.time.Duration;

/**
 * Client for the LorreVo regulatory intelligence API.
 * <p>
 * Provides access to EU legal frameworks,
 * articles, recitals, requirements, compliance deadlines, and cross-framework search.
 * </p>
 */
public final class LorreVoClient {

    /**
     * Used when the builder's baseUrl is never set; resource paths are resolved against this value
     * by the HTTP layer.
     */
    private static final String DEFAULT_BASE_URL = "https://api.lorrevo.eu/v1";
    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(30);
    /**
     * Default retry count handed to HttpClient; the builder passes any int through unchanged.
     */
    private static final int DEFAULT_MAX_RETRIES = 3;

    private final FrameworksResource frameworks;
    private final ArticlesResource articles;
    private final RecitalsResource recitals;
    private final RequirementsResource requirements;
    private final TagsResource tags;
    private final ComplianceResource compliance;
    private final AnnexesResource annexes;
    private final SearchResource search;

    /**
     * Creates a new client using the builder pattern.
     */
    private LorreVoClient(Builder builder) {
        // One HttpClient is built per client and shared by every resource, so key, timeout and
        // retry settings apply to all calls alike. The builder values are copied in here, so
        // changing the builder after build() does not affect this client.
        HttpClient http = new HttpClient(
            builder.baseUrl,
            builder.apiKey,
            builder.timeout,
            builder.maxRetries
        );
        this.frameworks = new FrameworksResource(http);
        this.articles = new ArticlesResource(http);
        this.recitals = new RecitalsResource(http);
        this.requirements = new RequirementsResource(http);
        this.tags = new TagsResource(http);
        this.compliance = new ComplianceResource(http);
        this.annexes = new AnnexesResource(http);
        this.search = new SearchResource(http);
    }

    /**
     * Creates a new client with default settings.
     */
    public LorreVoClient() {
        // Uses every builder default, including a null apiKey.
        this(builder());
    }

    /**
     * Access EU legal frameworks.
     *
     * @return frameworks resource
     */
    public FrameworksResource frameworks() { return frameworks; }

    /**
     * Access framework articles.
     *
     * @return articles resource
     */
    public ArticlesResource articles() { return articles; }

    /**
     * Access framework recitals.
     *
     * @return recitals resource
     */
    public RecitalsResource recitals() { return recitals; }

    /**
     * Access compliance requirements.
     *
     * @return requirements resource
     */
    public RequirementsResource requirements() { return requirements; }

    /**
     * Access framework tags.
     *
     * @return tags resource
     */
    public TagsResource tags() { return tags; }

    /**
     * Access compliance deadlines.
     *
     * @return compliance resource
     */
    public ComplianceResource compliance() { return compliance; }

    /**
     * Access framework annexes.
     *
     * @return annexes resource
     */
    public AnnexesResource annexes() { return annexes; }

    /**
     * Access cross-framework search.
     *
     * @return search resource
     */
    public SearchResource search() { return search; }

    /**
     * Creates a new builder for constructing a client with custom settings.
     *
     * @return a new builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for constructing a {@link LorreVoClient} with custom configuration.
     */
    public static final class Builder {
        /**
         * No default, so it stays null unless apiKey(...) is called.
         */
        private String apiKey;
        private String baseUrl = DEFAULT_BASE_URL;
        private Duration timeout = DEFAULT_TIMEOUT;
        private int maxRetries = DEFAULT_MAX_RETRIES;

        /**
         * Private so that builders are only obtained through LorreVoClient.builder().
         */
        private Builder() {}

        /**
         * Sets the API key for authentication.
         *
         * @param apiKey the API key
         * @return this builder
         */
        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /**
         * Sets a custom base URL.
         *
         * @param baseUrl the API base URL (default: https://api.lorrevo.eu/v1)
         * @return this builder
         */
        public Builder baseUrl(String baseUrl) {
            // Stored as given; no trailing-slash or format handling happens here.
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Sets the HTTP request timeout.
         *
         * @param timeout the timeout duration (default: 30 seconds)
         * @return this builder
         */
        public Builder timeout(Duration timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Sets the maximum number of retries for failed requests.
         *
         * @param maxRetries the max retry count (default: 3)
         * @return this builder
         */
        public Builder maxRetries(int maxRetries) {
            // Negative or zero values are not rejected here and go to HttpClient as they are.
            this.maxRetries = maxRetries;
            return this;
        }

        /**
         * Builds the client instance.
         *
         * @return a new LorreVoClient
         */
        public LorreVoClient build() {
            // Each call makes a new client with its own HttpClient, so one builder can produce
            // several independent clients.
            return new LorreVoClient(this);
        }
    }
}

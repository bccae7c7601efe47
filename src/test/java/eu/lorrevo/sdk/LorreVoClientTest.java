/*
 * Tests the SDK client end to end over real HTTP against a loopback HttpServer on a free port.
 * Each test queues status and body pairs, builds a client pointed at that server, calls resource
 * methods, and then compares the recorded request URIs and headers with the parsed model values.
 * The handler takes one queued answer per request in arrival order, so the answers a test queues
 * must match, in number and order, the requests its calls make. start and stop run around every
 * test, so each test gets its own server and port.
 */
package eu.lorrevo.sdk;

import com.sun.net.httpserver.HttpServer;
import eu.lorrevo.sdk.exceptions.LorreVoException;
import eu.lorrevo.sdk.exceptions.NotFoundError;
import eu.lorrevo.sdk.exceptions.RateLimitError;
import eu.lorrevo.sdk.exceptions.ServerError;
import eu.lorrevo.sdk.exceptions.ValidationError;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Runs each job of the client against a loopback server that records every request and answers
 * from a queue, checking both what the client sent and what it returned.
 */
class LorreVoClientTest {

    /** What the client sent: path with query, and the Authorization and Accept headers. */
    record Seen(String uri, String authorization, String accept) {}

    /**
     * Copy-on-write because the server's handler thread appends while the test thread reads and
     * clears the list.
     */
    private final List<Seen> seen = new CopyOnWriteArrayList<>();
    /**
     * Each entry is {Integer status, String body}, consumed first in, first out by the handler.
     */
    private final Queue<Object[]> answers = new ConcurrentLinkedQueue<>();
    private HttpServer server;

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the OS pick a free port, which baseUrl() reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            var h = ex.getRequestHeaders();
            seen.add(new Seen(ex.getRequestURI().toString(), h.getFirst("Authorization"), h.getFirst("Accept")));
            // Throws when the queue is empty, so a request beyond the queued answers never gets a
            // normal reply.
            var answer = answers.remove();
            var bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so non-ASCII bodies are
            // framed correctly.
            ex.sendResponseHeaders((int) answer[0], bytes.length);
            try (var out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterEach
    void stop() {
        // A delay of 0 stops at once. connectionFailureIsALorreVoExceptionWithCause relies on this
        // to make later connections fail.
        server.stop(0);
    }

    /** Queues an answer; single quotes stand for double quotes to keep the JSON readable. */
    private void answer(int status, String body) {
        // For example {'message': 'x'} becomes {"message": "x"}. A body can therefore never
        // contain a literal single quote.
        answers.add(new Object[] {status, body.replace('\'', '"')});
    }

    private static String page(String items, String next) {
        return "{'data': [" + items + "], 'meta': {'total': 5, 'page': 1, 'per_page': 2, 'pages': 3},"
                + " 'links': {'next': " + next + ", 'prev': null}}";
    }

    /**
     * maxRetries sets how many requests one failing call may make. With 0, each call consumes
     * exactly one answer.
     */
    private LorreVoClient client(int maxRetries) {
        return LorreVoClient.builder().baseUrl(baseUrl()).apiKey("key-1").maxRetries(maxRetries).build();
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    private List<String> uris() {
        return seen.stream().map(Seen::uri).toList();
    }

    /**
     * The five answers are consumed in order: three by iter(2), one by list() and one by
     * get("gdpr").
     */
    @Test
    void frameworksListGetAndIterWalkPagesUntilNextIsNull() {
        answer(200, page("{'slug': 'a'}, {'slug': 'b'}", "'p2'"));
        answer(200, page("{'slug': 'c'}, {'slug': 'd'}", "'p3'"));
        answer(200, page("{'slug': 'e'}", "null"));
        answer(200, page("{'id': 1, 'slug': 'eu-ai-act', 'is_active': true, 'article_count': 113}", "'p2'"));
        answer(200, "{'data': {'slug': 'gdpr', 'annex_count': 2, 'tag_count': 4}}");
        var client = client(3);

        var slugs = new ArrayList<String>();
        client.frameworks().iter(2).forEach(f -> slugs.add(f.slug()));
        var first = client.frameworks().list();
        var detail = client.frameworks().get("gdpr");

        assertEquals(List.of("a", "b", "c", "d", "e"), slugs);
        assertEquals(new Seen("/v1/frameworks?page=1&per_page=2", "Bearer key-1", "application/json"), seen.get(0));
        // The client asked for page=2 and page=3 even though next held 'p2' and 'p3', so iteration
        // builds page numbers itself and uses next only to decide whether to go on. The fourth URI
        // shows list() defaulting to page 1 with 20 per page.
        assertEquals(List.of("/v1/frameworks?page=1&per_page=2", "/v1/frameworks?page=2&per_page=2",
                "/v1/frameworks?page=3&per_page=2", "/v1/frameworks?page=1&per_page=20", "/v1/frameworks/gdpr"), uris());
        assertEquals(true, first.data().get(0).isActive());
        assertEquals(113, first.data().get(0).articleCount());
        assertEquals(5, first.meta().total());
        assertEquals(true, first.hasNext());
        assertEquals("1.0", first.meta().apiVersion());
        assertEquals("gdpr", detail.slug());
        assertEquals(2, detail.annexCount());
    }

    @Test
    void articlesListGetWithParagraphsAndTagsAndRelated() {
        answer(200, page("{'article_number': 9, 'title': 'Risk', 'paragraph_count': 2}", "null"));
        answer(200, "{'data': {'article_number': 9, 'paragraphs': [{'id': 1, 'sequence': 1, 'text': 'One'},"
                + " {'id': 2, 'sequence': 2, 'text': 'Two'}], 'tags': ['high-risk', 'risk']}}");
        answer(200, page("{'article_number': 14}", "null"));
        var client = client(3);

        var list = client.articles().list("eu-ai-act");
        // The article number is passed as text and appears verbatim in the path.
        var article = client.articles().get("eu-ai-act", "9");
        // related() reads a page, so this third answer uses page() rather than a bare data object.
        var related = client.articles().related("eu-ai-act", "9");

        assertEquals(List.of("/v1/frameworks/eu-ai-act/articles?page=1&per_page=20",
                "/v1/frameworks/eu-ai-act/articles/9", "/v1/frameworks/eu-ai-act/articles/9/related"), uris());
        assertEquals(2, list.data().get(0).paragraphCount());
        assertEquals(9, article.articleNumber());
        // Paragraphs keep the order of the JSON array.
        assertEquals(List.of("One", "Two"), article.paragraphs().stream().map(p -> p.text()).toList());
        assertEquals(List.of("high-risk", "risk"), article.tags());
        assertEquals(14, related.data().get(0).articleNumber());
    }

    @Test
    void recitalsListAndGet() {
        answer(200, page("{'recital_number': 1}, {'recital_number': 2}", "null"));
        answer(200, "{'data': {'recital_number': 47, 'content': 'Text'}}");
        var client = client(3);

        var list = client.recitals().list("gdpr", 2, 5);
        var recital = client.recitals().get("gdpr", "47");

        assertEquals(List.of("/v1/frameworks/gdpr/recitals?page=2&per_page=5", "/v1/frameworks/gdpr/recitals/47"), uris());
        assertEquals(2, list.data().get(1).recitalNumber());
        assertEquals("Text", recital.content());
    }

    /**
     * The framework filter is appended after the paging parameters only when one is given. list()
     * with no argument sends no framework key at all.
     */
    @Test
    void requirementsWithAndWithoutFrameworkFilter() {
        answer(200, page("{'article_number': 9, 'linked_article_numbers': [6, 9], 'stakeholder_roles': ['provider']}", "null"));
        answer(200, page("{'id': 3}", "null"));
        var client = client(3);

        var filtered = client.requirements().list("eu-ai-act").data().get(0);
        var all = client.requirements().list().data().get(0);

        assertEquals(List.of("/v1/requirements?page=1&per_page=20&framework=eu-ai-act",
                "/v1/requirements?page=1&per_page=20"), uris());
        assertEquals(9, filtered.articleNumber());
        assertEquals(List.of(6, 9), filtered.linkedArticleNumbers());
        assertEquals(List.of("provider"), filtered.stakeholderRoles());
        // article_number is absent from the second answer and reads back as null, not 0.
        assertNull(all.articleNumber());
    }

    @Test
    void tagsListAndGetWithoutApiKey() {
        answer(200, page("{'slug': 'high-risk', 'keywords': ['risk'], 'article_count': 3}", "null"));
        answer(200, "{'data': {'slug': 'high-risk', 'color': '#f00'}}");
        var client = LorreVoClient.builder().baseUrl(baseUrl()).build();

        var list = client.tags().list();
        var tag = client.tags().get("high-risk");

        assertEquals(new Seen("/v1/tags?page=1&per_page=20", null, "application/json"), seen.get(0));
        assertEquals("/v1/tags/high-risk", seen.get(1).uri());
        assertEquals(List.of("risk"), list.data().get(0).keywords());
        assertEquals(3, list.data().get(0).articleCount());
        // color is missing from the list item and reads back as an empty string rather than null.
        assertEquals("", list.data().get(0).color());
        assertEquals("#f00", tag.color());
    }

    @Test
    void complianceDeadlinesWithAndWithoutFrameworkFilter() {
        // The article number arrives as the JSON string '5' and is kept as the text "5".
        answer(200, page("{'article_number': '5', 'deadline_date': '2025-02-02'}", "null"));
        answer(200, page("{'framework_slug': 'nis2'}", "null"));
        var client = client(3);

        var filtered = client.compliance().deadlines("eu-ai-act").data().get(0);
        var all = client.compliance().deadlines().data().get(0);

        assertEquals(List.of("/v1/compliance/deadlines?page=1&per_page=20&framework=eu-ai-act",
                "/v1/compliance/deadlines?page=1&per_page=20"), uris());
        assertEquals("5", filtered.articleNumber());
        assertEquals("2025-02-02", filtered.deadlineDate());
        assertEquals("nis2", all.frameworkSlug());
    }

    @Test
    void annexGetUnwrapsData() {
        answer(200, "{'data': {'id': 7, 'number': 'III', 'title': 'High-risk', 'content': 'List'}}");

        var annex = client(3).annexes().get("eu-ai-act", "III");

        assertEquals(List.of("/v1/frameworks/eu-ai-act/annexes/III"), uris());
        assertEquals(7, annex.id());
        assertEquals("III", annex.number());
        assertEquals("List", annex.content());
    }

    @Test
    void searchSendsFiltersAndANullQueryAsEmptyQ() {
        answer(200, page("{'type': 'article', 'article_number': 5, 'match_context': 'risk'}", "null"));
        answer(200, page("", "null"));
        var client = client(3);

        var result = client.search().query("risk assessment", "gdpr", "article", 2, 10).data().get(0);
        // A null query is still sent as an empty q= parameter. The second queued answer, an empty
        // page, serves this call.
        client.search().query(null);

        assertEquals(List.of("/v1/search?page=2&per_page=10&q=risk+assessment&framework=gdpr&result_type=article",
                "/v1/search?page=1&per_page=20&q="), uris());
        assertEquals("5", result.articleNumber());
        assertNull(result.recitalNumber());
    }

    /**
     * With maxRetries 0, the 429 and 503 answers are thrown on first sight instead of retried, so
     * each of the five calls takes exactly one answer in queue order.
     */
    @Test
    void statusesMapToExceptionsWithTheBodyMessageOrTheStatus() {
        answer(400, "{'message': 'q must not be blank'}");
        answer(404, "{'message': 'Framework not found'}");
        // An empty JSON object has no message, so the exception text falls back to the status.
        answer(429, "{}");
        answer(503, "down");
        // The body is not JSON. The parse error is swallowed and the message becomes "HTTP 418".
        answer(418, "<html>teapot</html>");
        var tags = client(0).tags();

        var validation = assertThrows(ValidationError.class, tags::list);
        var notFound = assertThrows(NotFoundError.class, tags::list);
        var rateLimit = assertThrows(RateLimitError.class, tags::list);
        var server = assertThrows(ServerError.class, tags::list);
        var other = assertThrows(LorreVoException.class, tags::list);

        assertEquals("q must not be blank", validation.getMessage());
        assertEquals("Framework not found", notFound.getMessage());
        assertEquals(429, rateLimit.getStatusCode());
        assertEquals(503, server.getStatusCode());
        assertEquals(418, other.getStatusCode());
        // 418 is neither 400, 404, 429 nor 5xx, so the base exception class itself is thrown, not
        // a subclass.
        assertEquals(LorreVoException.class, other.getClass());
        assertEquals("HTTP 418", other.getMessage());
    }

    /**
     * Each block queues only the answers it consumes, so the queue is empty again before the next
     * block. Only seen needs clearing.
     */
    @Test
    void retriesServerErrorsOnlyWhileTriesRemain() {
        // The 503 is retried after a 100 ms pause and the 200 succeeds, giving two recorded
        // requests.
        answer(503, "{}");
        answer(200, page("{'slug': 'a'}", "null"));
        assertEquals("a", client(3).tags().list().data().get(0).slug());
        assertEquals(2, seen.size());

        seen.clear();
        answer(503, "{}");
        assertThrows(ServerError.class, () -> client(0).tags().list());
        assertEquals(1, seen.size());

        seen.clear();
        // A 404 is never retried even with three retries left, so only one request is recorded.
        answer(404, "{}");
        assertThrows(NotFoundError.class, () -> client(3).tags().list());
        assertEquals(1, seen.size());
    }

    @Test
    void connectionFailureIsALorreVoExceptionWithCause() {
        var client = client(0);
        // The client is built first and the server stopped afterwards, so the call fails while
        // connecting. With maxRetries 0, the IOException surfaces at once as the cause.
        server.stop(0);

        var e = assertThrows(LorreVoException.class, () -> client.frameworks().list());

        // No HTTP status was received, so the status code reads 0.
        assertEquals(0, e.getStatusCode());
        assertInstanceOf(IOException.class, e.getCause());
    }
}

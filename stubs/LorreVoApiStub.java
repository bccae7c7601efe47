// A stand-in for the LorreVo API, for running the library here, where the real API can't be reached.
// It serves the GET endpoints that the SDK's resources call, answered from stubs/data.json.
// Run from the project root after `mvn -B package`:
//   java -cp "target/dependency/*" stubs/LorreVoApiStub.java [port]

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in LorreVo API on 127.0.0.1 under /v1, serving the data file's frameworks, articles,
 * recitals, annexes, requirements, tags, compliance deadlines and search.
 */
public class LorreVoApiStub {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static Map<String, Object> db;

    /** An error answered as {@code {"message": ...}} with its status. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Loads the data file and serves it on the given port (default 8080). */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        db = JSON.readValue(new File("stubs/data.json"), Map.class);
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1", LorreVoApiStub::handle);
        server.start();
        System.out.println("LorreVo API stand-in on http://127.0.0.1:" + port + "/v1");
    }

    private static void handle(HttpExchange ex) throws IOException {
        var auth = ex.getRequestHeaders().getFirst("Authorization");
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI()
                + (auth != null && auth.startsWith("Bearer ") ? " [Bearer key]" : " [no key]"));
        int status = 200;
        Object body;
        try {
            if (!ex.getRequestMethod().equals("GET")) throw new ApiError(405, "Only GET is served");
            body = route(ex, ex.getRequestURI().getPath().substring("/v1".length()));
        } catch (ApiError e) {
            status = e.status;
            body = Map.of("message", e.getMessage());
        }
        var bytes = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (var out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(HttpExchange ex, String path) {
        var q = query(ex.getRequestURI().getRawQuery());
        var s = path.replaceAll("^/+|/+$", "").split("/");
        switch (s[0]) {
            case "frameworks" -> {
                if (s.length == 1) return page(ex, q, table("frameworks").stream().map(LorreVoApiStub::withCounts).toList());
                var framework = find(table("frameworks"), "slug", s[1], "Framework");
                if (s.length == 2) return Map.of("data", withCounts(framework));
                var key = Map.of("articles", "article_number", "recitals", "recital_number", "annexes", "number").get(s[2]);
                if (key == null) break;
                var items = ofFramework(s[2], s[1]);
                if (s.length == 3) {
                    return page(ex, q, s[2].equals("articles") ? items.stream().map(LorreVoApiStub::summary).toList() : items);
                }
                var item = find(items, key, s[3], "Item");
                if (s.length == 4) return Map.of("data", item);
                if (s.length == 5 && s[2].equals("articles") && s[4].equals("related")) {
                    // Other articles of the framework that share at least one tag with this one.
                    var tags = (List<?>) item.get("tags");
                    return page(ex, q, items.stream()
                            .filter(a -> a != item && ((List<?>) a.get("tags")).stream().anyMatch(tags::contains))
                            .map(LorreVoApiStub::summary).toList());
                }
            }
            case "requirements" -> {
                if (s.length == 1) return page(ex, q, byFramework("requirements", q.get("framework")));
            }
            case "compliance" -> {
                if (s.length == 2 && s[1].equals("deadlines")) return page(ex, q, byFramework("deadlines", q.get("framework")));
            }
            case "tags" -> {
                if (s.length == 1) return page(ex, q, table("tags").stream().map(LorreVoApiStub::withArticleCount).toList());
                if (s.length == 2) return Map.of("data", withArticleCount(find(table("tags"), "slug", s[1], "Tag")));
            }
            case "search" -> {
                if (s.length == 1) return page(ex, q, search(q));
            }
            default -> { }
        }
        throw new ApiError(404, "Not found: " + path);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) db.get(name);
    }

    private static List<Map<String, Object>> ofFramework(String table, Object slug) {
        return table(table).stream().filter(i -> slug.equals(i.get("framework_slug"))).toList();
    }

    /** A blank filter lists every framework's items; an unknown framework is a 404. */
    private static List<Map<String, Object>> byFramework(String table, String slug) {
        if (slug == null || slug.isBlank()) return table(table);
        find(table("frameworks"), "slug", slug, "Framework");
        return ofFramework(table, slug);
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value, String what) {
        return items.stream().filter(i -> String.valueOf(i.get(key)).equals(value)).findFirst()
                .orElseThrow(() -> new ApiError(404, what + " not found: " + value));
    }

    private static Map<String, Object> withCounts(Map<String, Object> framework) {
        var slug = framework.get("slug");
        var m = new LinkedHashMap<>(framework);
        m.put("article_count", ofFramework("articles", slug).size());
        m.put("recital_count", ofFramework("recitals", slug).size());
        m.put("requirement_count", ofFramework("requirements", slug).size());
        m.put("annex_count", ofFramework("annexes", slug).size());
        m.put("tag_count", ofFramework("articles", slug).stream()
                .flatMap(a -> ((List<?>) a.get("tags")).stream()).distinct().count());
        return m;
    }

    private static Map<String, Object> withArticleCount(Map<String, Object> tag) {
        var m = new LinkedHashMap<>(tag);
        m.put("article_count", table("articles").stream()
                .filter(a -> ((List<?>) a.get("tags")).contains(tag.get("slug"))).count());
        return m;
    }

    /** An article without its text, as list answers carry it. */
    private static Map<String, Object> summary(Map<String, Object> article) {
        var m = new LinkedHashMap<>(article);
        m.remove("content");
        m.remove("tags");
        m.put("paragraph_count", ((List<?>) m.remove("paragraphs")).size());
        return m;
    }

    /** Case-insensitive match of q in the titles and texts of articles, recitals and requirements. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> search(Map<String, String> q) {
        var needle = q.getOrDefault("q", "").strip().toLowerCase();
        if (needle.isEmpty()) throw new ApiError(400, "The query q must not be blank");
        var type = q.get("result_type");
        var results = new ArrayList<Map<String, Object>>();
        for (var table : List.of("articles", "recitals", "requirements")) {
            var resultType = table.substring(0, table.length() - 1);
            if (type != null && !type.isBlank() && !type.equals(resultType)) continue;
            for (var item : byFramework(table, q.get("framework"))) {
                var slug = (String) item.get("framework_slug");
                // Searched texts as paragraph reference -> text, the first match giving the context.
                var texts = new LinkedHashMap<String, Object>();
                var r = new LinkedHashMap<String, Object>();
                r.put("type", resultType);
                r.put("framework_slug", slug);
                r.put("framework_name", find(table("frameworks"), "slug", slug, "Framework").get("name"));
                switch (resultType) {
                    case "article" -> {
                        r.put("article_number", item.get("article_number"));
                        r.put("title", item.get("title"));
                        r.put("url", "/v1/frameworks/" + slug + "/articles/" + item.get("article_number"));
                        texts.put("", item.get("title") + " " + item.get("content"));
                        for (var p : (List<Map<String, Object>>) item.get("paragraphs")) {
                            texts.put(item.get("article_number") + "(" + p.get("sequence") + ")", p.get("text"));
                        }
                    }
                    case "recital" -> {
                        r.put("recital_number", item.get("recital_number"));
                        r.put("title", item.get("title"));
                        r.put("url", "/v1/frameworks/" + slug + "/recitals/" + item.get("recital_number"));
                        texts.put("", item.get("title") + " " + item.get("content"));
                    }
                    default -> {
                        r.put("article_number", item.get("article_number"));
                        r.put("title", item.get("requirement_text"));
                        r.put("requirement_type", item.get("requirement_type"));
                        r.put("url", "/v1/requirements?framework=" + slug);
                        texts.put((String) item.get("paragraph_ref"),
                                item.get("requirement_text") + " " + item.get("paragraph_content"));
                    }
                }
                for (var t : texts.entrySet()) {
                    var text = (String) t.getValue();
                    int at = text.toLowerCase().indexOf(needle);
                    if (at < 0) continue;
                    r.put("paragraph_ref", t.getKey().isEmpty() ? null : t.getKey());
                    r.put("match_context", text.substring(Math.max(0, at - 40),
                            Math.min(text.length(), at + needle.length() + 40)));
                    results.add(r);
                    break;
                }
            }
        }
        return results;
    }

    /** One page of items, with meta and next/prev links, by page and per_page. */
    private static Map<String, Object> page(HttpExchange ex, Map<String, String> q, List<?> items) {
        int page = positive(q, "page", 1);
        int perPage = positive(q, "per_page", 20);
        int total = items.size();
        int pages = (total + perPage - 1) / perPage;
        var meta = new LinkedHashMap<String, Object>();
        meta.put("api_version", "1.0");
        meta.put("total", total);
        meta.put("page", page);
        meta.put("per_page", perPage);
        meta.put("pages", pages);
        var links = new HashMap<String, Object>();
        links.put("next", page < pages ? link(ex, q, page + 1) : null);
        links.put("prev", page > 1 ? link(ex, q, page - 1) : null);
        var from = Math.min(total, (long) (page - 1) * perPage);
        var data = items.subList((int) from, (int) Math.min(total, from + perPage));
        return Map.of("data", data, "meta", meta, "links", links);
    }

    private static int positive(Map<String, String> q, String key, int defaultValue) {
        try {
            int v = q.containsKey(key) ? Integer.parseInt(q.get(key)) : defaultValue;
            if (v >= 1) return v;
        } catch (NumberFormatException e) {
            // Answered as a 400 below, like a number under 1.
        }
        throw new ApiError(400, key + " must be a whole number of at least 1");
    }

    /** The URL of the same request on another page. */
    private static String link(HttpExchange ex, Map<String, String> q, int page) {
        var params = new LinkedHashMap<>(q);
        params.put("page", String.valueOf(page));
        return "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath() + "?"
                + params.entrySet().stream()
                        .map(e -> encode(e.getKey()) + "=" + encode(e.getValue()))
                        .collect(Collectors.joining("&"));
    }

    private static Map<String, String> query(String raw) {
        var q = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return q;
        for (var pair : raw.split("&")) {
            var kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

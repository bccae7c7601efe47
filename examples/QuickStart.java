// The README's short example: lists the frameworks, gets one framework's detail, walks its
// articles and searches for a word. Run from the project root after `mvn -B package`:
//   java -cp "target/classes:target/dependency/*" examples/QuickStart.java http://127.0.0.1:8080/v1

import eu.lorrevo.sdk.LorreVoClient;

/** Calls each kind of lookup once against the API at the base URL given as first argument. */
public class QuickStart {

    /** Runs the example against {@code args[0]}. */
    public static void main(String[] args) {
        var client = LorreVoClient.builder()
                .baseUrl(args[0])
                .apiKey("demo-key")
                .build();

        var frameworks = client.frameworks().list();
        System.out.println("Frameworks (" + frameworks.meta().total() + "):");
        frameworks.data().forEach(fw -> System.out.println("  " + fw.slug() + " - " + fw.name()));

        var slug = frameworks.data().get(0).slug();
        var detail = client.frameworks().get(slug);
        System.out.println(detail.name() + ": " + detail.articleCount() + " articles, "
                + detail.requirementCount() + " requirements, " + detail.annexCount() + " annexes");

        System.out.println("Articles of " + slug + ":");
        for (var article : client.articles().iter(slug, 2)) {
            System.out.println("  Art. " + article.articleNumber() + " " + article.title());
        }

        System.out.println("Search for \"incident\":");
        for (var result : client.search().query("incident").data()) {
            System.out.println("  " + result.type() + " " + result.frameworkSlug() + " "
                    + (result.articleNumber() != null ? result.articleNumber() : result.recitalNumber())
                    + ": " + result.matchContext());
        }
    }
}

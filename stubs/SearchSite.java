/*
 * Stand-in for the search site https://search-site.example, which can't be had here. It really
 * searches the pages of stubs/pages.tsv (url, title, title2, lang, icon, news, content) and serves
 * the icons of stubs/icons, over HTTPS on 127.0.0.1:443 with the key of stubs/site.p12.
 * The app reaches it through JVM settings: -Djdk.net.hosts.file=stubs/hosts and
 * -Djavax.net.ssl.trustStore=stubs/site.p12 (password changeit).
 * Alone, from the project's folder, as root: java stubs/SearchSite.java
 */
package style.vegi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SearchSite {
    static final String SITE = "https://search-site.example";
    static final int PAGE = 10;
    static HttpsServer server;
    /** The pages searched: those of pages.tsv, and any that a test adds. */
    static final List<String[]> pages = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/site.p12")) { keys.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        // Under Robolectric, Conscrypt is installed first and the JDK's TLS server fails there.
        SSLContext ssl = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        pages.clear();
        for (String line : Files.readAllLines(Path.of("stubs/pages.tsv"))) pages.add(line.split("\t"));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> answer(exchange, pages));
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    static void answer(HttpExchange exchange, List<String[]> pages) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
        int status = 404;
        if (path.equals("/search.php")) {
            body = search(pages, params(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else if (path.matches("/icons/[a-z]+\\.png") && Files.exists(Path.of("stubs" + path))) {
            body = Files.readAllBytes(Path.of("stubs" + path));
            status = 200;
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return params;
    }

    /** news=1 lists the news pages; otherwise a page matches when it holds every word of q. */
    static String search(List<String[]> pages, Map<String, String> params) {
        boolean news = "1".equals(params.get("news"));
        String lang = params.getOrDefault("lang", "");
        List<Pattern> words = new ArrayList<>();
        // news lists by the mark alone: the words of q neither pick nor highlight
        for (String word : news ? new String[0] : params.getOrDefault("q", "").split("[^\\p{L}\\p{N}]+"))
            if (!word.isEmpty()) words.add(Pattern.compile("\\b" + Pattern.quote(word) + "\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
        List<String> hits = new ArrayList<>();
        for (String[] page : pages) {
            if (!lang.isEmpty() && !lang.equals(page[3])) continue;
            boolean match = news ? page[5].equals("1") : !words.isEmpty();
            for (Pattern word : words)
                match &= word.matcher(page[1] + " " + page[2] + " " + page[6]).find();
            if (match) hits.add(hit(page, words));
        }
        int start = 0;
        try { start = Math.max(0, Integer.parseInt(params.getOrDefault("start", "0"))); } catch (NumberFormatException e) { }
        List<String> shown = hits.subList(Math.min(start, hits.size()), Math.min(start + PAGE, hits.size()));
        return "{\"hits\":{\"total\":" + hits.size() + ",\"hits\":[" + String.join(",", shown) + "]}}";
    }

    /** The snippet is the content around the first word found in it, or its opening. */
    static String hit(String[] page, List<Pattern> words) {
        String content = page[6];
        int first = content.length();
        for (Pattern word : words) {
            Matcher m = word.matcher(content);
            if (m.find()) first = Math.min(first, m.start());
        }
        int from = first == content.length() ? 0 : content.lastIndexOf(' ', Math.max(0, first - 40)) + 1;
        String snippet = content.substring(from, Math.min(content.length(), from + 120));
        for (Pattern word : words) snippet = word.matcher(snippet).replaceAll("<em>$0</em>");
        String source = "\"url\":" + quote(page[0]) + ",\"title\":" + quote(page[1]) + ",\"title2\":" + quote(page[2]) + ",\"host\":" + quote(URI.create(page[0]).getHost());
        if (!page[4].equals("-")) source += ",\"meta_image\":" + quote(URLEncoder.encode(SITE + "/icons/" + page[4], StandardCharsets.UTF_8));
        return "{\"_source\":{" + source + "},\"highlight\":{\"content\":[" + quote(snippet) + "]}}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

// Stand-in for the two outside servers that the example app talks to: the news feed at
// https://www.feed.example/feed/ and the CyriVex ingestion API at https://ingestion.analytics.example
// (/p for article reads, /a for attention time). It answers both names on 127.0.0.1:443 over HTTPS,
// serves the RSS file given on its command line at /feed/, answers /p and /a with 200, and prints
// each request it receives. stubs/start.sh makes its certificate and starts it:
//   java stubs/StubServer.java KEYSTORE PASSWORD FEED_FILE
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        String feedFile = args[2];

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + path + (query == null ? "" : "?" + query));
            System.out.flush();
            if (path.equals("/feed/") || path.equals("/feed")) {
                exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
                answer(exchange, 200, Files.readAllBytes(Paths.get(feedFile)));
            } else if (path.equals("/p") || path.equals("/a")) {
                answer(exchange, 200, new byte[0]);
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("listening on https://127.0.0.1:443, feed " + feedFile);
        System.out.flush();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

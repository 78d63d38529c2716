// Entry point of the stub servers that stand in for the app's outside servers here (see
// stubs/README.md). One JVM process serves:
//  - HTTPS on 127.0.0.1:443 for the hosts the app names, chosen by the Host header:
//    osmand.net (OsmandCloud), openrouter.ai (OpenRouter),
//    nominatim.openstreetmap.org (Nominatim);
//  - plain HTTP on 127.0.0.1:<port> for the own server (OwnServer), the URL typed in the app.
// Usage: java -cp <classes> StubServers --data <stubs/server/data> --state <dir>
//        --keystore <p12> --storepass <pw> [--https-port 443] [--http-port 8787]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes every HTTPS request on the loopback address to a handler chosen by its Host header, and
 * every plain HTTP request to the own-server handler. Unlike the real public hosts, all three
 * HTTPS names are answered by one process and one certificate from the given keystore. A handler's
 * IllegalArgumentException becomes a 400 JSON error, and any other exception becomes a 500 JSON
 * error.
 */
public final class StubServers {

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (int k = 0; k + 1 < args.length; k += 2) opt.put(args[k].replaceFirst("^--", ""), args[k + 1]);
        Path data = Path.of(opt.getOrDefault("data", "stubs/server/data"));
        Path state = Path.of(opt.getOrDefault("state", "target/stubs/state"));
        int httpsPort = Integer.parseInt(opt.getOrDefault("https-port", "443"));
        int httpPort = Integer.parseInt(opt.getOrDefault("http-port", "8787"));
        char[] pass = opt.getOrDefault("storepass", "changeit").toCharArray();

        OsmandCloud osmand = new OsmandCloud(data, state.resolve("osmand"));
        OpenRouter openRouter = new OpenRouter(data);
        Nominatim nominatim = new Nominatim(data);
        OwnServer own = new OwnServer(data);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(opt.getOrDefault("keystore", "target/stubs/stubs.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> serve(ex, req -> {
            switch (req.host) {
                case "osmand.net":
                    return osmand.handle(req);
                case "openrouter.ai":
                    return openRouter.handle(req);
                case "nominatim.openstreetmap.org":
                    return nominatim.handle(req);
                default:
                    return Http.text(404, "Unknown host " + req.host);
            }
        }));
        https.setExecutor(Executors.newCachedThreadPool());

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", ex -> serve(ex, own));
        http.setExecutor(Executors.newCachedThreadPool());

        https.start();
        http.start();
        System.out.println("stub servers: https 127.0.0.1:" + httpsPort + " (osmand.net, openrouter.ai,"
                + " nominatim.openstreetmap.org), own server http://127.0.0.1:" + httpPort + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            https.stop(0);
            http.stop(0);
        }));
    }

    private static void serve(HttpExchange ex, Http.Service service) throws IOException {
        Http.Resp resp;
        String label = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        try {
            Http.Req req = new Http.Req(ex);
            resp = service.handle(req);
        } catch (IllegalArgumentException e) {
            resp = Http.json(400, Json.obj("error", e.getMessage()));
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.out.println(sw);
            resp = Http.json(500, Json.obj("error", String.valueOf(e)));
        }
        System.out.println(label + " -> " + resp.status);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        if (resp.contentType != null) ex.getResponseHeaders().set("Content-Type", resp.contentType);
        boolean noBody = resp.body.length == 0 || resp.status == 204 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }
}

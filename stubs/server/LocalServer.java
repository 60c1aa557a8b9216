// Stand-in for the remote hosts the app fetches from (stickers-data.example, stickers.example, i.imgur.com,
// play.google.com, imagetag-api.example): one HTTPS server that serves files from data folders.
// Usage: init TLS_DIR IP          makes a self-signed certificate, a trust store and a hosts file
//        serve TLS_DIR IP ROOT... serves ROOT/<host>/<path> on IP:443 (first root that has the file wins)
//        wait TLS_DIR IP          waits until the server accepts connections
// A file holding a JSON object with a "records" array is served in pages of PAGE records: the query
// offset=N starts at record N, and "offset" names the next page while one remains.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class LocalServer {
    static final String[] HOSTS = {"stickers-data.example", "stickers.example", "i.imgur.com", "play.google.com", "imagetag-api.example"};
    static final String PASS = "changeit";
    static final int PAGE = 3;

    public static void main(String[] args) throws Exception {
        Path tls = Paths.get(args[1]);
        String ip = args[2];
        switch (args[0]) {
            case "init" -> init(tls, ip);
            case "wait" -> {
                for (int i = 0; i < 300; i++) {
                    try (Socket s = new Socket(ip, 443)) { return; } catch (IOException e) { Thread.sleep(100); }
                }
                throw new IllegalStateException("server did not start");
            }
            default -> serve(tls, ip, Arrays.copyOfRange(args, 3, args.length));
        }
    }

    static void init(Path tls, String ip) throws Exception {
        Files.createDirectories(tls);
        Files.writeString(tls.resolve("hosts"), "127.0.0.1 localhost\n" + ip + " " + String.join(" ", HOSTS) + "\n");
        if (Files.exists(tls.resolve("trust.p12"))) return;
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        // The certificate is self-signed and names every imitated host, so clients accept it only
        // through trust.p12, unlike i.imgur.com and play.google.com, whose certificates chain to
        // public authorities.
        String san = "SAN=dns:localhost,ip:" + ip + ",dns:" + String.join(",dns:", HOSTS);
        run(tls, keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=local", "-ext", san, "-keystore", "server.p12", "-storetype", "PKCS12", "-storepass", PASS);
        run(tls, keytool, "-exportcert", "-alias", "local", "-keystore", "server.p12", "-storepass", PASS, "-file", "server.cer");
        run(tls, keytool, "-importcert", "-noprompt", "-alias", "local", "-file", "server.cer", "-keystore", "trust.p12",
                "-storetype", "PKCS12", "-storepass", PASS);
    }

    static void run(Path dir, String... cmd) throws Exception {
        if (new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }

    static void serve(Path tls, String ip, String[] roots) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(tls.resolve("server.p12"))) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try (exchange) {
                String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
                Path file = null;
                for (String root : roots) {
                    Path p = Paths.get(root, host, exchange.getRequestURI().getPath()).normalize();
                    if (p.startsWith(Paths.get(root).normalize()) && Files.isRegularFile(p)) { file = p; break; }
                }
                if (file == null) { exchange.sendResponseHeaders(404, -1); return; }
                byte[] body = Files.readAllBytes(file);
                String name = file.getFileName().toString();
                // Only .png and .json get their own type; anything else, a JPEG included, goes out
                // as text/html, where i.imgur.com sends image/jpeg for one.
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json" : "text/html";
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") && text.contains("\"records\"")) {
                    body = page(text, exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                    type = "application/json";
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
        });
        server.start();
    }

    /** The records from the query's offset on, PAGE at most, and the next offset while more remain. */
    static String page(String json, String query) {
        int start = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("offset=")) start = Integer.parseInt(pair.substring(7));
        }
        List<String> records = new ArrayList<>();
        int i = json.indexOf('[', json.indexOf("\"records\"")), depth = 0, from = -1;
        boolean inString = false;
        for (i++; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' && depth++ == 0) {
                from = i;
            } else if (c == '}' && --depth == 0) {
                records.add(json.substring(from, i + 1));
            } else if (c == ']' && depth == 0) {
                break;
            }
        }
        int end = Math.min(records.size(), start + PAGE);
        String out = "{\"records\":[" + String.join(",", records.subList(Math.min(start, end), end)) + "]";
        return out + (end < records.size() ? ",\"offset\":\"" + end + "\"}" : "}");
    }
}

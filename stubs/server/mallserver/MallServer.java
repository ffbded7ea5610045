// Stands in for the mall's API server (the app's backend): the JDK's HTTP server on 127.0.0.1, answering from Store.
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST path with a url-encoded (or multipart) body; the token in field or header "token". Answers
 * {status, errorCode, errorMsg, data}; status "1" on success. GET /files/... serves the stored uploads.
 * The seed is read from the system property "mall.seed", default stubs/server/seed.json.
 */
public class MallServer {
    public final Store store;
    private final HttpServer http;
    private final Api api;
    private final List<String> log = new ArrayList<>();

    private MallServer(HttpServer http) throws IOException {
        this.http = http;
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("mall.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
        store = new Store(seed.replace("{url}", url()));
        api = new Api(store, this);
    }

    /** Starts on 127.0.0.1 at this port (0: any free port). */
    public static MallServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MallServer server = new MallServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's log lines, e.g. the SMS codes ("SMS to 13800000004: 123456"). */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    synchronized void log(String line) {
        System.out.println(line);
        log.add(line);
    }

    public static void main(String[] args) throws IOException {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.log("mall server at " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] bytes = store.files.get(path);
            if (bytes == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            if (type == null) type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type != null ? type : "application/octet-stream", bytes);
            return;
        }
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String[] file = null;
        if (contentType.startsWith("multipart/")) {
            file = multipart(body, contentType, p);
        } else {
            form(utf8(body), p);
        }
        p.putIfAbsent("token", ex.getRequestHeaders().getFirst("token"));
        p.values().removeIf(v -> v == null || v.isEmpty() || v.equals("null"));
        Map<String, Object> reply = Api.out("status", "1", "errorCode", "", "errorMsg", "");
        try {
            synchronized (store) {
                reply.put("data", api.call(path, p, file));
            }
        } catch (Api.Fail f) {
            reply = Api.out("status", "0", "errorCode", f.code, "errorMsg", f.getMessage(), "data", new HashMap<>());
        } catch (NumberFormatException e) {
            reply = Api.out("status", "0", "errorCode", "1001", "errorMsg", "参数格式不正确", "data", new HashMap<>());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Api.out("status", "0", "errorCode", "500", "errorMsg", "服务器内部错误", "data", new HashMap<>());
        }
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String body, Map<String, String> p) {
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Puts the text parts into p; returns the first file part as {file name, bytes as ISO-8859-1 text}. */
    private static String[] multipart(String body, String contentType, Map<String, String> p) {
        String[] file = null;
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                if (file == null) file = new String[] {fileName.group(1), value};
            } else if (name.find()) {
                p.put(name.group(1), utf8(value));
            }
        }
        return file;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the internet the app reaches: one local HTTP server on 127.0.0.1 (ephemeral port) in
// front of AwsStandIn, FacebookStandIn, YouTubeStandIn, BandSiteStandIn and the image hosts that the
// data links (plain placeholder PNGs). With the system property standins.redirect=true, start() also
// sends every http/https URL of the JVM to it: http://127.0.0.1:<standins.port>/<original host><path?query>,
// opened with Android's own HttpURLConnection (com.android.okhttp), as the app gets it on a device.
//
// Data: <name>.json in stubs/data/, or in the folder the system property standins.data names (a file
// missing there counts as empty); read at start, changed by the app's writes and by put(name, json):
//   albums       [{id, name, description, created_time, from{id, name} (the page), cover_photo{id},
//                  photos[{id, name, created_time, updated_time, images[{height, width, source}]}]}]
//   videos       {"<channelId asked>": [search items {kind, id{kind, videoId|playlistId},
//                  snippet{channelId, title, description, publishedAt, thumbnails{medium{url}}}}]}
//   events       [{datetimeStart "yyyy-MM-dd HH:mm:ss", description, location, organizer, title}]
//   news         [{title, image, imageLarge, text}]  (images Base64 PNG text, text HTML)
//   diskografie  [{title, image}]
//   aktionen     [{title, text, image}]
//   poll         [{questionId, title, answer1..answer6, value1..value6}]  (the DynamoDB table, strings)
//   endpoints    {"<Pinpoint endpoint id>": "<push address>"}  (the registered devices)
//   pushes       [{id, title, message, to[addresses]}]  (what UrsprungBuamPush sent)
package standin;

import com.android.okhttp.HttpHandler;
import com.android.okhttp.OkUrlFactory;
import com.android.okhttp.internal.huc.HttpURLConnectionImpl;
import com.android.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandIns {

    private static final String[] NAMES = {"albums", "videos", "events", "news", "diskografie", "aktionen", "poll", "endpoints", "pushes"};
    private static final Map<String, String> data = new HashMap<>();
    private static final Map<String, Integer> calls = new HashMap<>();
    private static HttpServer server;

    /** Starts this class loader's server once, points standins.port at it and installs the redirect when asked. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            String dir = System.getProperty("standins.data", "stubs/data");
            for (String name : NAMES) {
                Path file = Paths.get(dir, name + ".json");
                data.put(name, Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                        : name.equals("videos") || name.equals("endpoints") ? "{}" : "[]");
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandIns::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standins");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty("standins.port", String.valueOf(server.getAddress().getPort()));
        if ("true".equals(System.getProperty("standins.redirect")) && System.getProperty("standins.redirected") == null) {
            System.setProperty("standins.redirected", "true");
            redirect();
        }
    }

    /** Replaces the data named name (see the list above) with json. */
    public static synchronized void put(String name, String json) {
        data.put(name, json);
    }

    /** The data named name as it is now. */
    public static synchronized String get(String name) {
        return data.get(name);
    }

    /** How often the Lambda function was invoked. */
    public static synchronized int calls(String function) {
        return calls.getOrDefault(function, 0);
    }

    static synchronized void called(String function) {
        calls.merge(function, 1, Integer::sum);
    }

    private static void redirect() throws IOException {
        // made before the factory is installed, so URLs built on it keep the JDK's own handler
        final URL base = new URL("http://127.0.0.1/");
        final OkUrlFactory android = HttpHandler.createHttpOkUrlFactory(Proxy.NO_PROXY);
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        URL to = new URL(base, "//127.0.0.1:" + System.getProperty("standins.port") + "/" + u.getHost() + u.getFile());
                        HttpURLConnectionImpl c = (HttpURLConnectionImpl) android.open(to);
                        return protocol.equals("https") ? new HttpsURLConnectionImpl(c) : c;
                    }

                    @Override
                    protected InetAddress getHostAddress(URL u) {
                        return null;
                    }

                    @Override
                    protected int getDefaultPort() {
                        return protocol.equals("https") ? 443 : 80;
                    }
                });
    }

    private static void handle(HttpExchange x) throws IOException {
        String[] p = x.getRequestURI().getRawPath().split("/", 3);
        String host = p.length > 1 ? p[1] : "";
        String path = "/" + (p.length > 2 ? p[2] : "");
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (host.endsWith(".amazonaws.com")) {
                AwsStandIn.handle(x, host, path, body);
            } else if (host.equals("graph.facebook.com")) {
                FacebookStandIn.handle(x, path, q);
            } else if (host.equals("www.googleapis.com") && path.equals("/youtube/v3/search")) {
                YouTubeStandIn.search(x, q);
            } else if (host.equals("band.example") && path.equals("/index.php")) {
                BandSiteStandIn.handle(x, q, form(body));
            } else if (x.getRequestMethod().equals("GET") && linked(host)) {
                send(x, 200, "image/png", png(path));
            } else {
                send(x, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(x, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized boolean linked(String host) {
        for (String json : data.values()) {
            if (json.replace("\\/", "/").contains("//" + host + "/")) {
                return true;
            }
        }
        return false;
    }

    /** A plain 160x120 image in a colour of its own path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[160 * 120];
        Arrays.fill(pixels, 0x404040 + (path.hashCode() & 0x7f7f7f));
        image.setRGB(0, 0, 160, 120, pixels, 0, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Parses a query string or form body (null: none). */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    static String query(Map<String, String> m) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            s.append(s.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return s.toString();
    }

    static void json(HttpExchange x, int code, Object json) throws IOException {
        send(x, code, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }
}

/*
 * Replacement server standing in for the app's servers: radio API (api.station-hub.example/radio/api/),
 * gestion API (api.app-manager.example/gestion/), privacy page (privacy.example), ICY streams
 * (stream.station-hub.example), generated PNG images (img.station-hub.example) and TargetSpot
 * (api.tsbluebox.com, gives no ad). HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, routed by Host header.
 * Every answer is computed from the request, stubs/data.json and per-device state kept in memory.
 * Files in stubs/: data.json (stations, categories, cities, songs,
 * gestion parameters, privacy HTML); hosts (jdk.net.hosts.file: the host names -> 127.0.0.1);
 * tls/server.p12 (PKCS12 key + self-signed cert with SANs for all hosts, password "stubstubs");
 * tls/trust.p12 (PKCS12 truststore holding that cert, for -Djavax.net.ssl.trustStore).
 * Plain sockets instead of com.sun.net.httpserver: that one rewrites header names ("Icy-metaint"),
 * and the JDK client's header map needs the lowercase "icy-metaint".
 * Start: java -Djdk.net.hosts.file=stubs/hosts -cp <gson.jar>:<classes> com.selridex.stubs.StubServer
 */
package com.selridex.stubs;

import com.google.gson.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

/**
 * Answers HTTP and HTTPS requests for the app's back ends from one process. start() loads
 * data.json and the TLS key once, then one accept thread per socket hands each connection to a
 * daemon pool. handle() parses the request line, headers and query or form parameters, then either
 * streams endless audio or calls route() under the class lock; route() picks a handler by Host.
 * Handlers read and change the shared static likes, plays, streamErrors, promoClicks and seq, and
 * list answers depend on them: likes raise popularity and mark favourites, while plays drive the
 * RECENT and DISCOVER orders.
 */
public class StubServer {
    /** Tests may set this: the radio API answers 500. */
    public static volatile boolean failRadioApi;
    /** Recorded per-device state: likes, plays (radio -> sequence of its last stream/ok), reports, clicks. */
    public static final Map<String, Set<Integer>> likes = new HashMap<>();
    /**
     * Device id to radio id to the seq value stamped at its last stream/ok; a larger stamp means a
     * more recent play.
     */
    public static final Map<String, Map<Integer, Long>> plays = new HashMap<>();
    /**
     * streamErrors holds "device radio type stream" strings; promoClicks holds the fourth gestion
     * path segment and the campaign id, space separated.
     */
    public static final List<String> streamErrors = new ArrayList<>(), promoClicks = new ArrayList<>();

    static final String DIR = "stubs";
    /**
     * PAGE is the page size of list answers; METAINT is the number of audio bytes between two
     * stream metadata blocks.
     */
    static final int PAGE = 20, METAINT = 8192;
    static final Gson GSON = new Gson();
    /**
     * Daemon threads, so open streams never keep the JVM alive; the pool grows as needed because
     * stream() holds its thread until the client closes.
     */
    static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    static boolean started;
    /**
     * Counter bumped once per stream/ok, giving the play order used by RECENT.
     */
    static long seq;
    /**
     * Filled by start() and only read afterwards.
     */
    static JsonObject data;
    static List<JsonObject> radios, villes;
    static List<String> songs;
    /**
     * Generated PNG bytes keyed by request path, so repeated requests get identical bytes without
     * redrawing.
     */
    static final Map<String, byte[]> images = new HashMap<>();

    /**
     * A complete answer: status code, content type and body bytes.
     */
    record Resp(int code, String type, byte[] body) {}

    /**
     * Synchronized and guarded by started, so repeated calls do nothing; if a step fails with any
     * exception other than BindException, started stays false and a later call retries.
     */
    public static synchronized void start() {
        if (started) return;
        try {
            // data.json is parsed before any bind, so even when the ports are taken the handlers
            // have their data.
            data = JsonParser.parseString(Files.readString(Path.of(DIR, "data.json"))).getAsJsonObject();
            radios = objects("RADIOS");
            villes = objects("VILLES");
            songs = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("SONGS")) songs.add(e.getAsString());
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            // The same password unlocks the keystore and the key inside it.
            char[] pw = "stubstubs".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(DIR, "tls", "server.p12"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // No trust managers: the server asks for no client certificate.
            ssl.init(kmf.getKeyManagers(), null, null);
            // Backlog of 100, bound to the loopback address only.
            ServerSocket http = new ServerSocket(80, 100, lo);
            ServerSocket https;
            try { https = ssl.getServerSocketFactory().createServerSocket(443, 100, lo); }
            catch (IOException e) { http.close(); throw e; }
            listen(http);
            listen(https);
        } catch (BindException e) {
            System.err.println("StubServer: ports 80/443 busy, assuming a stub server already runs: " + e);
        } catch (Exception e) {
            throw new IllegalStateException("StubServer failed to start", e);
        }
        // Also reached after a BindException, so a second server is never tried.
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("StubServer on 127.0.0.1:80 and :443");
        // The accept threads are daemons, so main blocks on a latch that is never counted down to
        // keep the JVM running.
        new CountDownLatch(1).await();
    }

    /**
     * Copies one top-level array of data.json as objects; it throws if the key is absent or an
     * element is not an object.
     */
    static List<JsonObject> objects(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    static void listen(ServerSocket ss) {
        Thread t = new Thread(() -> {
            // An IOException from accept is ignored and the loop tries again; the loop ends only
            // once the socket is closed.
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    POOL.execute(() -> handle(s));
                } catch (IOException ignored) { }
            }
        }, "stub-accept-" + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static void handle(Socket s) {
        // The try-with-resources closes the socket once the answer is sent or the stream loop
        // ends.
        try (s) {
            // A 30 second read timeout frees the thread when a client stops sending.
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String first = line(in);
            // A request line needs at least a method and a target; without them the connection
            // closes with no answer.
            if (first == null || first.split(" ").length < 2) return;
            Map<String, String> h = new HashMap<>();
            // Header names are lowercased and a repeated header keeps its last value.
            for (String l; (l = line(in)) != null && !l.isEmpty(); ) {
                int i = l.indexOf(':');
                if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
            }
            // The port is stripped from Host, so "a.b:8080" routes as "a.b".
            String target = first.split(" ")[1], host = h.getOrDefault("host", "").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            int qi = target.indexOf('?');
            String path = qi < 0 ? target : target.substring(0, qi);
            Map<String, String> q = new HashMap<>();
            if (qi >= 0) params(target.substring(qi + 1), q);
            int len = Integer.parseInt(h.getOrDefault("content-length", "0"));
            // Body bytes are read as Latin-1, one char per byte, then decoded as form parameters;
            // a body key overwrites a query key of the same name.
            if (len > 0) params(new String(in.readNBytes(len), StandardCharsets.ISO_8859_1), q);
            // Streams skip the class lock because they run until the client leaves; substring(8)
            // drops "/stream/".
            if (host.equals("stream.station-hub.example") && path.startsWith("/stream/")) {
                stream(out, path.substring(8), "1".equals(h.get("icy-metadata")));
                return;
            }
            Resp r;
            try {
                // The lock serialises every handler, so the shared maps and seq change one request
                // at a time.
                synchronized (StubServer.class) { r = route(host, path, q); }
                if (r == null) r = error(404, "unknown route " + host + path);
            } catch (RuntimeException e) {
                // Missing parameters (null), bad numbers, unknown radios or campaigns and unknown
                // orders all surface here as a 400.
                r = error(400, "bad request: " + e.getMessage());
            }
            // A bad Content-Length or a malformed percent escape fails before this point, so the
            // connection closes with no answer.
            send(out, r);
        } catch (Exception e) {
            // client went away or spoke no HTTP: nothing to answer
        }
    }

    static void send(OutputStream out, Resp r) throws IOException {
        // The reason phrase is "OK" or "Error"; "Connection: close" matches the
        // one-request-per-socket handling.
        out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type
                + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.append((char) c);
        // Null only at end of stream with nothing read; an empty string marks the end of the
        // headers.
        return c == -1 && b.length() == 0 ? null : b.toString();
    }

    static void params(String s, Map<String, String> q) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            // A pair with no '=' maps its key to ""; a repeated key keeps its last value.
            q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    /**
     * Form decoding also turns '+' into a space, and seg() uses it on path segments too.
     */
    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Pure ASCII bodies (non-ASCII as JSON or HTML escapes), so any client charset reads them right. */
    static byte[] ascii(String s, String esc) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format(esc, (int) c));
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static Resp json(Object o) { return new Resp(200, "application/json; charset=utf-8", ascii(GSON.toJson(o), "\\u%04x")); }

    static Resp error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ERROR", true);
        o.addProperty("ERROR_MESSAGE", message);
        o.addProperty("ERROR_CODE", code);
        Resp r = json(o);
        // The body keeps the JSON error fields while the HTTP status becomes the given code.
        return new Resp(code, r.type, r.body);
    }

    static Resp ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ERROR", false);
        return json(o);
    }

    // ---------------------------------------------------------------- routes

    static Resp route(String host, String path, Map<String, String> q) throws IOException {
        // An unknown host returns null, which handle() answers with 404.
        switch (host) {
            case "api.station-hub.example":
                if (!path.startsWith("/radio/api/")) return null;
                // Checked before the path is parsed, so every radio API path answers 500 while the
                // switch is on.
                if (failRadioApi) return error(500, "radio API down (test switch)");
                // substring(11) drops "/radio/api/".
                return radioApi(seg(path.substring(11)), q);
            case "api.app-manager.example":
                if (!path.startsWith("/gestion/")) return null;
                // substring(9) drops "/gestion/".
                return gestion(seg(path.substring(9)));
            case "privacy.example":
                if (!path.equals("/")) return null;
                return new Resp(200, "text/html; charset=utf-8", ascii("<html><body>" + data.get("PRIVACY").getAsString()
                        + "</body></html>", "&#%d;"));
            case "img.station-hub.example":
                return image(path);
            case "api.tsbluebox.com":
                if (!path.startsWith("/vast/3.0")) return null;
                JsonObject o = new JsonObject();   // no ad: empty Ads, no error
                o.addProperty("Version", "3.0");
                o.add("Ads", new JsonArray());
                return json(o);
            default:
                return null;
        }
    }

    static String[] seg(String p) {
        // The -1 limit keeps trailing empty segments, so a trailing slash adds a segment and
        // changes the count checked by is().
        String[] s = p.split("/", -1);
        for (int i = 0; i < s.length; i++) s[i] = dec(s[i]);
        return s;
    }

    static boolean is(String[] p, int n, String... head) {
        // The count must match exactly and the segment right after the head must be "ANDROID"; for
        // example "like/add/ANDROID/12/dev" matches is(p, 5, "like", "add") with radio 12 in p[3]
        // and device "dev" in p[4].
        if (p.length != n || !"ANDROID".equals(p[head.length])) return false;
        for (int i = 0; i < head.length; i++) if (!head[i].equals(p[i])) return false;
        return true;
    }

    static Resp radioApi(String[] p, Map<String, String> q) {
        // p[2] is the device and p[5] the page number; p[3] and p[4] are not read.
        if (is(p, 6, "list_light_v2")) return json(list(p[2], Integer.parseInt(p[5]), q));
        if (is(p, 5, "like", "add") || is(p, 5, "like", "remove")) {
            int id = radio(p[3]);
            // The set is created even for a remove, and removing an id that is not liked is a
            // no-op.
            Set<Integer> l = likes.computeIfAbsent(p[4], k -> new HashSet<>());
            if (p[1].equals("add")) l.add(id); else l.remove(id);
            return ok();
        }
        if (is(p, 5, "categories")) {
            JsonObject o = new JsonObject();
            o.add("CATEGORIES", data.get("CATEGORIES"));
            return json(o);
        }
        if (is(p, 5, "ville", "nearest")) {
            // A missing lat or lng throws a NullPointerException, answered with 400.
            double lat = Math.toRadians(Double.parseDouble(q.get("lat"))), lng = Math.toRadians(Double.parseDouble(q.get("lng")));
            // Only the haversine term under the square root is compared; it grows with distance,
            // so the minimum is still the nearest town. With no towns, get() throws and the answer
            // is 400.
            return json(villes.stream().min(Comparator.comparingDouble(v -> {   // great-circle (haversine)
                double la = Math.toRadians(v.get("LAT").getAsDouble()), dl = Math.toRadians(v.get("LNG").getAsDouble()) - lng;
                return Math.pow(Math.sin((la - lat) / 2), 2) + Math.cos(lat) * Math.cos(la) * Math.pow(Math.sin(dl / 2), 2);
            })).get());
        }
        if (is(p, 6, "ville", "search")) {
            String s = norm(q.get("search"));
            JsonObject o = new JsonObject();
            // Matches towns whose normalised name contains the normalised search text; p[5] is the
            // page.
            o.add("VILLES", page(villes.stream().filter(v -> norm(str(v, "NOM")).contains(s)).collect(Collectors.toList()),
                    Integer.parseInt(p[5]), v -> v));
            return json(o);
        }
        if (is(p, 4, "itunes")) {
            String t = norm(q.get("titre"));
            // The match is on the whole normalised title and n is the 1-based index of the first
            // match, 0 when none; for example a titre of " ÉTÉ " matches the stored song "Été".
            int n = songs.stream().map(StubServer::norm).collect(Collectors.toList()).indexOf(t) + 1;
            JsonObject o = new JsonObject();
            o.addProperty("FOUND", n > 0);
            o.addProperty("IMAGE", n > 0 ? "http://img.station-hub.example/song/" + n + ".png" : "");
            o.addProperty("LINK_HTTP", n > 0 ? "https://music.example/song/" + n : "");
            o.addProperty("TITRE", n > 0 ? songs.get(n - 1) : "");
            return json(o);
        }
        if (is(p, 5, "stream", "ok")) {
            // Overwrites any earlier stamp, so only the latest play of a radio counts.
            plays.computeIfAbsent(p[4], k -> new HashMap<>()).put(radio(p[3]), ++seq);
            return ok();
        }
        if (is(p, 5, "stream", "error")) {
            // Missing type or stream parameters are recorded as empty strings.
            streamErrors.add(p[4] + " " + radio(p[3]) + " " + q.getOrDefault("type", "") + " " + q.getOrDefault("stream", ""));
            return ok();
        }
        return null;
    }

    static JsonObject list(String dev, int page, Map<String, String> q) {
        String search = norm(q.get("search")), ville = q.getOrDefault("ville", "");
        // A non-empty search forces POPULAR whatever order was asked.
        String order = search.isEmpty() ? q.getOrDefault("order", "POPULAR") : "POPULAR";
        // filtreCat of 0 or below means no category filter.
        int cat = Integer.parseInt(q.getOrDefault("filtreCat", "0"));
        // The read-only empty defaults keep an unknown device from gaining map entries.
        Set<Integer> lk = likes.getOrDefault(dev, Set.of());
        Map<Integer, Long> pl = plays.getOrDefault(dev, Map.of());
        Comparator<JsonObject> byId = Comparator.comparingInt(StubServer::id);
        Comparator<JsonObject> pop = Comparator.comparingInt(StubServer::popularity);
        Stream<JsonObject> s = radios.stream()
                .filter(r -> norm(str(r, "NOM")).contains(search))
                .filter(r -> cat <= 0 || r.get("CAT").getAsInt() == cat)
                .filter(r -> !"1".equals(q.get("liked")) || lk.contains(id(r)))
                .filter(r -> ville.isEmpty() ? !order.equals("LOCAL") : str(r, "VILLE").equals(ville));
        switch (order) {
            case "POPULAR": case "LOCAL": s = s.sorted(pop.reversed().thenComparing(byId)); break;
            case "FAVORIS": s = s.filter(r -> lk.contains(id(r))).sorted(pop.reversed().thenComparing(byId)); break;
            // Sorting by the negated stamp puts the most recently played radio first.
            case "RECENT": s = s.filter(r -> pl.containsKey(id(r))).sorted(Comparator.comparingLong(r -> -pl.get(id(r)))); break;
            // ADDED is compared as text, latest first, with ties broken by id.
            case "NOUVEAUTE": s = s.sorted(Comparator.comparing((JsonObject r) -> str(r, "ADDED")).reversed().thenComparing(byId)); break;
            // Only radios this device has never played, least popular first.
            case "DISCOVER": s = s.filter(r -> !pl.containsKey(id(r))).sorted(pop.thenComparing(byId)); break;
            default: throw new IllegalArgumentException("order " + order);
        }
        JsonObject o = new JsonObject();
        o.add("RADIOS", page(s.collect(Collectors.toList()), page, r -> radioJson(r, lk)));
        // Counts every radio the device likes, whatever the filters or page.
        o.addProperty("NB_RADIOS_LIKED", radios.stream().filter(r -> lk.contains(id(r))).count());
        return o;
    }

    static <T> JsonArray page(List<T> all, int page, Function<T, JsonElement> f) {
        // -1 asks for everything; 0 and numbers below -1 are rejected with 400.
        if (page < 1 && page != -1) throw new IllegalArgumentException("page " + page);
        JsonArray a = new JsonArray();
        // With 45 items, page 2 gives indexes 20 to 39 and page 3 gives 40 to 44; a page past the
        // end gives an empty array.
        int from = page == -1 ? 0 : (page - 1) * PAGE, to = page == -1 ? all.size() : Math.min(all.size(), from + PAGE);
        for (int i = from; i < to; i++) a.add(f.apply(all.get(i)));
        return a;
    }

    static JsonObject radioJson(JsonObject r, Set<Integer> lk) {
        int id = id(r);
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        // ID_INTERNE repeats the radio id.
        o.addProperty("ID_INTERNE", id);
        o.addProperty("NOM", str(r, "NOM"));
        JsonArray st = new JsonArray();
        st.add("http://stream.station-hub.example/stream/" + id);
        o.add("STREAMS", st);
        // Titles are allowed unless the stored radio sets TITRE to false.
        o.addProperty("getTitreAllowed", !r.has("TITRE") || r.get("TITRE").getAsBoolean());
        o.addProperty("URL_IMAGE", "http://img.station-hub.example/logo/" + id + ".png");
        o.addProperty("URL_IMAGE_MINI", "http://img.station-hub.example/logo/" + id + ".png");
        o.addProperty("BITRATE", r.get("BITRATE").getAsInt());
        o.addProperty("CATEGORIE", category(r.get("CAT").getAsInt()));
        // FAV reflects the likes of the requesting device only.
        o.addProperty("FAV", lk.contains(id));
        return o;
    }

    static String category(int id) {
        for (JsonElement c : data.getAsJsonArray("CATEGORIES"))
            if (c.getAsJsonObject().get("ID").getAsInt() == id) return str(c.getAsJsonObject(), "LIBELLE");
        // An unknown category id gives an empty label.
        return "";
    }

    static Resp gestion(String[] p) {
        if (is(p, 5, "param")) return json(data.get("PARAM"));
        if (is(p, 5, "autopromo", "click")) {
            JsonObject param = data.getAsJsonObject("PARAM");
            List<JsonElement> camps = new ArrayList<>();
            param.getAsJsonArray("CAMPAGNES").forEach(camps::add);
            if (param.has("autopromo_partenaire")) camps.add(param.get("autopromo_partenaire"));
            // The id must be that of one of CAMPAGNES or of autopromo_partenaire, else the answer
            // is 400.
            if (camps.stream().noneMatch(c -> str(c.getAsJsonObject(), "ID").equals(p[4])))
                throw new IllegalArgumentException("campaign " + p[4]);
            promoClicks.add(p[3] + " " + p[4]);
            return ok();
        }
        return null;
    }

    static Resp image(String path) throws IOException {
        String[] p = path.split("/");
        // The split of "/logo/7.png" gives "", "logo", "7.png", so exactly three parts are
        // required.
        if (p.length != 3 || !p[2].matches("\\d+\\.png") || !List.of("logo", "song", "promo").contains(p[1])) return null;
        int n = Integer.parseInt(p[2].substring(0, p[2].length() - 4));
        // Called only for its check: an unknown radio logo throws, which answers 400 rather than
        // 404.
        if (p[1].equals("logo")) radio(String.valueOf(n));
        // Song images exist only for numbers 1 to the song count, matching what itunes hands out.
        if (p[1].equals("song") && (n < 1 || n > songs.size())) return null;
        byte[] png = images.get(path);
        if (png == null) {   // solid colour computed from kind and id
            BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
            // % 1f keeps only the fractional part, so the integer added first drops out and the
            // golden-ratio step spreads neighbouring ids apart: n = 1 gives a hue near 0.618 and n
            // = 2 a hue near 0.236.
            int rgb = Color.HSBtoRGB(((p[1].hashCode() & 0xff) + n * 0.618034f) % 1f, 0.6f, 0.85f);
            for (int y = 0; y < 128; y++) for (int x = 0; x < 128; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            images.put(path, png = b.toByteArray());
        }
        return new Resp(200, "image/png", png);
    }

    // ---------------------------------------------------------------- ICY stream

    /** Endless silent MP3; with Icy-MetaData: 1, a StreamTitle block after every METAINT audio bytes. */
    static void stream(OutputStream out, String id, boolean icy) throws IOException, InterruptedException {
        JsonObject r;
        // Only the lookup takes the lock; the endless loop below runs without it so other requests
        // are not blocked.
        synchronized (StubServer.class) {
            r = radios.stream().filter(x -> String.valueOf(id(x)).equals(id)).findFirst().orElse(null);
        }
        if (r == null) {
            send(out, error(404, "unknown stream " + id));
            return;
        }
        int kbps = r.get("BITRATE").getAsInt();
        // Header names are written lowercase, and icy-metaint is sent only when the client asked
        // for metadata.
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nCache-Control: no-cache\r\nConnection: close\r\nicy-br: "
                + kbps + "\r\n" + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        byte[] frame = new byte[417];   // MPEG-1 layer III, 128 kbps, 44.1 kHz, silent
        // Only the four header bytes are set; the rest of the frame stays zero.
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0x64;
        byte[] audio = new byte[METAINT];
        for (long pos = 0; ; ) {
            // pos carries on across chunks, so frames stay aligned even though 8192 is not a
            // multiple of 417.
            for (int i = 0; i < METAINT; i++) audio[i] = frame[(int) (pos++ % frame.length)];
            out.write(audio);
            if (icy) {
                // The title is recomputed for each block, so a song change shows at the next
                // block.
                byte[] t = ("StreamTitle='" + title(id(r)) + "';").getBytes(StandardCharsets.UTF_8);
                // The length byte counts 16-byte units: a 30-byte text gives l = 2 and a 33-byte
                // block padded with zeros.
                int l = (t.length + 15) / 16;
                byte[] block = new byte[1 + l * 16];
                block[0] = (byte) l;
                System.arraycopy(t, 0, block, 1, t.length);
                out.write(block);
            }
            out.flush();   // throws once the client has closed: the loop ends
            // The pause matches the bitrate: 8192 bytes * 8 / 128 kbps = 512 ms per chunk.
            Thread.sleep(METAINT * 8L / kbps);
        }
    }

    /** The station's current song: changes every minute, each station at its own place in the list. */
    public static String title(int radioId) {
        // For example radio 3, with a minute count m and 10 songs, gives index (21 + m) % 10.
        return songs.get((int) ((radioId * 7L + System.currentTimeMillis() / 60000) % songs.size()));
    }

    // ---------------------------------------------------------------- data helpers

    static int radio(String id) {
        int n = Integer.parseInt(id);
        // A non-numeric id throws NumberFormatException, itself an IllegalArgumentException, so
        // both cases give 400.
        if (radios.stream().noneMatch(r -> id(r) == n)) throw new IllegalArgumentException("radio " + id);
        return n;
    }

    static int id(JsonObject r) { return r.get("ID").getAsInt(); }

    static int popularity(JsonObject r) {
        int id = id(r);
        // The stored POP plus one for each device that likes the radio, so likes from any device
        // move its rank for all.
        return r.get("POP").getAsInt() + (int) likes.values().stream().filter(l -> l.contains(id)).count();
    }

    /**
     * A missing key reads as an empty string.
     */
    static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    static String norm(String s) {
        // Null becomes "" and accents are stripped after NFD; for example "  Radio  Été " becomes
        // "radio ete". An empty result is contained in every name, so it filters nothing out.
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
    }
}

package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the registration and recognition servers, which can't be had here. It registers
 * devices, recognizes recorded audio by comparing how loud it is over time with the reference
 * recordings of a small catalogue, and serves the catalogue's album art. Settings (system
 * properties): port (18461, the JAD's), carrier (the carrier id it gives, 310) and catalogue
 * (the folder of songs, stubs/catalogue).
 */
public final class Server {
    /** Audio is compared in frames of this many seconds. */
    private static final double FRAME = 0.05;
    /** The least correlation of two loudness curves that counts as a match. */
    private static final double MATCH = 0.7;

    private final HttpServer http;
    private final String carrier;
    private final Map<String, Properties> songs = new HashMap<String, Properties>();
    private final Map<String, double[]> references = new HashMap<String, double[]>();
    private final File catalogue;
    /** The uids given so far, one a registration. */
    private final List<String> uids = new ArrayList<String>();
    private int preloads;

    public Server(int port, File catalogue, String carrier) throws Exception {
        this.catalogue = catalogue;
        this.carrier = carrier;
        File[] files = catalogue.listFiles();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (name.endsWith(".properties")) {
                String id = name.substring(0, name.length() - ".properties".length());
                Properties song = new Properties();
                InputStream in = new FileInputStream(files[i]);
                try {
                    song.load(in);
                } finally {
                    in.close();
                }
                songs.put(id, song);
                references.put(id, loudness(Files.readAllBytes(new File(catalogue, id + ".wav").toPath())));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/register", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                register(exchange);
            }
        });
        http.createContext("/recognize", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                recognize(exchange);
            }
        });
        http.createContext("/art/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                art(exchange);
            }
        });
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("port", 18461).intValue();
        new Server(port, new File(System.getProperty("catalogue", "stubs/catalogue")),
                System.getProperty("carrier", "310")).start();
        System.out.println("Listening on 127.0.0.1:" + port);
    }

    /** Either method: this host sends the registrar's GET as a POST with an empty body. */
    private void register(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        String model = agent != null && agent.startsWith("MOT-") && agent.indexOf('/') > 0
                ? agent.substring(4, agent.indexOf('/')) : "unknown";
        String uid;
        synchronized (uids) {
            uid = "U" + (uids.size() + 1000);
            uids.add(uid);
        }
        reply(exchange, "<registration><device>" + model + "</device><carrier>" + carrier
                + "</carrier><uid>" + uid + "</uid></registration>");
    }

    private void recognize(HttpExchange exchange) throws IOException {
        byte[] audio = read(exchange.getRequestBody());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (!query.containsKey("preload")) {
            synchronized (this) {
                exchange.getResponseHeaders().set("preload-id", "PL" + (++preloads));
            }
        }
        String id = match(audio);
        StringBuilder xml = new StringBuilder("<RESULT>");
        if (id != null) {
            Properties song = songs.get(id);
            String here = "http://" + exchange.getRequestHeaders().getFirst("Host");
            element(xml, "ALBUM", song.getProperty("album"));
            element(xml, "ARTIST", song.getProperty("artist"));
            element(xml, "TRACK_TITLE", song.getProperty("title"));
            element(xml, "ALBUM_ART", here + "/art/" + id + ".png");
            String[] links = {"SUBSCRIPTION", "subscription", "WALLPAPER", "wallpaper", "RINGER", "ringer",
                "RECOMMEND", "recommend", "SMS_MESSAGE", "sms"};
            for (int i = 0; i < links.length; i += 2) {
                String value = song.getProperty(links[i + 1], "null");
                element(xml, links[i], value.startsWith("/") ? here + value : value);
            }
        }
        reply(exchange, xml.append("</RESULT>").toString());
    }

    private void art(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/art/".length());
        File png = new File(catalogue, name);
        if (!name.endsWith(".png") || name.indexOf('/') >= 0 || !png.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(png.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The catalogue song whose reference sounds most like the audio somewhere along it, or null. */
    String match(byte[] audio) {
        double[] clip;
        try {
            clip = loudness(audio);
        } catch (Exception notAudio) {
            return null;
        }
        String best = null;
        double bestScore = MATCH;
        for (Map.Entry<String, double[]> reference : references.entrySet()) {
            double[] ref = reference.getValue();
            for (int offset = 0; offset + clip.length <= ref.length; offset++) {
                double score = correlation(clip, ref, offset);
                if (score > bestScore) {
                    bestScore = score;
                    best = reference.getKey();
                }
            }
        }
        return best;
    }

    /** The loudness (RMS) of each frame of a WAV recording. */
    static double[] loudness(byte[] wav) throws Exception {
        AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
        AudioFormat format = in.getFormat();
        AudioFormat pcm = new AudioFormat(format.getSampleRate(), 16, 1, true, false);
        byte[] data = read(AudioSystem.getAudioInputStream(pcm, in));
        int frame = (int) (format.getSampleRate() * FRAME);
        double[] frames = new double[data.length / 2 / frame];
        for (int f = 0; f < frames.length; f++) {
            double sum = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) {
                double sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
                sum += sample * sample;
            }
            frames[f] = Math.sqrt(sum / frame);
        }
        return frames;
    }

    /** Pearson correlation of the clip with the reference from the offset on: gain does not count. */
    static double correlation(double[] clip, double[] ref, int offset) {
        int n = clip.length;
        double meanClip = 0, meanRef = 0;
        for (int i = 0; i < n; i++) {
            meanClip += clip[i] / n;
            meanRef += ref[offset + i] / n;
        }
        double both = 0, clipSquares = 0, refSquares = 0;
        for (int i = 0; i < n; i++) {
            double a = clip[i] - meanClip, b = ref[offset + i] - meanRef;
            both += a * b;
            clipSquares += a * a;
            refSquares += b * b;
        }
        return clipSquares == 0 || refSquares == 0 ? 0 : both / Math.sqrt(clipSquares * refSquares);
    }

    private static void element(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        String[] pairs = raw == null ? new String[0] : raw.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int equals = pairs[i].indexOf('=');
            if (equals > 0) {
                values.put(pairs[i].substring(0, equals), URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}

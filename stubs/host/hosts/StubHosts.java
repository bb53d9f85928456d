// Stand-in for the two outside hosts that the code names: www.wallpapers.example (HTTPS), which
// serves the files under stubs/wallpapers, and logapi.example (HTTP), the log API, which keeps what
// is posted to it in `received` and answers the ad configs under stubs/configs. One small server on
// 127.0.0.1, reached through the JVM's standard proxy settings; it ends TLS with a self-signed
// certificate for www.wallpapers.example that keytool makes and that the JVM takes as trust store.
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public final class StubHosts {
    private static final String WALLPAPERS = "www.wallpapers.example";
    private static final char[] PASSWORD = "stubhosts".toCharArray();

    /** The log API's posts: the path and each form field. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    /** Each request served, as "METHOD host/path status". */
    public static final List<String> served = new CopyOnWriteArrayList<>();
    /** Wallpaper paths answered with this body instead of the file; null answers 404. */
    public static final Map<String, String> overrides = Collections.synchronizedMap(new HashMap<>());

    private static ServerSocket server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        File store = new File("target/stub-hosts.p12");
        if (!store.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "wallpapers", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=" + WALLPAPERS, "-ext", "SAN=dns:" + WALLPAPERS,
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket, tls)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket, SSLContext tls) {
        try (Socket plain = socket) {
            Socket s = plain;
            String[] line = readLine(s.getInputStream()).split(" ");
            Map<String, String> headers = readHeaders(s.getInputStream());
            String host;
            if (line[0].equals("CONNECT")) {
                host = line[1].split(":")[0];
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                s.getOutputStream().flush();
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, 443, true);
                secure.setUseClientMode(false);
                s = secure;
                line = readLine(s.getInputStream()).split(" ");
                headers = readHeaders(s.getInputStream());
            } else {
                host = URI.create(line[1]).getHost();
                line[1] = URI.create(line[1]).getRawPath();
            }
            byte[] body = s.getInputStream().readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            answer(s.getOutputStream(), line[0], host, line[1], new String(body, StandardCharsets.UTF_8));
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void answer(OutputStream out, String method, String host, String path, String body)
            throws Exception {
        byte[] content = null;
        String type = "application/json";
        if (host.equals(WALLPAPERS) && method.equals("GET")) {
            File file = new File("stubs/wallpapers", path);
            if (overrides.containsKey(path)) {
                String override = overrides.get(path);
                content = override == null ? null : override.getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                content = Files.readAllBytes(file.toPath());
            }
            type = path.endsWith(".png") ? "image/png" : "text/plain";
        } else if (host.equals("logapi.example") && method.equals("POST") && path.startsWith("/api/optimize/")) {
            Map<String, String> form = new HashMap<>();
            form.put("path", path);
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], "UTF-8"),
                        field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
            }
            received.add(form);
            if (path.equals("/api/optimize/config")) {
                String appId = new JSONObject(form.get("header")).optString("appId");
                File configs = new File("stubs/configs", appId + ".json");
                content = configs.isFile() ? Files.readAllBytes(configs.toPath()) : "[]".getBytes();
            } else {
                content = "{\"status\":1,\"msg\":\"ok\"}".getBytes();
            }
        }
        int status = content == null ? 404 : 200;
        served.add(method + " " + host + path + " " + status);
        if (content == null) {
            content = "Not Found".getBytes();
            type = "text/plain";
        }
        // Every answer closes the connection, unlike the HTTP/1.1 default of keep-alive, so each
        // request needs its own connection.
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes());
        out.write(content);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }
}

// Stand-in for the app's server and for Qiniu's upload host: a test double that runs on this
// machine only (it listens on 127.0.0.1) and talks to no real service.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One in-memory HTTP server on 127.0.0.1: the app's backend (/api/..., /thumb, /apk, /page) and
 * Qiniu's upload host (POST /, /mkblk, /bput, /mkfile; GET /files/key serves what was stored).
 */
public class StubServer {
    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final String APK_TYPE = "application/vnd.android.package-archive";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[][] PAGES = {
            {"help", "帮助", "扫描设备上的二维码即可绑定设备；在“形象”页可以上传、同步和删除形象。"},
            {"user-agreement", "用户协议", "使用本应用即表示您同意遵守本协议的各项条款。"},
            {"privacy", "隐私政策", "我们仅收集提供服务所必需的手机号和设备信息，不会向第三方出售。"},
    };

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final QiniuHost mQiniu = new QiniuHost();
    private final Backend mBackend = new Backend(mQiniu);
    private HttpServer mServer;
    private ExecutorService mExecutor;

    /** Starts on 127.0.0.1:port (0 = a free port); reads the upgrade setting from system properties. */
    public synchronized StubServer start(int port) throws IOException {
        setUpgrade(Integer.getInteger("stub.upgrade.versionCode", 1),
                System.getProperty("stub.upgrade.versionName", "1.0.0"),
                Boolean.parseBoolean(System.getProperty("stub.upgrade.force", "false")));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    // Test helpers.
    public String lastCode(String mobile) { return mBackend.lastCode(mobile); }
    public void addUser(String mobile, String password) { mBackend.addUser(mobile, password); }
    public void setFigureLimit(int limit) { mBackend.setFigureLimit(limit); }
    public void setUpgrade(int code, String name, boolean force) { mBackend.setUpgrade(code, name, force); }
    public byte[] storedFile(String key) { return mQiniu.file(key); }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        System.out.println("[stub-server] listening on " + new StubServer().start(port).url());
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private void serve(HttpExchange ex) {
        try {
            log(ex.getRequestMethod() + " " + ex.getRequestURI());
            Reply reply;
            try {
                reply = route(new Req(ex));
            } catch (IllegalArgumentException e) { // a malformed query or path
                reply = Reply.text(400, "text/plain; charset=utf-8", "bad request: " + e.getMessage());
            }
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", reply.type);
            for (Map.Entry<String, String> e : reply.headers.entrySet()) h.set(e.getKey(), e.getValue());
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Reply route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/api/")) return mBackend.api(r);
        if (r.method.equals("GET")) {
            if (p.startsWith("/thumb/")) return found("image/png", mBackend.thumb(p.substring(7)));
            if (p.startsWith("/apk/")) return found(APK_TYPE, mBackend.apk(p.substring(5)));
            // Serving a stored upload back with GET /files/ plus its key is a shortcut of this
            // stub: Qiniu's upload host takes uploads but does not serve files back, and downloads
            // of a stored key come from the bucket's own download domain. Here the same server
            // also guesses the content type from the path's file extension and falls back to
            // application/octet-stream.
            if (p.startsWith("/files/")) {
                String type = URLConnection.guessContentTypeFromName(p);
                return found(type == null ? "application/octet-stream" : type, mQiniu.file(p.substring(7)));
            }
            for (String[] page : PAGES) {
                if (p.equals("/page/" + page[0])) {
                    return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head>"
                            + "<meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h1>" + page[1]
                            + "</h1><p>" + page[2] + "</p></body></html>");
                }
            }
        }
        boolean upload = p.equals("/") || p.startsWith("/mkblk/") || p.startsWith("/bput/") || p.startsWith("/mkfile/");
        if (r.method.equals("POST") && upload) return mQiniu.handle(r);
        return found(null, null);
    }

    private static Reply found(String type, byte[] body) {
        return body == null ? Reply.text(404, "text/plain; charset=utf-8", "not found") : new Reply(200, type, body);
    }

    /** A request, read whole. */
    static final class Req {
        final String method;
        final String path;
        final String base; // how the client reached us, e.g. http://10.0.2.2:8080
        final byte[] body;
        private final Map<String, String> mQuery = new HashMap<String, String>();
        private final Headers mHeaders;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath();
            mHeaders = ex.getRequestHeaders();
            String host = mHeaders.getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                String name = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                if (!kv.isEmpty()) mQuery.put(name, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            body = bos.toByteArray();
        }

        /** A query parameter, "" when absent. */
        String q(String name) {
            String v = mQuery.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            return mHeaders.getFirst(name);
        }

        String text() {
            return new String(body, UTF_8);
        }
    }

    /** A reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(UTF_8));
        }

        static Reply json(int status, Object value) {
            return text(status, "application/json; charset=utf-8", GSON.toJson(value));
        }

        /** The app's envelope {"code","desc","data"}. */
        static Reply envelope(int status, int code, String desc, Object data) {
            return json(status, map("code", code, "desc", desc, "data", data));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}

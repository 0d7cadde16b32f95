// Stand-in for the app's server and for Qiniu's upload host: a test double that runs on this
// machine only (it listens on 127.0.0.1) and talks to no real service.
package stub.server;

import static stub.server.StubServer.map;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

/**
 * Qiniu's upload host as qiniu-android-sdk 7.3.15 uses it: the form upload (POST / multipart with
 * token, key, file, crc32) and the v1 resumable upload (POST /mkblk/size, /bput/ctx/offset,
 * /mkfile/fsize/...; header "Authorization: UpToken token"). Only tokens from issueToken() pass.
 */
final class QiniuHost {
    static final String BUCKET = "hologram";
    static final int BLOCK_SIZE = 4 * 1024 * 1024;
    private static final Charset ISO = Charset.forName("ISO-8859-1");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    /** What a ctx stands for: a block (made by mkblk) and how many of its bytes were uploaded by then. */
    private static final class Ctx {
        final byte[] block;
        final int length;

        Ctx(byte[] block, int length) {
            this.block = block;
            this.length = length;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Long> mTokens = new LinkedHashMap<String, Long>(); // token -> deadline (s)
    private final Map<String, Ctx> mContexts = new LinkedHashMap<String, Ctx>();
    private final Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();

    /** A token of Qiniu's shape "ak:sign:urlsafe-base64(policy)", which the SDK parses (scope, deadline). */
    synchronized String issueToken() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"" + BUCKET + "\",\"deadline\":" + deadline + "}";
        String token = "stub-access-key:" + b64(random(20)) + ":" + b64(policy.getBytes(StubServer.UTF_8));
        mTokens.put(token, deadline);
        return token;
    }

    synchronized byte[] file(String key) {
        return mFiles.get(key);
    }

    synchronized Reply handle(Req r) {
        if (r.path.equals("/")) return form(r);
        String auth = r.header("Authorization");
        boolean authorized = auth != null && auth.startsWith("UpToken ") && valid(auth.substring(8).trim());
        if (!authorized) return error(401, "bad token");
        String[] s = r.path.substring(1).split("/");
        try {
            if (s[0].equals("mkblk") && s.length == 2) return mkblk(Integer.parseInt(s[1]), r.body, r.base);
            if (s[0].equals("bput") && s.length == 3) return bput(s[1], Integer.parseInt(s[2]), r.body, r.base);
            if (s[0].equals("mkfile") && s.length >= 2) return mkfile(s, r.text());
        } catch (IllegalArgumentException e) { // a bad number or base64 text in the path
            return error(400, "invalid argument");
        }
        return error(404, "no such api");
    }

    private boolean valid(String token) {
        // Only tokens from issueToken that are not past their deadline pass, so the random sign
        // part is never checked here, whereas Qiniu verifies the token's signature against the
        // account's secret key.
        Long deadline = token == null ? null : mTokens.get(token);
        return deadline != null && deadline > System.currentTimeMillis() / 1000;
    }

    private Reply form(Req r) {
        Map<String, byte[]> fields = multipart(r.header("Content-Type"), r.body);
        if (fields == null) return error(400, "invalid multipart form");
        if (!valid(text(fields.get("token")))) return error(401, "bad token");
        byte[] data = fields.get("file");
        if (data == null) return error(400, "file not specified in form");
        String crc = text(fields.get("crc32"));
        boolean crcOk = crc == null || crc.isEmpty() || crc.equals(String.valueOf(crc32(data)));
        if (!crcOk) return error(406, "crc32 not match");
        return store(text(fields.get("key")), data);
    }

    private Reply mkblk(int blockSize, byte[] chunk, String host) {
        boolean fits = blockSize > 0 && blockSize <= BLOCK_SIZE && chunk.length > 0 && chunk.length <= blockSize;
        return fits ? put(new byte[blockSize], 0, chunk, host) : error(400, "invalid block size");
    }

    private Reply bput(String ctx, int offset, byte[] chunk, String host) {
        Ctx c = mContexts.get(ctx);
        if (c == null || offset != c.length) return error(701, "invalid ctx or offset"); // the SDK restarts the block
        if (chunk.length == 0 || offset + chunk.length > c.block.length) return error(400, "chunk exceeds block");
        return put(c.block, offset, chunk, host);
    }

    private Reply put(byte[] block, int offset, byte[] chunk, String host) {
        System.arraycopy(chunk, 0, block, offset, chunk.length);
        String ctx = b64(random(24));
        mContexts.put(ctx, new Ctx(block, offset + chunk.length));
        // The SDK reads ctx and crc32 (which it compares with its own CRC32 of the chunk).
        long expiresAt = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        return reply(200, map("ctx", ctx, "checksum", b64(sha1(chunk)), "crc32", crc32(chunk),
                "offset", offset + chunk.length, "host", host, "expired_at", expiresAt));
    }

    /** /mkfile/fsize[/mimeType/b64][/fname/b64][/key/b64][/x:name/b64...], body = last ctx of each block. */
    private Reply mkfile(String[] s, String body) {
        long fsize = Long.parseLong(s[1]);
        String key = null;
        for (int i = 2; i + 1 < s.length; i += 2) {
            // Only key is read here; mimeType, fname and x: variables are skipped, while Qiniu
            // keeps the given MIME type with the stored file.
            if (s[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(s[i + 1]), StubServer.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Set<byte[]> blocks = new HashSet<byte[]>(); // arrays hash by identity
        for (String ctx : body.trim().isEmpty() ? new String[0] : body.trim().split(",")) {
            Ctx c = mContexts.get(ctx.trim());
            if (c == null || c.length != c.block.length) return error(400, "invalid ctx");
            out.write(c.block, 0, c.length);
            blocks.add(c.block);
        }
        if (out.size() != fsize) return error(400, "file size mismatch: " + out.size() + " != " + fsize);
        Iterator<Ctx> it = mContexts.values().iterator();
        while (it.hasNext()) if (blocks.contains(it.next().block)) it.remove(); // the blocks are used up
        return store(key, out.toByteArray());
    }

    /** Stores the file (key absent = its hash, as Qiniu does) and replies {"key","hash"}. */
    private Reply store(String key, byte[] data) {
        String hash = etag(data);
        String k = key != null ? key : hash;
        // A key already stored is overwritten silently here, whereas Qiniu refuses different
        // content under an existing key unless the token's scope names that key.
        mFiles.put(k, data);
        StubServer.log("stored " + k + " (" + data.length + " bytes)");
        return reply(200, map("key", k, "hash", hash));
    }

    /** The SDK needs Content-Type application/json, and treats X-Reqid as "this is Qiniu". */
    private Reply reply(int status, Object value) {
        return Reply.json(status, value).header("X-Reqid", b64(random(12)));
    }

    private Reply error(int status, String message) {
        return reply(status, map("error", message));
    }

    /** The fields of a multipart/form-data body, by name; null if it isn't one. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0 || !contentType.toLowerCase().startsWith("multipart/form-data")) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO);
        byte[] headEnd = "\r\n\r\n".getBytes(ISO);
        Map<String, byte[]> fields = new LinkedHashMap<String, byte[]>();
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) return null;
        pos += delimiter.length - 2;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int head = indexOf(body, headEnd, pos);
            int end = head < 0 ? -1 : indexOf(body, delimiter, head + 4);
            if (end < 0) return null;
            Matcher m = PART_NAME.matcher(new String(body, pos, head - pos, StubServer.UTF_8));
            if (m.find()) fields.put(m.group(1), Arrays.copyOfRange(body, head + 4, end));
            pos = end + delimiter.length;
        }
        return fields;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Qiniu's etag: 0x16 + sha1(data) up to one block, else 0x96 + sha1(sha1 of each 4 MiB block). */
    static String etag(byte[] data) {
        if (data.length <= BLOCK_SIZE) return b64(prefixed(0x16, sha1(data)));
        ByteArrayOutputStream digests = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += BLOCK_SIZE) {
            byte[] d = sha1(Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK_SIZE)));
            digests.write(d, 0, d.length);
        }
        return b64(prefixed(0x96, sha1(digests.toByteArray())));
    }

    private static byte[] prefixed(int first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = (byte) first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return crc.getValue();
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String text(byte[] field) {
        return field == null ? null : new String(field, StubServer.UTF_8);
    }

    private byte[] random(int n) {
        byte[] b = new byte[n];
        mRandom.nextBytes(b);
        return b;
    }
}

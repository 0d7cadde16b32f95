// Stand-in for the app's server and for Qiniu's upload host: a test double that runs on this
// machine only (it listens on 127.0.0.1) and talks to no real service.
package stub.server;

import static stub.server.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

/** The app's backend: users, sessions, SMS codes, car types, devices, figures and the upgrade record. */
final class Backend {
    static final String CAPTCHA_LOGIN = "CAPTCHA_LOGIN";
    static final String CAPTCHA_UPDATE_PHONE = "CAPTCHA_UPDATE_PHONE";
    static final int REFUSED = 1;
    static final int FIGURE_LIMIT_REACHED = 10200070;
    private static final Pattern TRAILING_ID = Pattern.compile("(.*/)(\\d{1,9})");

    private static final class User {
        int uid;
        int carType; // 0 = none chosen
        String mobile;
        String password; // null until one is set
    }

    private static final class CarType {
        final int id;
        final int rgb;
        final String name;
        final String installDesc;

        CarType(int id, int rgb, String name, String installDesc) {
            this.id = id;
            this.rgb = rgb;
            this.name = name;
            this.installDesc = installDesc;
        }
    }

    /** A user's device or figure for one car type; transient fields stay on the server. */
    private static class Owned {
        int id;
        transient int uid, carId;
    }

    /** Serialized as the app's BindBean. */
    private static final class Device extends Owned {
        String deviceIdentity;
        transient String vin;
    }

    /** Serialized as the app's FigureInfo; also parsed from the app's RequestFigure body. */
    private static final class Figure extends Owned {
        int fieldCode, gender;
        String downloadUrl, thumbnail, downloadCode;
    }

    /** The app's RequestPwd body. */
    private static final class PasswordBody {
        String oldPassword, password;
    }

    @SuppressWarnings("serial")
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private final QiniuHost mQiniu;
    private final Random mRandom = new SecureRandom();
    private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> mSessions = new HashMap<String, Integer>(); // access token -> uid
    private final Set<String> mCaptchaSessions = new HashSet<String>();          // tokens from a code login
    private final Map<String, String> mCodes = new HashMap<String, String>();     // mobile|type -> code
    private final Map<String, String> mLastCodes = new HashMap<String, String>(); // mobile -> code
    private final List<CarType> mCarTypes = new ArrayList<CarType>();
    private final Map<Integer, byte[]> mThumbs = new HashMap<Integer, byte[]>();
    private final List<Device> mDevices = new ArrayList<Device>();
    private final List<Figure> mFigures = new ArrayList<Figure>();
    private int mNextUid = 10001;
    private int mNextId = 1;
    private int mFigureLimit = 5;
    private int mVersionCode;
    private String mVersionName;
    private boolean mForceUpgrade;

    Backend(QiniuHost qiniu) {
        mQiniu = qiniu;
        mCarTypes.add(new CarType(1077, 0xC62828, "三厢轿车", "将全息设备固定在中控台上方，接入车载USB电源后扫码绑定。"));
        mCarTypes.add(new CarType(1078, 0x1565C0, "城市SUV", "将全息设备安装在仪表台左侧支架，接入点烟器电源后扫码绑定。"));
        mCarTypes.add(new CarType(1079, 0x2E7D32, "商务MPV", "将全息设备安装在前排车顶支架，接入后排USB电源后扫码绑定。"));
    }

    synchronized String lastCode(String mobile) {
        return mLastCodes.get(mobile);
    }

    synchronized void addUser(String mobile, String password) {
        User u = byMobile(mobile);
        (u != null ? u : newUser(mobile)).password = password;
    }

    synchronized void setFigureLimit(int limit) {
        mFigureLimit = limit;
    }

    synchronized void setUpgrade(int versionCode, String versionName, boolean force) {
        mVersionCode = versionCode;
        mVersionName = versionName;
        mForceUpgrade = force;
    }

    synchronized Reply api(Req r) {
        String m = r.method;
        String p = r.path;
        boolean open = m.equals("POST") && (p.equals("/api/login/password") || p.equals("/api/login/captcha")
                || (p.equals("/api/captcha") && CAPTCHA_LOGIN.equals(r.q("type"))))
                || (m.equals("GET") && p.equals("/api/upgrade")); // the launch checks before any login
        String token = r.header("Authorization") == null ? "" : r.header("Authorization").trim();
        User u = mSessions.containsKey(token) ? mUsers.get(mSessions.get(token)) : null;
        if (!open && u == null) return Reply.envelope(401, 401, "登录信息过期，请重新登录", null);
        String route = m + " " + p;
        int id = 0;
        Matcher idMatch = TRAILING_ID.matcher(p);
        if (idMatch.matches()) {
            route = m + " " + idMatch.group(1) + "{id}";
            id = Integer.parseInt(idMatch.group(2));
        }
        try {
            switch (route) {
                case "POST /api/captcha":
                    return ok(captcha(r.q("mobile"), r.q("type")));
                case "POST /api/login/password":
                    User known = byMobile(r.q("mobile"));
                    if (known == null || known.password == null || !known.password.equals(r.q("password"))) {
                        throw refuse("手机号或密码错误");
                    }
                    return ok(login(known, false));
                case "POST /api/login/captcha":
                    useCode(r.q("mobile"), CAPTCHA_LOGIN, r.q("code"));
                    User user = byMobile(r.q("mobile"));
                    return ok(login(user != null ? user : newUser(r.q("mobile")), true));
                case "PUT /api/user/password":
                    return ok(changePassword(u, mCaptchaSessions.contains(token), body(r, PasswordBody.class)));
                case "PUT /api/user/mobile":
                    return ok(changeMobile(u, r.q("mobile"), r.q("code")));
                case "GET /api/device-category":
                    List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
                    for (CarType t : mCarTypes) {
                        String thumbnail = r.base + "/thumb/" + t.id + ".png";
                        types.add(map("id", t.id, "categoryName", t.name, "thumbnail", thumbnail,
                                "installDesc", t.installDesc, "selected", t.id == u.carType));
                    }
                    return ok(types);
                case "PUT /api/device-category/{id}":
                    u.carType = car(id).id;
                    return ok(null);
                case "GET /api/device/{id}":
                    return ok(ofCar(mDevices, u, id));
                case "POST /api/device/bind/{id}":
                    return ok(bind(u, car(id).id, r.text()));
                case "POST /api/device/unbind/{id}":
                    mDevices.remove(owned(mDevices, u, id, "设备不存在"));
                    return ok(null);
                case "GET /api/model/car/{id}":
                    return ok(ofCar(mFigures, u, id));
                case "POST /api/model/car/{id}":
                    return ok(addFigure(u, car(id).id, body(r, Figure.class)));
                case "PUT /api/model/{id}":
                    return ok(updateFigure(owned(mFigures, u, id, "形象不存在"), body(r, Figure.class)));
                case "DELETE /api/model/{id}":
                    mFigures.remove(owned(mFigures, u, id, "形象不存在"));
                    return ok(null);
                case "GET /api/qiniu/token":
                    return ok(map("token", mQiniu.issueToken(), "baseUrl", r.base + "/files",
                            "bucketName", QiniuHost.BUCKET));
                case "GET /api/upgrade":
                    return ok(map("versionName", mVersionName, "versionDesc", "版本 " + mVersionName + "：修复已知问题，提升稳定性。",
                            "packageName", "cn.fenvatro.hologram", "forceUpgrade", mForceUpgrade,
                            "versionCode", mVersionCode, "downloadUrl", r.base + "/apk/" + apkName()));
                default:
                    return Reply.envelope(404, 404, "接口不存在", null);
            }
        } catch (Refused e) {
            return Reply.envelope(200, e.code, e.getMessage(), null);
        }
    }

    private Object captcha(String mobile, String type) {
        if (mobile.isEmpty()) throw refuse("手机号不能为空");
        if (!type.equals(CAPTCHA_LOGIN) && !type.equals(CAPTCHA_UPDATE_PHONE)) throw refuse("验证码类型无效");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(mobile + "|" + type, code);
        mLastCodes.put(mobile, code);
        // The code only goes to this server's log and is never sent as a text message, so someone
        // testing by hand reads it from the log or through lastCode.
        StubServer.log("SMS code for " + mobile + " (" + type + "): " + code);
        return null;
    }

    /** Consumes the latest code of that type for that mobile, or refuses. */
    private void useCode(String mobile, String type, String code) {
        if (mobile.isEmpty()) throw refuse("手机号不能为空");
        if (code.isEmpty() || !code.equals(mCodes.get(mobile + "|" + type))) throw refuse("验证码错误");
        mCodes.remove(mobile + "|" + type);
    }

    private Map<String, Object> login(User u, boolean viaCaptcha) {
        String access = randomHex(16);
        mSessions.put(access, u.uid);
        if (viaCaptcha) mCaptchaSessions.add(access);
        return map("access_token", access, "refresh_token", randomHex(16), "uid", u.uid);
    }

    private String changePassword(User u, boolean viaCaptcha, PasswordBody b) {
        String old = b.oldPassword == null ? "" : b.oldPassword;
        if (old.isEmpty() && u.password != null && !viaCaptcha) throw refuse("请输入原密码");
        if (!old.isEmpty() && !old.equals(u.password)) throw refuse("原密码错误");
        int length = b.password == null ? 0 : b.password.length();
        if (length < 8 || length > 20) throw refuse("密码长度应为8-20位");
        u.password = b.password;
        return "ok";
    }

    private Object changeMobile(User u, String mobile, String code) {
        User other = byMobile(mobile);
        if (other != null && other != u) throw refuse("该手机号已被使用");
        useCode(mobile, CAPTCHA_UPDATE_PHONE, code);
        u.mobile = mobile;
        return null;
    }

    /** The user's devices or figures for that car type, oldest first. */
    private static <T extends Owned> List<T> ofCar(List<T> all, User u, int carId) {
        List<T> list = new ArrayList<T>();
        for (T t : all) if (t.uid == u.uid && t.carId == carId) list.add(t);
        return list;
    }

    /** The user's device or figure with that id, or a refusal. */
    private static <T extends Owned> T owned(List<T> all, User u, int id, String missing) {
        for (T t : all) if (t.id == id && t.uid == u.uid) return t;
        throw refuse(missing);
    }

    /** The body is the QR code's JSON text, e.g. {"vin":"LFP8C7PC0K1A00001"}. */
    private Object bind(User u, int carId, String identity) {
        JsonElement json;
        try {
            json = new JsonParser().parse(identity);
        } catch (JsonSyntaxException e) {
            json = null;
        }
        JsonElement vin = json != null && json.isJsonObject() ? json.getAsJsonObject().get("vin") : null;
        if (vin == null || !vin.isJsonPrimitive() || vin.getAsString().trim().isEmpty()) {
            throw refuse("设备信息无效");
        }
        for (Device d : ofCar(mDevices, u, carId)) {
            if (d.vin.equals(vin.getAsString())) throw refuse("该设备已绑定");
        }
        Device d = new Device();
        d.id = mNextId++;
        d.deviceIdentity = identity;
        d.uid = u.uid;
        d.carId = carId;
        d.vin = vin.getAsString();
        mDevices.add(d);
        return null;
    }

    private Figure addFigure(User u, int carId, Figure b) {
        if (ofCar(mFigures, u, carId).size() >= mFigureLimit) {
            throw new Refused(FIGURE_LIMIT_REACHED, "形象数量已达上限");
        }
        if (b.downloadUrl == null || b.downloadUrl.isEmpty()) throw refuse("形象地址无效");
        Figure f = new Figure();
        f.id = mNextId++;
        f.uid = u.uid;
        f.carId = carId;
        do {
            f.downloadCode = String.valueOf(100000 + mRandom.nextInt(900000));
        } while (codeTaken(f.downloadCode));
        mFigures.add(f);
        modify(f, b);
        if (b.fieldCode == 5) updateFigure(f, b);
        return f;
    }

    private boolean codeTaken(String downloadCode) {
        for (Figure f : mFigures) if (downloadCode.equals(f.downloadCode)) return true;
        return false;
    }

    /** fieldCode 5 = "use/sync": it becomes the figure in use for its car (data null); else "modify". */
    private Figure updateFigure(Figure f, Figure b) {
        if (b.fieldCode != 5) return modify(f, b);
        for (Figure other : ofCar(mFigures, mUsers.get(f.uid), f.carId)) other.fieldCode = 0;
        f.fieldCode = 5;
        return null;
    }

    private static Figure modify(Figure f, Figure b) {
        f.downloadUrl = b.downloadUrl;
        f.thumbnail = b.thumbnail;
        f.gender = b.gender;
        return f;
    }

    private CarType car(int id) {
        for (CarType t : mCarTypes) if (t.id == id) return t;
        throw refuse("车型不存在");
    }

    /** GET /thumb/<id>.png: a small solid-colour PNG per car type, made once. */
    synchronized byte[] thumb(String name) throws IOException {
        if (!name.matches("\\d{1,9}\\.png")) return null;
        int id = Integer.parseInt(name.substring(0, name.length() - 4));
        for (CarType t : mCarTypes) {
            if (t.id == id && !mThumbs.containsKey(id)) {
                BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 96 * 64; i++) img.setRGB(i % 96, i / 96, t.rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                mThumbs.put(id, out.toByteArray());
            }
        }
        return mThumbs.get(id);
    }

    /** GET /apk/hologram-<versionName>.apk: a small zip standing in for the latest package. */
    synchronized byte[] apk(String name) throws IOException {
        if (!name.equals(apkName())) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        ZipEntry entry = new ZipEntry("version.txt");
        entry.setTime(0); // the same bytes each time the package is served
        zip.putNextEntry(entry);
        zip.write(("versionName=" + mVersionName + "\nversionCode=" + mVersionCode + "\n").getBytes(StubServer.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    private String apkName() {
        return "hologram-" + mVersionName + ".apk";
    }

    private User byMobile(String mobile) {
        for (User u : mUsers.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.uid = mNextUid++;
        u.mobile = mobile;
        mUsers.put(u.uid, u);
        return u;
    }

    private static <T> T body(Req r, Class<T> type) {
        T value = null;
        try {
            value = StubServer.GSON.fromJson(r.text(), type);
        } catch (JsonSyntaxException e) {
            // refused below
        }
        if (value == null) throw refuse("请求内容无效");
        return value;
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", mRandom.nextInt(256)));
        return sb.toString();
    }

    private static Refused refuse(String desc) {
        return new Refused(REFUSED, desc);
    }

    private static Reply ok(Object data) {
        return Reply.envelope(200, 0, "success", data);
    }
}

/*
 * Stand-in for the shop's HTTP server (the one the app reaches at HttpConfig.domain), for tests and
 * local runs. It serves every endpoint of networking/service/HomeService and UserService on the
 * JDK's HttpServer with Gson. State lives in memory, seeded from shop-data.json; every answer is
 * computed from that state and the request. The SMS gateway is a stand-in: codes are printed to
 * System.out, and tests read them with smsCode(phone).
 * The shop's back office is two Java calls here: ship an order, review a display-activity entry.
 * Strings starting with "~/" are server paths; answers turn them into absolute urls of this server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 10;
    private static final String OK = "操作成功";
    private static final List<String> CATS = Arrays.asList("discount", "news", "order", "system");

    private final Data d;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>(); // by phone
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {purpose, code}, until used
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Random random = new Random();
    private long seq = 1000;

    // ---- seed data (field names = keys of shop-data.json) and state ----
    static class Data {
        List<Category> categories; List<Goods> goods; List<Act> activities; List<Coupon> coupons;
        List<Article> articles; List<SchoolCat> schoolCategories; List<Shop> shops; List<ScanCode> scanCodes;
        List<Rank> ranks; JsonArray windows, banners, hot; JsonObject memberCenter, scanRule, about;
        Map<String, String[]> pages; int signPoints, profilePoints;
    }
    static class Category { long id; String name, image; List<Category> levelTwoList; }
    static class Goods { long id, categoryId; String name, specs, product_sn, list_logo, url; }
    static class Article { long id, categoryId; int type; String title, title_image, url, content; }
    static class SchoolCat { long id, parentId; String name, image; }
    static class Shop { String code, name, address; }
    static class ScanCode { String code, password, usedBy; int points; }
    static class Rank { String rank_code, rank_name; int start_score, end_score; }
    static class Coupon {
        long id; String name, detail, member_str, unit = "元", discountd_strength = "";
        int consume_type, discount_rules, reduce_cost, least_cost, price, stock, claimed, valid_days;
        List<Long> productIds = new ArrayList<>();
    }
    static class Act {
        long id; int type, maxCount = -1, max_join_times, user_max_join_times, max_describe_length, update_image_number;
        int max_total_combo_count, max_buy_count, max_main_combo_count, max_secondary_combo_count;
        boolean is_combo_multi_select, is_child_combo_multi_select;
        String name, list_image, url, describe; List<Combo> combos = new ArrayList<>(); Gift gift;
    }
    static class Combo { long id; String name, list_logo, type; int stock, combo_buy_count; List<Combo> childComboList = new ArrayList<>(); }
    static class Gift { long coupon_id; int point, product_num; String product_name; }

    static class User {
        long id; int sex, score; boolean is_complete_user_info, rewarded;
        String phone, password, token, display_name, avatar = "", birthday = "", position = "", address = "",
                province = "", city = "", window_status = "1", deviceToken = "", lastSign = "";
        Map<String, Boolean> msgSet = new HashMap<>();
        List<Msg> msgs = new ArrayList<>();
        Set<Long> read = new HashSet<>(), favArticles = new LinkedHashSet<>(), favGoods = new LinkedHashSet<>();
        List<UCoupon> coupons = new ArrayList<>();
        Map<Long, Entry> entries = new LinkedHashMap<>(); // display activity id -> the user's entry
    }
    static class UCoupon { long id; Coupon c; String sn, expire, useTime = "", usedFor = ""; boolean used, fromCentre; }
    static class Entry { String describe = "", images = "", remark = ""; int status; }
    static class Msg { String cat, type, title, content, image, url, activity_id, send_time; boolean is_click, is_sign, read; }
    static class Order {
        long id, activityId; int count; User user; String sn, create_time, shopName, pickAddress, phone, pickName;
        boolean is_delivered, is_pickup, is_comment; JsonArray items = new JsonArray(); Gift gift;
    }

    /** An answer with state "error" and this info. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String info) { super(info); }
    }
    interface Route { JsonElement go(Req r) throws Exception; }
    interface UserRoute { JsonElement go(Req r, User u) throws Exception; }

    // ---- API for tests and the start example ----
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in server at " + s.url());
    }

    /** "http://127.0.0.1:PORT/" (the loopback address it is bound to). */
    public String url() { return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/"; }

    /** The last code "sent" by SMS to the phone, or null. */
    public synchronized String smsCode(String phone) { String[] c = codes.get(phone); return c == null ? null : c[1]; }

    /** The push device token the user's app last saved ("" before that), or null for an unknown phone. */
    public synchronized String deviceToken(String phone) { User u = users.get(phone); return u == null ? null : u.deviceToken; }

    /** The feedback texts sent by the user with this phone, oldest first (as the shop's back office reads them). */
    public synchronized List<String> feedback(String phone) {
        return feedback.stream().filter(f -> f.startsWith(phone + ": ")).map(f -> f.substring(phone.length() + 2)).collect(Collectors.toList());
    }

    /** The shop ships the order: it can be picked up now. */
    public synchronized void ship(String sn) {
        Order o = find(orders, x -> x.sn.equals(sn));
        if (o == null) throw new Fail("订单不存在");
        if (o.is_delivered) throw new Fail("订单已发货");
        o.is_delivered = true;
        msg(o.user, "order", "order", "订单已发货", "订单" + o.sn + "已到店，请到" + o.shopName + "取货", "~/page/order/" + o.sn, true, false);
    }

    /** The shop reviews the user's entry (status 0) of a display activity: 1 passed, 2 rejected with remark. */
    public synchronized void review(String phone, long activityId, boolean pass, String remark) {
        User u = users.get(phone);
        Entry e = u == null ? null : u.entries.get(activityId);
        if (e == null || e.status != 0) throw new Fail("没有待审核的投稿");
        e.status = pass ? 1 : 2;
        e.remark = pass ? "" : remark;
        msg(u, "news", "review", pass ? "投稿审核通过" : "投稿审核未通过", pass ? "您的投稿已通过审核" : "未通过原因：" + remark, null, false, false);
    }

    private ShopServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)) {
            d = GSON.fromJson(in, Data.class);
        }
        for (Category c : d.categories) {
            c.image = def(c.image, "~/img/category/" + c.id + ".png");
            for (Category k : c.levelTwoList) k.image = def(k.image, "~/img/category/" + k.id + ".png");
        }
        for (Goods g : d.goods) { g.list_logo = def(g.list_logo, "~/img/goods/" + g.id + ".png"); g.url = def(g.url, "~/page/goods/" + g.id); }
        for (Article a : d.articles) { a.title_image = def(a.title_image, "~/img/article/" + a.id + ".png"); a.url = def(a.url, "~/page/article/" + a.id); }
        for (SchoolCat c : d.schoolCategories) c.image = def(c.image, "~/img/school/" + c.id + ".png");
        for (Act a : d.activities) {
            a.list_image = def(a.list_image, "~/img/activity/" + a.id + ".png");
            a.url = def(a.url, a.type == 1 ? "shop://selectGoods?id=" + a.id + "&maxCount=" + a.maxCount : "~/page/activity/" + a.id);
            for (Combo c : a.combos) {
                c.list_logo = def(c.list_logo, "~/img/combo/" + c.id + ".png");
                for (Combo k : c.childComboList) k.list_logo = def(k.list_logo, "~/img/combo/" + k.id + ".png");
            }
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ---- the endpoints ----
    private void routes() {
        // accounts
        pub("web/user/user/sendLoginCode", r -> sendCode(r, "login"));
        pub("web/user/user/sendRegCode", r -> sendCode(r, "reg"));
        pub("web/user/user/sendPwdCode", r -> sendCode(r, "pwd"));
        usr("web/user/user/sendChangePhoneCode", (r, u) -> sendCode(r, "phone"));
        pub("web/user/user/register", r -> {
            String phone = phone(r);
            if (users.containsKey(phone)) throw new Fail("该手机号已注册");
            String pwd = password(r.s("password"), r.s("confirmPassword"));
            checkCode(phone, "reg", r.s("code"));
            User u = new User();
            u.id = ++seq;
            u.phone = phone;
            u.password = pwd;
            u.display_name = "用户" + phone.substring(7);
            users.put(phone, u);
            msg(u, "system", "welcome", "欢迎加入", "注册成功，欢迎来到漆彩商城！", null, false, false);
            msg(u, "system", "sign", "每日签到", "点击签到，每天领取" + d.signPoints + "积分", null, true, true);
            return okInfo("注册成功", null);
        });
        pub("web/user/user/login", r -> {
            String phone = phone(r);
            User u = users.get(phone);
            if (u == null) throw new Fail("该手机号未注册");
            int type = r.i("type");
            if (type == 1) { // password (LoginActivity's password mode)
                if (r.s("password").isEmpty()) throw new Fail("请输入密码");
                if (!u.password.equals(r.s("password"))) throw new Fail("手机号或密码错误");
            } else if (type == 2) { // SMS code
                checkCode(phone, "login", r.s("code"));
            } else throw new Fail("不支持的登录方式");
            u.token = UUID.randomUUID().toString().replace("-", ""); // one session a user: older tokens stop working
            return env("ok", "登录成功", userJson(u), "token", u.token);
        });
        pub("web/user/user/changePwd", r -> {
            String phone = phone(r);
            User u = users.get(phone);
            if (u == null) throw new Fail("该手机号未注册");
            String pwd = password(r.s("newPassword"), r.s("confirmNewPassword"));
            checkCode(phone, "pwd", r.s("code"));
            u.password = pwd;
            u.token = null;
            return okInfo("密码修改成功", null);
        });
        usr("web/user/user/saveChangePhone", (r, u) -> {
            String phone = phone(r);
            if (users.containsKey(phone)) throw new Fail("该手机号已注册");
            checkCode(phone, "phone", r.s("code"));
            users.remove(u.phone);
            u.phone = phone;
            users.put(phone, u);
            return okInfo("手机号修改成功", userJson(u));
        });

        // profile
        usr("web/user/user/getUserInfo", (r, u) -> ok(userJson(u)));
        usr("web/user/user/userCenter", (r, u) -> {
            Rank k = rank(u);
            return env("ok", OK, userJson(u), "user", obj("id", u.id, "memberLevel", k.rank_name, "rankLevel", k.rank_code, "location", u.province + u.city),
                    "couponNum", count(u.coupons, c -> state(c) == 1), "activityNum", userActs(u).size(),
                    "collectNum", u.favArticles.size() + u.favGoods.size());
        });
        usr("web/user/user/changeUserInfo", (r, u) -> {
            switch (r.i("type")) {
                case 1: u.avatar = need(r, "imagePath", "请上传头像"); break;
                case 2: u.display_name = need(r, "displayName", "请输入昵称"); break;
                case 3: u.sex = sex(r.s("sex")); break;
                case 4: u.birthday = date(r.s("birthday")); break;
                case 5: u.position = need(r, "position", "请输入职位"); break;
                case 6:
                    u.address = need(r, "address", "请选择地址");
                    u.province = r.s("province");
                    u.city = r.s("city");
                    break;
                default: throw new Fail("不支持的修改类型");
            }
            return okInfo("修改成功", userJson(u));
        });
        usr("web/user/user/completeInfo", (r, u) -> {
            String name = need(r, "displayName", "请输入昵称");
            int sex = sex(r.s("sex"));
            u.birthday = date(r.s("birthday"));
            u.display_name = name;
            u.sex = sex;
            u.is_complete_user_info = true;
            return okInfo("保存成功", userJson(u));
        });
        usr("web/user/user/completeUserInfo", (r, u) -> {
            if (u.sex == 0 || u.birthday.isEmpty() || u.position.isEmpty() || u.address.isEmpty()) throw new Fail("资料尚未完善");
            u.is_complete_user_info = true;
            if (!u.rewarded) {
                u.rewarded = true;
                u.score += d.profilePoints;
                msg(u, "news", "point", "完善资料奖励", "完善资料获得" + d.profilePoints + "积分", null, false, false);
            }
            return ok(userJson(u));
        });
        usr("web/user/user/saveDeviceToken", (r, u) -> {
            u.deviceToken = r.s("deviceToken");
            return ok(null);
        });
        usr("web/user/user/getMessageSet", (r, u) -> {
            JsonObject o = new JsonObject();
            for (String c : CATS) o.addProperty(c + "_on", on(u, c));
            return ok(o);
        });
        usr("web/user/user/setMessageSet", (r, u) -> {
            JsonElement je = json(r.s("typeJsonStr"));
            if (!je.isJsonObject()) throw new Fail("参数错误");
            JsonObject j = je.getAsJsonObject();
            String key = j.has("type") ? j.get("type").getAsString() : "";
            if (!CATS.contains(key.replaceAll("_on$", "")) || !key.endsWith("_on") || !j.has("value")) throw new Fail("参数错误");
            u.msgSet.put(key, j.get("value").getAsBoolean());
            return ok(null);
        });
        usr("web/user/user/saveFeedback", (r, u) -> {
            feedback.add(u.phone + ": " + need(r, "content", "请输入反馈内容"));
            return okInfo("感谢您的反馈", null);
        });
        usr("web/user/user/memberCenter", (r, u) -> {
            Rank k = rank(u);
            JsonObject o = obj("userRankCode", k.rank_code, "userRankName", k.rank_name, "userScore", u.score, "memberRankList", d.ranks);
            for (Map.Entry<String, JsonElement> e : d.memberCenter.entrySet()) o.add(e.getKey(), e.getValue());
            return ok(o);
        });
        pub("web/user/user/aboutUs", r -> ok(d.about));
        pub("web/sys/client/config", r -> ok(new JsonObject()));
        usr("web/user/user/uploadImage", (r, u) -> {
            byte[] f = r.files.get("file");
            if (f == null || f.length == 0) throw new Fail("请选择图片");
            String ext = String.valueOf(r.fileNames.get("file")).replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1").toLowerCase();
            String path = "upload/" + (++seq) + (ext.isEmpty() ? ".jpg" : ext);
            uploads.put(path, f);
            return env("ok", "上传成功", null, "imagePath", "~/" + path);
        });

        // home, windows, catalogue
        pub("web/index/index", r -> env("ok", OK, d.hot, "bannerList", d.banners));
        pub("web/cms/window/getWindowList", r -> {
            User u = optUser(r);
            return env("ok", OK, d.windows, "windowStatus", u == null ? "0" : u.window_status);
        });
        pub("web/biz/product/getCategoryList", r -> env("ok", OK, null, "categoryList", d.categories));
        pub("web/biz/product/getListByLevelTwoId", r -> {
            long c = r.l("categoryId");
            return ok(page(filter(d.goods, g -> g.categoryId == c), r.page(), g -> g));
        });
        pub("web/biz/product/searchProduct", r -> {
            String w = r.s("searchWord").trim();
            return ok(page(filter(d.goods, g -> g.name.contains(w) || g.specs.contains(w)), r.page(), g -> g));
        });

        // activities
        pub("web/biz/activity/getList", r -> {
            User u = optUser(r);
            return ok(page(d.activities, r.page(), a -> act(a, u)));
        });
        pub("web/biz/activity/getList_2", r -> {
            User u = optUser(r);
            return ok(map(d.activities, a -> act(a, u)));
        });
        usr("web/user/user/getUserActivity", (r, u) -> ok(page(userActs(u), r.page(), a -> act(a, u))));
        usr("web/user/user/getUserActivity_2", (r, u) -> ok(map(userActs(u), a -> act(a, u))));
        pub("web/biz/activity/getActivityProductList", r -> {
            Act a = find(d.activities, x -> x.id == r.l("activityId") && x.type == 1);
            if (a == null) throw new Fail("活动不存在");
            User u = optUser(r);
            int left = lim(a.max_buy_count) - (u == null ? 0 : bought(a, u));
            JsonArray out = new JsonArray();
            for (Combo c : a.combos) {
                JsonObject o = combo(c, a, left);
                o.add("childComboList", map(c.childComboList, k -> combo(k, a, left)));
                out.add(o);
            }
            return ok(out);
        });
        usr("web/biz/activity/displayActivityDetail", (r, u) -> {
            Act a = displayActivity(r.s("id"));
            Entry e = u.entries.getOrDefault(a.id, new Entry());
            return ok(obj("remark", e.remark, "describe", e.describe, "images", e.images, "status", u.entries.containsKey(a.id) ? e.status : -1,
                    "max_describe_length", a.max_describe_length, "update_image_number", a.update_image_number));
        });
        usr("web/biz/displayActivity/participateActivity", (r, u) -> {
            Act a = displayActivity(r.s("displayActivityId"));
            if (u.entries.containsKey(a.id)) throw new Fail("您已参加该活动");
            if (a.max_join_times > 0 && joined(a) >= a.max_join_times) throw new Fail("活动名额已满");
            Entry e = new Entry();
            fill(e, a, r);
            u.entries.put(a.id, e);
            return okInfo("发布成功，等待审核", null);
        });
        usr("web/biz/displayActivity/changeActivityImage", (r, u) -> {
            Act a = displayActivity(r.s("displayActivityId"));
            Entry e = u.entries.get(a.id);
            if (e == null || e.status != 2) throw new Fail("当前状态不能修改");
            fill(e, a, r);
            return okInfo("修改成功，等待审核", null);
        });
        usr("web/biz/activity/cancel", (r, u) -> {
            Act a = displayActivity(r.s("displayActivityId"));
            Entry e = u.entries.get(a.id);
            if (e == null || e.status != 0) throw new Fail("当前状态不能撤回");
            u.entries.remove(a.id);
            return okInfo("撤回成功", null);
        });

        // articles, school, favourites
        pub("web/cms/article/getArticleList", r -> {
            User u = optUser(r);
            int t = r.i("type");
            return ok(page(filter(d.articles, a -> a.type == t), r.page(), a -> article(a, u)));
        });
        pub("web/cms/article/getArticleByCategory", r -> {
            User u = optUser(r);
            long c = r.l("categoryId");
            return ok(page(filter(d.articles, a -> a.categoryId == c), r.page(), a -> article(a, u)));
        });
        pub("web/cms/article/getCategoryList", r -> {
            User u = optUser(r);
            return ok(map(filter(d.schoolCategories, c -> c.parentId == 0), c -> schoolCat(c, u)));
        });
        pub("web/cms/article/getChildCategory", r -> {
            User u = optUser(r);
            long p = r.l("categoryId");
            return ok(map(filter(d.schoolCategories, c -> c.parentId == p), c -> schoolCat(c, u)));
        });
        usr("web/cms/article/getCollectStatus", (r, u) -> {
            Article a = article(r.l("articleId"));
            u.read.add(a.id); // opening an article reads it
            return ok(u.favArticles.contains(a.id) ? 1 : 0);
        });
        usr("web/cms/article/changeCollect", (r, u) -> {
            Article a = article(r.l("articleId"));
            if (r.i("type") == 1) {
                u.favArticles.add(a.id);
                return okInfo("收藏成功", null);
            }
            u.favArticles.remove(a.id);
            return okInfo("取消收藏成功", null);
        });
        usr("web/user/user/getCollect", (r, u) -> {
            int t = r.i("type");
            // newest first
            if (t == 1) return ok(page(newest(u.favGoods.stream().map(id -> find(d.goods, g -> g.id == id)).collect(Collectors.toList())), r.page(), g -> g));
            if (t == 2) return ok(page(newest(u.favArticles.stream().map(this::article).collect(Collectors.toList())), r.page(), a -> article(a, u)));
            throw new Fail("参数错误");
        });
        usr("web/cms/article/getArticleUnRead", (r, u) -> ok(obj(
                "info_hasUnread", any(d.articles, a -> a.type != 0 && !u.read.contains(a.id)),
                "paint_hasUnread", any(d.articles, a -> a.categoryId != 0 && !u.read.contains(a.id)),
                "hasUnGetCoupon", any(d.coupons, c -> c.stock > 0 && centreCoupon(u, c) == null))));

        // coupons
        pub("web/biz/coupon/getList", r -> {
            User u = optUser(r);
            return ok(page(d.coupons, r.page(), c -> centre(c, u)));
        });
        usr("web/biz/coupon/receive", (r, u) -> {
            Coupon c = find(d.coupons, x -> x.id == r.l("couponId"));
            if (c == null) throw new Fail("优惠券不存在");
            if (centreCoupon(u, c) != null) throw new Fail("已领取");
            if (c.stock <= 0) throw new Fail("优惠券已领完");
            c.stock--;
            c.claimed++;
            give(u, c, true);
            msg(u, "discount", "coupon", "领券成功", "您已领取" + c.name + "，请在有效期内使用", null, false, false);
            return okInfo("领取成功", null);
        });
        usr("web/user/user/getUserCouponList", (r, u) -> {
            int t = r.i("type");
            return ok(page(newest(filter(u.coupons, k -> state(k) == t)), r.page(), this::couponJson));
        });
        usr("web/user/user/getUserCoupon", (r, u) -> ok(couponJson(mine(u, r.s("sn")))));
        usr("web/biz/order/getOrderCouponList", (r, u) -> {
            Set<Long> ids = ids(r.s("productIds"));
            boolean fit = r.i("type") != 2 && r.i("type") != 4; // 2 and 4: the coupons that don't fit
            return ok(map(newest(filter(u.coupons, k -> state(k) == 1 && fits(k, ids) == fit)), this::couponJson));
        });
        usr("web/biz/order/getUsefulCouponCount", (r, u) -> {
            Set<Long> ids = ids(r.s("productIds"));
            return ok(count(u.coupons, k -> state(k) == 1 && fits(k, ids)));
        });
        usr("web/coupon/writeOff", (r, u) -> {
            Shop s = find(d.shops, x -> x.code.equals(r.s("userId").trim()));
            if (s == null) throw new Fail("无效的门店码");
            UCoupon k = mine(u, r.s("couponSn"));
            if (k.used) throw new Fail("优惠券已使用");
            if (state(k) == 3) throw new Fail("优惠券已过期");
            k.used = true;
            k.useTime = now();
            k.usedFor = s.name;
            msg(u, "discount", "coupon", "优惠券已核销", k.c.name + "已在" + s.name + "使用", null, false, false);
            return okInfo("核销成功", null);
        });

        // orders
        usr("web/biz/order/saveOrder", this::saveOrder);
        usr("web/biz/order/getOrderList", (r, u) -> {
            String st = r.s("status"), w = r.s("searchWord").trim();
            List<Order> l = newest(filter(orders, o -> o.user == u && o.sn.contains(w) && (st.isEmpty() || st.equals("" + orderStatus(o)))));
            return ok(page(l, r.page(), this::orderJson));
        });
        usr("web/biz/order/remindOrder", (r, u) -> {
            Order o = order(u, r.l("id"));
            if (o.is_delivered) throw new Fail("订单已发货");
            return okInfo("已提醒门店尽快发货", null);
        });
        usr("web/biz/order/pickUpOrder", (r, u) -> {
            Order o = order(u, r.l("id"));
            if (!o.is_delivered) throw new Fail("订单尚未发货");
            if (o.is_pickup) throw new Fail("订单已取货");
            o.is_pickup = true;
            return okInfo("取货成功", null);
        });
        usr("web/biz/order/orderComment", (r, u) -> {
            Order o = order(u, r.l("id"));
            if (!o.is_pickup) throw new Fail("订单尚未完成");
            if (o.is_comment) throw new Fail("订单已评价");
            need(r, "comment", "请填写评价内容");
            o.is_comment = true;
            return okInfo("评价成功", null);
        });
        usr("web/biz/order/getShipInfo", (r, u) -> {
            List<Order> mine = filter(orders, o -> o.user == u);
            if (!mine.isEmpty()) {
                Order o = mine.get(mine.size() - 1);
                return ok(obj("shopName", o.shopName, "shopAddress", o.pickAddress, "receiverName", o.pickName, "receiverPhone", o.phone));
            }
            Shop s = d.shops.get(0);
            return ok(obj("shopName", s.name, "shopAddress", s.address, "receiverName", u.display_name, "receiverPhone", u.phone));
        });

        // messages, sign-in, points
        usr("web/user/message/messageCenter_2", (r, u) -> {
            JsonObject o = new JsonObject();
            for (String c : CATS) {
                List<Msg> l = filter(u.msgs, m -> m.cat.equals(c));
                Msg last = l.isEmpty() ? null : l.get(l.size() - 1);
                o.addProperty(c + "Msg", last == null ? "暂无消息" : last.content);
                o.addProperty(c + "Time", last == null ? "" : last.send_time);
                o.addProperty(c + "Num", count(l, m -> !m.read));
            }
            return ok(o);
        });
        usr("web/user/message/getUserMessage_2", (r, u) -> {
            String c = r.s("type");
            return ok(page(newest(filter(u.msgs, m -> m.cat.equals(c))), r.page(), m -> m));
        });
        usr("web/user/message/setRead_2", (r, u) -> {
            String c = r.s("type");
            if (!CATS.contains(c)) throw new Fail("参数错误");
            for (Msg m : u.msgs) if (m.cat.equals(c)) m.read = true;
            return ok(null);
        });
        usr("web/user/message/getUnreadNum", (r, u) -> ok(count(u.msgs, m -> !m.read)));
        usr("web/index/sign", (r, u) -> {
            String today = LocalDate.now().toString();
            if (today.equals(u.lastSign)) throw new Fail("今日已签到");
            u.lastSign = today;
            u.score += d.signPoints;
            msg(u, "system", "sign_ok", "签到成功", "今日签到获得" + d.signPoints + "积分", null, false, false);
            return okInfo("签到成功", null);
        });
        usr("web/point/point/scanCodeRule", (r, u) -> ok(d.scanRule));
        usr("web/point/point/scanCode", (r, u) -> {
            ScanCode s = find(d.scanCodes, x -> x.code.equals(r.s("code").trim()));
            if (s == null) throw new Fail("无效码");
            if (s.usedBy != null) throw new Fail("该码已被使用");
            if (!s.password.equals(r.s("password").trim())) throw new Fail("暗码错误");
            s.usedBy = u.phone;
            u.score += s.points;
            msg(u, "news", "point", "积分到账", "扫码获得" + s.points + "积分", null, false, false);
            return okInfo("领取成功，获得" + s.points + "积分", null);
        });

    }

    private void pub(String path, Route h) { routes.put(path, h); }

    private void usr(String path, UserRoute h) { routes.put(path, r -> h.go(r, user(r))); }

    // ---- accounts ----
    private JsonElement sendCode(Req r, String purpose) {
        String phone = phone(r);
        boolean known = users.containsKey(phone);
        if (known && (purpose.equals("reg") || purpose.equals("phone"))) throw new Fail("该手机号已注册");
        if (!known && (purpose.equals("login") || purpose.equals("pwd"))) throw new Fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{purpose, code});
        System.out.println("[SMS to " + phone + "] 验证码 " + code + " (" + purpose + ")");
        return okInfo("验证码已发送", null);
    }

    private void checkCode(String phone, String purpose, String code) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(purpose) || !c[1].equals(code.trim())) throw new Fail("验证码错误");
        codes.remove(phone);
    }

    private static String phone(Req r) {
        String p = r.s("phone").trim();
        if (!p.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return p;
    }

    private static String password(String p, String again) {
        if (p.isEmpty()) throw new Fail("请输入密码");
        if (p.length() < 6 || p.length() > 20) throw new Fail("密码长度为6~20位");
        if (!p.equals(again)) throw new Fail("两次密码不一致");
        return p;
    }

    private User user(Req r) {
        User u = optUser(r);
        if (u == null) throw new Fail("invalidToken!");
        return u;
    }

    private User optUser(Req r) {
        String t = r.s("token");
        return t.isEmpty() ? null : find(users.values(), u -> t.equals(u.token));
    }

    private JsonObject userJson(User u) {
        Rank k = rank(u);
        return obj("token", u.token, "display_name", u.display_name, "avatar", u.avatar, "sex", u.sex,
                "birthday", u.birthday, "position", u.position, "address", u.address,
                "window_status", u.window_status, "is_complete_user_info", u.is_complete_user_info,
                "rankLevel", k.rank_code, "memberLevel", k.rank_name);
    }

    private Rank rank(User u) {
        Rank k = d.ranks.get(0);
        for (Rank x : d.ranks) if (u.score >= x.start_score) k = x;
        return k;
    }

    private static boolean on(User u, String cat) { return u.msgSet.getOrDefault(cat + "_on", true); }

    private void msg(User u, String cat, String type, String title, String content, String url, boolean click, boolean sign) {
        if (!on(u, cat)) return;
        Msg m = new Msg();
        m.cat = cat;
        m.type = type;
        m.title = title;
        m.content = content;
        m.url = url;
        m.image = "~/img/msg/" + cat + ".png";
        m.is_click = click;
        m.is_sign = sign;
        m.send_time = now();
        u.msgs.add(m);
    }

    private static String need(Req r, String k, String err) {
        String v = r.s(k).trim();
        if (v.isEmpty()) throw new Fail(err);
        return v;
    }

    private static int sex(String s) {
        if (!s.equals("1") && !s.equals("2")) throw new Fail("请选择性别");
        return Integer.parseInt(s);
    }

    private static String date(String s) {
        if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Fail("请选择正确的生日");
        return s;
    }

    // ---- activities ----
    private JsonObject act(Act a, User u) {
        Entry e = u == null ? null : u.entries.get(a.id);
        int all = a.type == 0 ? joined(a) : count(orders, o -> o.activityId == a.id);
        int mine = u == null ? 0 : a.type == 0 ? (e == null ? 0 : 1) : count(orders, o -> o.activityId == a.id && o.user == u);
        // "1" when the user has joined, or may still post to a display activity; "" otherwise
        boolean join = u != null && (mine > 0 || a.type == 0 && (a.max_join_times <= 0 || all < a.max_join_times));
        return obj("id", a.id, "name", a.name, "type", a.type, "status", e == null ? -1 : e.status, "list_image", a.list_image, "url", a.url,
                "describe", e == null ? a.describe : e.describe, "remark", e == null ? "" : e.remark,
                "max_describe_length", a.max_describe_length, "update_image_number", a.update_image_number,
                "max_join_times", a.max_join_times, "current_join_times", all,
                "user_max_join_times", a.user_max_join_times, "user_current_join_times", mine, "is_join", join ? "1" : "");
    }

    private List<Act> userActs(User u) {
        return filter(d.activities, a -> a.type == 0 ? u.entries.containsKey(a.id) : any(orders, o -> o.activityId == a.id && o.user == u));
    }

    private int joined(Act a) { return count(users.values(), u -> u.entries.containsKey(a.id)); }

    private Act displayActivity(String id) {
        Act a = find(d.activities, x -> ("" + x.id).equals(id.trim()) && x.type == 0);
        if (a == null) throw new Fail("活动不存在");
        return a;
    }

    private static void fill(Entry e, Act a, Req r) {
        String text = r.s("describe").trim(), images = r.s("images").trim();
        int n = images.isEmpty() ? 0 : images.split(",").length;
        if (text.isEmpty() && n == 0) throw new Fail("请填写描述或上传图片");
        if (a.max_describe_length > 0 && text.length() > a.max_describe_length) throw new Fail("描述不能超过" + a.max_describe_length + "字");
        if (n > a.update_image_number) throw new Fail("最多上传" + a.update_image_number + "张图片");
        e.describe = text;
        e.images = images;
        e.status = 0;
        e.remark = "";
    }

    private static JsonObject combo(Combo c, Act a, int left) {
        return obj("id", c.id, "name", c.name, "list_logo", c.list_logo, "type", c.type, "num", 0, "stock", c.stock, "stockShow", c.stock,
                "is_show_stock", true, "combo_buy_count", c.combo_buy_count, "max_total_combo_count", a.max_total_combo_count,
                "max_buy_count", a.max_buy_count < 0 ? -1 : Math.max(0, left), "max_main_combo_count", a.max_main_combo_count,
                "max_secondary_combo_count", a.max_secondary_combo_count, "is_combo_multi_select", a.is_combo_multi_select,
                "is_child_combo_multi_select", a.is_child_combo_multi_select);
    }

    private int bought(Act a, User u) {
        return orders.stream().filter(o -> o.activityId == a.id && o.user == u).mapToInt(o -> o.count).sum();
    }

    private static int lim(int v) { return v < 0 ? Integer.MAX_VALUE : v; } // a negative limit: none

    // ---- orders ----
    private JsonElement saveOrder(Req r, User u) {
        Act a = find(d.activities, x -> x.id == r.l("activityId") && x.type == 1);
        if (a == null) throw new Fail("活动不存在");
        if (a.user_max_join_times > 0 && count(orders, o -> o.activityId == a.id && o.user == u) >= a.user_max_join_times)
            throw new Fail("您已达到本活动的参与次数上限");
        if (a.max_join_times > 0 && count(orders, o -> o.activityId == a.id) >= a.max_join_times) throw new Fail("活动名额已满");
        String shop = need(r, "shopName", "请填写取货门店"), addr = need(r, "pickAddress", "请填写门店地址");
        String name = need(r, "pickName", "请填写取货人"), phone = r.s("phone").trim();
        if (!phone.matches("1\\d{10}")) throw new Fail("请填写正确的手机号");
        Map<Combo, Integer> pick = new LinkedHashMap<>();
        Map<Combo, Combo> parent = new HashMap<>();
        JsonElement items = json(r.s("productJson").isEmpty() ? "[]" : r.s("productJson"));
        if (!items.isJsonArray()) throw new Fail("参数错误");
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int n = o.get("num").getAsInt();
            long id = o.get("id").getAsLong();
            Combo c = null;
            for (Combo m : a.combos) {
                if (m.id == id) c = m;
                for (Combo k : m.childComboList) if (k.id == id) { c = k; parent.put(k, m); }
            }
            if (c == null) throw new Fail("商品不存在");
            if (n > 0) pick.merge(c, n, Integer::sum);
        }
        int mains = 0, kids = 0;
        Set<Long> mainIds = new HashSet<>();
        for (Map.Entry<Combo, Integer> e : pick.entrySet()) {
            Combo c = e.getKey(), m = parent.get(c);
            if (m == null) { mains += e.getValue(); mainIds.add(c.id); } else kids += e.getValue();
            if (m != null && !pick.containsKey(m)) throw new Fail("请先选择" + m.name);
            if (m != null && !a.is_child_combo_multi_select && count(m.childComboList, pick::containsKey) > 1) throw new Fail("只能选择一个子套餐");
            if (e.getValue() > c.stock) throw new Fail(c.name + "库存不足");
            if (e.getValue() > lim(c.combo_buy_count)) throw new Fail(c.name + "限购" + c.combo_buy_count + "份");
        }
        if (mains == 0) throw new Fail("请选择商品");
        if (!a.is_combo_multi_select && mainIds.size() > 1) throw new Fail("只能选择一个主套餐");
        int total = mains + kids;
        if (total > lim(a.maxCount) || total > lim(a.max_total_combo_count) || total > lim(a.max_buy_count) - bought(a, u))
            throw new Fail("总套餐超出限购数量");
        if (mains > lim(a.max_main_combo_count)) throw new Fail("总主套餐超出限购数量");
        if (kids > lim(a.max_secondary_combo_count)) throw new Fail("总子套餐超出限购数量");
        String cid = r.s("couponId").trim();
        UCoupon k = cid.isEmpty() || cid.equals("0") ? null : find(u.coupons, x -> ("" + x.id).equals(cid));
        if (k == null && !cid.isEmpty() && !cid.equals("0") || k != null && (state(k) != 1 || !fits(k, mainIds))) throw new Fail("优惠券不可用");

        Order o = new Order();
        o.id = ++seq;
        o.sn = "DS" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + o.id;
        o.create_time = now();
        o.user = u;
        o.activityId = a.id;
        o.shopName = shop;
        o.pickAddress = addr;
        o.pickName = name;
        o.phone = phone;
        o.count = total;
        o.gift = a.gift;
        for (Map.Entry<Combo, Integer> e : pick.entrySet()) {
            Combo c = e.getKey();
            c.stock -= e.getValue();
            o.items.add(obj("id", c.id, "name", c.name, "list_logo", c.list_logo, "type", c.type, "num", e.getValue()));
        }
        if (k != null) {
            k.used = true;
            k.useTime = o.create_time;
            k.usedFor = o.sn;
        }
        if (a.gift != null) {
            u.score += a.gift.point;
            Coupon gc = find(d.coupons, x -> x.id == a.gift.coupon_id);
            if (gc != null) give(u, gc, false);
        }
        orders.add(o);
        msg(u, "order", "order", "订单提交成功", "订单" + o.sn + "已提交，等待门店备货", "~/page/order/" + o.sn, true, false);
        return env("ok", "下单成功", null, "order", obj("sn", o.sn, "create_time", o.create_time, "url", "~/page/order/" + o.sn,
                "prizeUrl", a.gift == null ? "" : "~/page/prize/" + o.sn, "hasGift", a.gift != null));
    }

    private static int orderStatus(Order o) { return !o.is_delivered ? 1 : !o.is_pickup ? 2 : 3; }

    private Order order(User u, long id) {
        Order o = find(orders, x -> x.id == id && x.user == u);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    private JsonObject orderJson(Order o) {
        JsonObject gift = o.gift == null ? null : obj("coupon_name", o.gift.coupon_id > 0 ? coupon(o.gift.coupon_id).name : "",
                "product_num", o.gift.product_num, "point", o.gift.point, "product_name", o.gift.product_name);
        return obj("id", o.id, "sn", o.sn, "url", "~/page/order/" + o.sn, "is_delivered", o.is_delivered,
                "is_pickup", o.is_pickup, "is_complete", o.is_pickup, "is_comment", o.is_comment, "product_count", o.count, "items", o.items,
                "gift", gift);
    }

    // ---- coupons ----
    private Coupon coupon(long id) { return find(d.coupons, x -> x.id == id); }

    private static UCoupon centreCoupon(User u, Coupon c) { return find(u.coupons, k -> k.c == c && k.fromCentre); }

    /** The sn of a user's coupon from the centre, known before the claim, so the centre's list carries it. */
    private static String centreSn(User u, Coupon c) { return String.valueOf(6600000000L + u.id * 1000 + c.id); }

    private UCoupon give(User u, Coupon c, boolean fromCentre) {
        UCoupon k = new UCoupon();
        k.id = ++seq;
        k.c = c;
        k.sn = fromCentre ? centreSn(u, c) : String.valueOf(8800000000L + k.id);
        k.expire = LocalDate.now().plusDays(c.valid_days).toString();
        k.fromCentre = fromCentre;
        u.coupons.add(k);
        return k;
    }

    private static UCoupon mine(User u, String sn) {
        UCoupon k = find(u.coupons, x -> x.sn.equals(sn.trim()));
        if (k == null) throw new Fail("优惠券不存在");
        return k;
    }

    /** 1 unused, 2 used, 3 expired. */
    private static int state(UCoupon k) { return k.used ? 2 : LocalDate.parse(k.expire).isBefore(LocalDate.now()) ? 3 : 1; }

    private static boolean fits(UCoupon k, Set<Long> productIds) {
        return k.c.productIds.isEmpty() || any(k.c.productIds, productIds::contains);
    }

    private static Set<Long> ids(String s) {
        Set<Long> out = new HashSet<>();
        for (String x : s.split(",")) if (x.trim().matches("\\d+")) out.add(Long.parseLong(x.trim()));
        return out;
    }

    private static JsonObject couponBase(Coupon c) {
        return obj("name", c.name, "detail", c.detail, "member_str", c.member_str, "consume_type", c.consume_type, "discount_rules", c.discount_rules,
                "discountd_strength", c.discountd_strength, "reduce_cost", c.reduce_cost, "least_cost", c.least_cost, "unit", c.unit, "price", c.price);
    }

    private static JsonObject centre(Coupon c, User u) {
        UCoupon k = u == null ? null : centreCoupon(u, c);
        JsonObject o = couponBase(c);
        o.addProperty("id", c.id);
        o.addProperty("expire_date", k != null ? k.expire : LocalDate.now().plusDays(c.valid_days).toString());
        o.addProperty("rate", c.stock <= 0 ? 100 : Math.floor(c.claimed * 10000.0 / (c.claimed + c.stock)) / 100); // claimed % to 2 places, 100 = none left
        o.addProperty("received", k != null);
        o.addProperty("is_used", k != null && k.used);
        o.addProperty("coupon_sn", k != null ? k.sn : u == null ? "" : centreSn(u, c));
        return o;
    }

    private JsonObject couponJson(UCoupon k) {
        JsonObject o = couponBase(k.c);
        o.addProperty("id", k.id);
        o.addProperty("coupon_sn", k.sn);
        o.addProperty("expire_date", k.expire);
        o.addProperty("received", true);
        o.addProperty("is_used", k.used);
        o.addProperty("use_time", k.useTime);
        o.addProperty("cms_order", k.usedFor);
        return o;
    }

    // ---- articles ----
    private Article article(long id) {
        Article a = find(d.articles, x -> x.id == id);
        if (a == null) throw new Fail("文章不存在");
        return a;
    }

    private static JsonObject article(Article a, User u) {
        JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
        o.addProperty("read_flag", u != null && u.read.contains(a.id));
        return o;
    }

    private JsonObject schoolCat(SchoolCat c, User u) {
        return obj("id", c.id, "name", c.name, "image", c.image, "getChildCategory", any(d.schoolCategories, k -> k.parentId == c.id),
                "hasUnRead", unread(c.id, u));
    }

    private boolean unread(long cat, User u) {
        return any(d.articles, a -> a.categoryId == cat && (u == null || !u.read.contains(a.id)))
                || any(d.schoolCategories, k -> k.parentId == cat && unread(k.id, u));
    }

    // ---- web pages, images, uploads ----
    private String htmlPage(String p, Req r) {
        String[] s = p.split("/");
        String title, text;
        switch (s[0]) {
            case "article":
                Article a = article(Long.parseLong(s[1]));
                title = a.title;
                text = a.content;
                break;
            case "goods": { // ?token=..&collect=1|0 adds it to (or removes it from) the user's favourites
                Goods g = find(d.goods, x -> ("" + x.id).equals(s[1]));
                User u = optUser(r);
                if (u != null && r.s("collect").equals("1")) u.favGoods.add(g.id);
                if (u != null && r.s("collect").equals("0")) u.favGoods.remove(g.id);
                title = g.name + " " + g.specs;
                text = "规格：" + g.specs + (u == null ? "" : u.favGoods.contains(g.id) ? "（已收藏）" : "（未收藏）");
                break;
            }
            case "activity":
                Act act = find(d.activities, x -> ("" + x.id).equals(s[1]));
                title = act.name;
                text = act.describe;
                break;
            case "order":
            case "prize":
                Order o = find(orders, x -> x.sn.equals(s[1]));
                title = (s[0].equals("order") ? "订单 " : "抽奖 ") + o.sn;
                text = s[0].equals("order") ? new String[]{"", "待发货", "待取货", "已完成"}[orderStatus(o)] + "，取货门店：" + o.shopName + "，共" + o.count + "件"
                        : o.gift == null ? "本订单没有赠品" : "恭喜获得：" + o.gift.product_name + "、" + o.gift.point + "积分";
                break;
            default:
                String[] t = d.pages.get(p);
                title = t[0];
                text = t[1];
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A 32x32 PNG of one colour taken from the path, so that different images tell apart. */
    private static byte[] png(String path) throws IOException {
        int h = path.hashCode(), w = 32, row = 1 + 3 * w;
        byte[] raw = new byte[w * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (64 + (h >> 8 * ((x - 1) % 3) & 0x7f));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
            out.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- the dispatcher ----
    private void serve(HttpExchange ex) throws IOException {
        // served with or without leading slashes (the raw form, since "//web/.." would parse as a host)
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "");
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                if (path.startsWith("img/")) {
                    body = png(path);
                    type = "image/png";
                } else if (uploads.containsKey(path)) {
                    body = uploads.get(path);
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else if (path.startsWith("page/")) {
                    type = "text/html; charset=utf-8";
                    String html;
                    try {
                        html = htmlPage(path.substring(5), r);
                    } catch (RuntimeException e) {
                        status = 404;
                        html = "<!DOCTYPE html><html><body><h1>页面不存在</h1></body></html>";
                    }
                    body = html.getBytes(StandardCharsets.UTF_8);
                } else {
                    Route h = routes.get(path);
                    JsonElement out;
                    if (h == null) {
                        status = 404;
                        out = env("error", "接口不存在：" + path, null);
                    } else {
                        try {
                            out = h.go(r);
                        } catch (Fail f) {
                            out = env("error", f.getMessage(), null);
                        }
                    }
                    body = GSON.toJson(expand(out)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(env("error", "服务器错误：" + e, null)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Request parameters from the query string and a url-encoded or multipart/form-data body. */
    static class Req {
        final Map<String, String> p = new HashMap<>(), fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] b = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(b, ct.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (b.length > 0) form(new String(b, StandardCharsets.UTF_8));
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2, next = indexOf(b, delim, start);
                if (next < 0) break;
                int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
                Matcher n = name.matcher(headers), f = file.matcher(headers);
                if (n.find()) {
                    if (f.find()) {
                        files.put(n.group(1), content);
                        fileNames.put(n.group(1), f.group(1));
                    } else p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        String s(String k) { return p.getOrDefault(k, ""); }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误：" + k);
            }
        }

        int i(String k) { return (int) l(k); }

        int page() { return s("page").isEmpty() ? 1 : Math.max(1, i("page")); }
    }

    // ---- small helpers ----
    private static String def(String v, String d) { return v == null ? d : v; }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static JsonElement json(String s) {
        try {
            return new JsonParser().parse(s);
        } catch (RuntimeException e) {
            throw new Fail("参数错误");
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The envelope: state, info, data, windowStatus, plus the top-level keys some answers carry. */
    private static JsonObject env(String state, String info, Object data, Object... top) {
        JsonObject o = obj("state", state, "info", info, "data", data, "windowStatus", "0");
        for (Map.Entry<String, JsonElement> e : obj(top).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject ok(Object data) { return env("ok", OK, data); }

    private static JsonObject okInfo(String info, Object data) { return env("ok", info, data); }

    private static <T> JsonObject page(List<T> l, int page, Function<T, Object> f) {
        int pages = (l.size() + PAGE - 1) / PAGE, from = Math.min((page - 1) * PAGE, l.size());
        return obj("pageNumber", page, "lastPage", page >= pages, "list", map(l.subList(from, Math.min(from + PAGE, l.size())), f));
    }

    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), expand(x.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(expand(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("~/"))
            return new JsonPrimitive(url() + e.getAsString().substring(2));
        return e;
    }

    private static <T> JsonArray map(Collection<T> l, Function<T, Object> f) {
        JsonArray a = new JsonArray();
        for (T t : l) a.add(GSON.toJsonTree(f.apply(t)));
        return a;
    }

    private static <T> List<T> filter(Collection<T> l, Predicate<T> p) { return l.stream().filter(p).collect(Collectors.toList()); }

    private static <T> T find(Collection<T> l, Predicate<T> p) { return l.stream().filter(p).findFirst().orElse(null); }

    private static <T> int count(Collection<T> l, Predicate<T> p) { return (int) l.stream().filter(p).count(); }

    private static <T> boolean any(Collection<T> l, Predicate<T> p) { return l.stream().anyMatch(p); }

    private static <T> List<T> newest(List<T> l) {
        Collections.reverse(l);
        return l;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }
}

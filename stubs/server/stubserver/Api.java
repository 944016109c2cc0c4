/*
 * Stand-in for the app's own servers (203.0.113.x on ports 80, 5603, 5605, 5606, 5609, 8001,
 * 8080, 8084), for local runs and tests: users and tokens, the coin ledger, the credential
 * endpoints, the square, deletes, orders; generation endpoints go to Tasks. A path answers on
 * whichever of these hosts and ports the app sends it to.
 */
package stubserver;

import stubserver.Http.Req;
import stubserver.Http.Res;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static stubserver.Json.obj;

final class Api {
    static final int PAGE_SIZE = 10;
    /** The named paths; besides these, any "*_id" makes an image task and any "*_result" polls one. */
    static final Set<String> ENDPOINTS = Set.of("get_user", "user_google_info", "update_coins", "fjhfhjghj",
            "dsfdgtutyj", "square", "get_Square_images", "get_Square_user", "image_datas", "rmvideo", "update_order",
            "model_json_new", "style_img", "anime_style", "anime_super_style", "magic_plus_style", "newgpu_batch_insert",
            "newgpu_batch_progress", "color_enhance", "img_to_anime", "video_to_anime_id", "video_to_anime_result", "jiance",
            "enhance_face", "makeup_face", "t_super_id", "train_task_id", "image_dance_task_id", "image_dance_task_result");
    static final int OK = 200, NO_USER = 4001, NO_COINS = 4002, BAD_TYPE = 4003, BAD_AMOUNT = 4004;

    /** One account, made on the first request that names its device. */
    static final class User {
        final String deviceId, token;
        int coins, icon = 101, vip = 10;
        String googleId = "", username = "", nameTemp = "", iconTemp = "", iconUrl = "", email = "";

        User(String deviceId, String token, int coins) {
            this.deviceId = deviceId;
            this.token = token;
            this.coins = coins;
        }
    }

    private final StubServer s;
    private final Map<String, User> byDevice = new ConcurrentHashMap<>(), byToken = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> square = new ArrayList<>();
    private final Map<String, Integer> vipRest = new ConcurrentHashMap<>();
    final Set<String> apiKeys = ConcurrentHashMap.newKeySet();
    private final AtomicLong seq = new AtomicLong();

    Api(StubServer s) {
        this.s = s;
    }

    /** The answer for an own-server path, or null when the path is unknown. */
    Res handle(Req r) {
        String p = r.path;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        String name = p.substring(p.lastIndexOf('/') + 1);
        if (!ENDPOINTS.contains(name) && !name.endsWith("_id") && !name.endsWith("_result")) return null;
        if (r.get("time").isBlank() || r.get("token").isBlank()) {
            return Res.json(403, obj("code", 403, "msg", "time and token are required", "data", null));
        }
        return switch (name) {
            case "get_user" -> getUser(r);
            case "user_google_info" -> googleInfo(r);
            case "update_coins" -> updateCoins(r);
            case "fjhfhjghj" -> cosKeys(r);
            case "dsfdgtutyj" -> apiKey(r);
            case "square" -> publish(r);
            case "get_Square_images" -> squarePage(r, null);
            case "get_Square_user" -> squarePage(r, r.get("user_token"));
            case "image_datas", "rmvideo" -> delete(r);
            case "update_order" -> order(r);
            case "model_json_new" -> dataFile("models_new17.json");
            case "style_img" -> dataFile("style.json");
            case "anime_style", "anime_super_style", "magic_plus_style" -> dataFile(name + ".json");
            case "newgpu_batch_insert" -> s.tasks.batchInsert(r);
            case "newgpu_batch_progress" -> s.tasks.batchProgress(r);
            case "color_enhance" -> s.tasks.colorEnhance(r);
            case "img_to_anime" -> s.tasks.imgToAnime(r);
            case "video_to_anime_id" -> s.tasks.videoToAnime(r);
            case "video_to_anime_result" -> s.tasks.videoToAnimeResult(r);
            case "jiance" -> s.tasks.faceCheck(r);
            case "enhance_face", "makeup_face" -> s.tasks.editFace(r, name);
            case "t_super_id" -> s.tasks.superResolution(r);
            case "train_task_id" -> s.tasks.train(r);
            case "image_dance_task_id" -> s.tasks.dance(r);
            case "image_dance_task_result" -> s.tasks.result(r, true);
            default -> name.endsWith("_id") ? s.tasks.image(r, name) : s.tasks.result(r, false);
        };
    }

    private Res dataFile(String name) {
        byte[] d = s.data(name);
        return d == null ? null : Res.bytes("application/json; charset=utf-8", d);
    }

    // ---- users and coins ----

    /** The user named by user_token, else by device_id (made when create is set). */
    User user(Req r, boolean create) {
        User u = byToken.get(r.get("user_token"));
        if (u != null) return u;
        String device = r.get("device_id");
        if (device.isBlank()) return null;
        if (!create) return byDevice.get(device);
        return byDevice.computeIfAbsent(device, d -> {
            User n = new User(d, Media.hex("user_token", d).substring(0, 32), s.startCoins);
            byToken.put(n.token, n);
            return n;
        });
    }

    static Map<String, Object> data(User u) {
        return obj("user_token", u.token, "device_id", u.deviceId, "user_id", u.googleId, "username", u.username,
                "user_name_temp", u.nameTemp, "user_icon", u.icon, "user_icon_temp", u.iconTemp,
                "user_icon_url", u.iconUrl, "email", u.email, "is_vip", u.vip, "total_score", u.coins);
    }

    private static Res fail(int code, String msg) {
        return Res.json(obj("code", code, "msg", msg, "data", null));
    }

    private Res getUser(Req r) {
        User u = user(r, true);
        if (u == null) return fail(NO_USER, "device_id is required");
        synchronized (u) {
            if (u.nameTemp.isBlank()) u.nameTemp = r.get("user_name_temp");
            int icon = r.getInt("user_icon_temp", 0);
            if (u.iconTemp.isBlank() && icon >= 101 && icon <= 106) {
                u.icon = icon;
                u.iconTemp = String.valueOf(icon);
            }
            u.vip = r.getInt("is_vip", u.vip);
            // device _cut_ token _cut_ icon _cut_ coins _cut_ name, as MineFragment splits it
            String packed = u.deviceId + "_cut_" + u.token + "_cut_" + u.icon + "_cut_" + u.coins + "_cut_" + u.username;
            return Res.json(obj("code", OK, "msg", "ok", "coins", u.coins, "user_icon", u.icon,
                    "base64", Base64.getEncoder().encodeToString(packed.getBytes(StandardCharsets.UTF_8)), "data", data(u)));
        }
    }

    private Res googleInfo(Req r) {
        User u = user(r, true);
        if (u == null) return fail(NO_USER, "device_id or user_token is required");
        synchronized (u) {
            if (!r.get("user_id").isBlank()) u.googleId = r.get("user_id");
            if (!r.get("user_name").isBlank()) u.username = r.get("user_name");
            if (!r.get("email").isBlank()) u.email = r.get("email");
            if (!r.get("user_icon_url").isBlank()) u.iconUrl = r.get("user_icon_url");
            if (!r.get("user_name_temp").isBlank()) u.nameTemp = r.get("user_name_temp");
            int icon = r.getInt("user_icon_temp", 0);
            if (icon >= 101 && icon <= 106) {
                u.icon = icon;
                u.iconTemp = String.valueOf(icon);
            }
            u.vip = r.getInt("is_vip", u.vip);
            return Res.json(obj("code", OK, "msg", "ok", "data", data(u)));
        }
    }

    /** type 1001 spends, 1002 credits; a spend beyond the balance answers data null. */
    private Res updateCoins(Req r) {
        User u = user(r, true);
        if (u == null) return fail(NO_USER, "device_id or user_token is required");
        int amount = r.getInt("coins", -1);
        if (amount < 0) return fail(BAD_AMOUNT, "coins must be a number >= 0");
        synchronized (u) {
            switch (r.getInt("type", 0)) {
                case 1001 -> {
                    if (amount > u.coins) return fail(NO_COINS, "not enough coins: balance " + u.coins);
                    u.coins -= amount;
                }
                case 1002 -> u.coins += amount;
                default -> {
                    return fail(BAD_TYPE, "type must be 1001 (spend) or 1002 (credit)");
                }
            }
            return Res.json(obj("code", OK, "msg", "ok", "coins", u.coins, "data", data(u)));
        }
    }

    // ---- credentials: COS temporary keys and the picupapi key ----

    private Res cosKeys(Req r) {
        long n = seq.incrementAndGet();
        String id = "AKID" + Media.hex("cos-id", r.get("time"), n).substring(0, 32);
        String key = Media.hex("cos-key", r.get("time"), n).substring(0, 32);
        return Res.json(obj("code", OK, "msg", "ok", "sfdg", "JDKWFG" + id, "regh", "OdSyJS" + key,
                "expiredTime", System.currentTimeMillis() / 1000 + 1800));
    }

    private Res apiKey(Req r) {
        String key = Media.hex("picup-key", r.any("user_token", "device_id")).substring(0, 32);
        apiKeys.add(key);
        // MoreFragment reads "sdfgdhgjrt", AnimeFragment "Sdfgdhgjrt": both carry the key
        return Res.json(obj("code", OK, "msg", "ok", "sdfgdhgjrt", "rfedwuy" + key, "Sdfgdhgjrt", "rfedwuy" + key));
    }

    // ---- the square ----

    private Res publish(Req r) {
        String image = r.get("image_url");
        if (image.isBlank()) return Res.json(400, obj("code", 400, "msg", "image_url is required", "data", null));
        User u = user(r, true);
        Map<String, Object> answer = u == null ? obj() : data(u);
        String prompt = r.any("image_promot", "prompt");
        if (Tasks.isNsfw(prompt)) {
            answer.put("is_nsfw", 1002);
            return Res.json(obj("code", OK, "msg", "refused: nsfw prompt", "data", answer));
        }
        synchronized (square) {
            Map<String, Object> post = null;
            for (Map<String, Object> p : square) if (image.equals(p.get("image_url"))) post = p;
            if (post == null) {
                String style = r.get("engine_style");
                post = obj("id", square.size() + 1,
                        "user_token", u != null ? u.token : r.get("user_token"),
                        "user_id", r.get("user_id"), "username", r.any("user_name", "user_name_temp"),
                        "user_name_temp", r.get("user_name_temp"), "user_icon", r.getInt("user_icon", -1),
                        "user_icon_temp", r.getInt("user_icon_temp", -1), "user_icon_url", r.get("user_icon_url"),
                        "email", r.get("email"), "image_url", image, "image_promot", prompt, "prompt", prompt,
                        "negative_prompt", r.get("negative_prompt"), "engine_name", r.get("engine_name"),
                        "model_type", r.getInt("model_type", -1), "engine_style", style,
                        "type_name", style.equals("--") ? "" : style, "style_type", r.getInt("style_type", -1),
                        "weight", number(r.get("weight"), 7.5), "denoise", number(r.get("denoise"), 0.5),
                        "seed", (long) number(r.get("seed"), -1), "final_steps", r.getInt("final_steps", 20),
                        "engine_vip", r.getInt("engine_vip", 10), "engine_coins", r.getInt("engine_coins", 1),
                        "is_nsfw", -1, "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                square.add(post);
            }
            answer.put("is_nsfw", -1);
            answer.put("post_id", post.get("id"));
            return Res.json(obj("code", OK, "msg", "published", "data", answer));
        }
    }

    private static double number(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Newest first, PAGE_SIZE a page, currentPage from 1; owner limits to one user's posts. */
    private Res squarePage(Req r, String owner) {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (square) {
            for (int i = square.size() - 1; i >= 0; i--) {
                Map<String, Object> p = square.get(i);
                if (owner == null || (!owner.isBlank() && owner.equals(p.get("user_token")))) all.add(p);
            }
        }
        int page = Math.max(1, r.getInt("currentPage", 1));
        int totalPage = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        List<Map<String, Object>> result = all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
        Map<String, Object> answer = obj("code", OK, "msg", "ok", "currentPage", page, "totalPage", totalPage,
                "total", all.size(), "result", result);
        if (owner != null) { // one author's page: the post count and the author's profile
            User u = byToken.get(owner);
            Object icon = u != null && !u.iconUrl.isBlank() ? u.iconUrl : all.isEmpty() ? "" : all.get(0).get("user_icon_url");
            answer.put("image_counts", all.size());
            answer.put("query_user_info_person", obj("user_icon_url", icon));
        }
        return Res.json(answer);
    }

    /** delete_data = file names (or their addresses) joined by ';' (rmvideo: the same for videos). */
    private Res delete(Req r) {
        int n = 0;
        for (String name : r.get("delete_data").split(";")) {
            name = name.trim();
            if (name.contains("://")) name = name.substring(name.lastIndexOf('/') + 1);
            if (!name.isEmpty()) n += s.deleteFiles(name);
        }
        return Res.json(obj("code", OK, "msg", "deleted " + n, "deleted", n, "data", null));
    }

    // ---- orders (gem store) ----

    private Res order(Req r) {
        User u = user(r, true);
        String who = u != null ? u.token : r.get("user_token");
        int rest = vipRest.merge(who, 0, Integer::sum);
        if (r.getInt("is_sub_active", 10) == 1002) rest += Math.max(0, r.getInt("used", 0));
        else rest = 0;
        vipRest.put(who, rest);
        return Res.json(obj("code", OK, "msg", "ok", "data", obj("user_token", who, "vip_rest", rest,
                "is_sub_active", r.getInt("is_sub_active", 10), "last_expire_int", r.get("last_expire_int"))));
    }
}

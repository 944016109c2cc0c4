/*
 * Stand-in for the app's generation servers and picupapi, for local runs and tests: every kind
 * of task gets an id, and its result files are really made from the request (a PNG of the
 * requested size in one colour from hash(prompt, seed), or from the input picture; a small MP4 for
 * videos) and kept in memory under the names the results carry.
 */
package stubserver;

import stubserver.Http.Req;
import stubserver.Http.Res;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import static stubserver.Api.OK;
import static stubserver.Json.obj;
import static stubserver.StubServer.STATIC_BASE;

final class Tasks {
    /** The task id the servers give a refused prompt; the app then shows my_default_data.json. */
    static final String NSFW_TASK = "aaaa-aaaa-aaaa-aaaa";
    private static final Pattern NSFW = Pattern.compile("(?i)\\b(nsfw|nude|naked)\\b");

    /** A task; result null means it failed. */
    record Task(String id, long readyAt, List<String> result) {
        boolean ready() {
            return System.currentTimeMillis() >= readyAt;
        }
    }

    private final StubServer s;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();

    Tasks(StubServer s) {
        this.s = s;
    }

    static boolean isNsfw(String prompt) {
        return prompt != null && NSFW.matcher(prompt).find();
    }

    private String newId(Object... parts) {
        return UUID.nameUUIDFromBytes(Media.digest(seq.incrementAndGet(), Arrays.deepToString(parts))).toString();
    }

    private Task put(String id, List<String> result) {
        Task t = new Task(id, System.currentTimeMillis() + Long.getLong("stubserver.taskDelayMs", s.taskDelayMs), result);
        tasks.put(id, t);
        return t;
    }

    private static Res taskAnswer(Task t) {
        return Res.json(obj("code", OK, "msg", "ok", "task_id", t.id(), "status", "PENDING"));
    }

    private static String status(Task t) {
        if (t == null || (t.ready() && t.result() == null)) return "FAILURE";
        return t.ready() ? "SUCCESS" : "PENDING";
    }

    /** The input picture of a request (img2img, pose, face...), or null. */
    private byte[] input(Req r) {
        for (String k : List.of("init_image_url", "init_image", "openpose_image_url", "image_url", "url",
                "gpu_image_urls", "image_urls")) {
            for (String u : r.get(k).split("[,;\\s]+")) {
                byte[] b = s.resolve(u);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** width/height if given, else the input picture's size, else aspect_ratio (DataUtils.getRatioData). */
    private static int[] size(Req r, byte[] input) {
        int w = r.getInt("width", 0), h = r.getInt("height", 0);
        if (w > 0 && h > 0) return new int[]{w, h};
        int[] in = Media.size(input);
        if (in != null) return in;
        return switch (r.getInt("aspect_ratio", 1)) {
            case 0 -> new int[]{512, 768};
            case 2 -> new int[]{768, 512};
            case 3 -> new int[]{896, 512};
            case 4 -> new int[]{512, 896};
            default -> new int[]{512, 512};
        };
    }

    private static byte[] video(int w, int h, Object... parts) {
        byte[] d = Media.digest(parts);
        int[] colours = new int[8];
        for (int i = 0; i < colours.length; i++) colours[i] = Media.colour(Media.hash(d, i));
        return Media.mp4(w, h, colours, 4);
    }

    // ---- text-to-image and its kin: darkeight, control_net, twoengines, newgpu, avator_styles, gen ----

    Res image(Req r, String endpoint) {
        String prompt = r.any("prompt", "pos_prompt", "prompts");
        if (isNsfw(prompt)) return Res.json(obj("code", OK, "msg", "nsfw prompt", "task_id", NSFW_TASK, "status", "SUCCESS"));
        return taskAnswer(imageTask(r, endpoint, prompt, r.get("seed"), 0));
    }

    private Task imageTask(Req r, String kind, String prompt, String seed, int ordinal) {
        byte[] in = input(r);
        int[] wh = size(r, in);
        int n = Math.max(1, Math.min(4, r.getInt("num_outputs", 1)));
        String id = newId(kind, prompt, seed, ordinal);
        if (in == null && !r.get("gpu_image_urls").isBlank()) return put(id, null); // a portrait's face template is unreadable
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            long h = in == null ? Media.hash(prompt, seed, ordinal + i) : Media.hash(prompt, seed, ordinal + i, in);
            String name = id + "_" + i + ".png";
            s.files.put(name, Media.png(wh[0], wh[1], Media.colour(h)));
            names.add(name);
        }
        return put(id, names);
    }

    /** Any *_result poll: status PENDING / SUCCESS / FAILURE; result = file names (single: one name). */
    Res result(Req r, boolean single) {
        String id = r.any("task_id", "request_id");
        Task t = tasks.get(id);
        String status = status(t);
        List<String> files = status.equals("SUCCESS") ? t.result() : List.of();
        Object result = single ? (files.isEmpty() ? "" : files.get(0)) : files;
        return Res.json(obj("code", OK, "msg", t == null ? "unknown task" : "ok", "task_id", id, "status", status,
                "result", result));
    }

    Res superResolution(Req r) {
        byte[] in = s.resolve(r.get("image_url"));
        int[] wh = Media.size(in);
        int scale = Math.max(1, Math.min(8, r.getInt("scale", 2)));
        String id = newId("sr", r.get("image_url"), scale);
        if (wh == null) return taskAnswer(put(id, null));
        String name = id + "_x" + scale + ".png";
        s.files.put(name, Media.png(wh[0] * scale, wh[1] * scale, Media.colour(Media.hash("sr", in, scale))));
        return taskAnswer(put(id, List.of(name)));
    }

    /** Digital-avatar training: result = [weights file path, model version]. */
    Res train(Req r) {
        byte[] in = input(r);
        String id = newId("train", r.get("image_urls"));
        if (in == null) return taskAnswer(put(id, null));
        String version = String.valueOf(10_000_000_000_000L + Math.floorMod(Media.hash("train", in), 89_999_999_999_999L));
        String weights = "face/" + version + "/face_wei/pytorch_lora_weights.bin";
        s.files.put(weights, Media.noise(Media.hash("weights", in), 2048));
        return taskAnswer(put(id, List.of(weights, version)));
    }

    /** Singing / talking video from image_url and mp3_url. */
    Res dance(Req r) {
        byte[] img = s.resolve(r.get("image_url"));
        byte[] audio = s.resolve(r.get("mp3_url"));
        String id = newId("dance", r.get("image_url"), r.get("mp3_url"));
        if (Media.size(img) == null) return taskAnswer(put(id, null));
        int side = r.getInt("size", 256);
        String name = id + ".mp4";
        s.files.put(name, video(side, side, "dance", img, audio == null ? new byte[0] : audio));
        return taskAnswer(put(id, List.of(name)));
    }

    // ---- batch (BATCH_INSERT_REQUEST_URL / BATCH_PROGRESS_REQUEST_URL) ----

    Res batchInsert(Req r) {
        String prompt = r.any("prompts", "prompt");
        int n = Math.max(1, Math.min(8, r.getInt("batch_size", 1)));
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String id = isNsfw(prompt) ? NSFW_TASK : imageTask(r, "batch", prompt, r.get("seed"), i).id();
            data.add(obj("request_id", id, "task_id", id, "prompt", prompt));
        }
        return Res.json(obj("code", OK, "msg", "ok", "data", data));
    }

    Res batchProgress(Req r) {
        String id = r.any("request_id", "task_id");
        Task t = tasks.get(id);
        String status = status(t);
        return Res.json(obj("code", OK, "msg", "ok", "request_id", id, "task_id", id, "status", status,
                "progress", status.equals("PENDING") ? 0 : 100, "result", status.equals("SUCCESS") ? t.result() : List.of()));
    }

    // ---- answered at once ----

    Res colorEnhance(Req r) {
        byte[] in;
        try {
            in = Base64.getMimeDecoder().decode(r.get("image"));
        } catch (IllegalArgumentException e) {
            in = null;
        }
        if (in == null || in.length == 0) in = s.resolve(r.get("image_url"));
        int[] wh = Media.size(in);
        if (wh == null) return Res.json(obj("code", 4005, "msg", "image is not a readable picture", "image", ""));
        byte[] out = Media.png(wh[0], wh[1], Media.colour(Media.hash("color_enhance", in)));
        return Res.json(obj("code", OK, "msg", "ok", "image", Base64.getEncoder().encodeToString(out)));
    }

    Res imgToAnime(Req r) {
        byte[] in = r.files.get("input_image");
        int[] wh = Media.size(in);
        if (wh == null) return Res.json(400, obj("code", 400, "msg", "input_image is not a picture", "Data", null));
        String name = newId("img_to_anime", in) + ".png";
        s.files.put(name, Media.png(wh[0], wh[1], Media.colour(Media.hash("img_to_anime", in))));
        return Res.json(obj("code", OK, "msg", "ok", "Data", obj("ImageURL", STATIC_BASE + name)));
    }

    Res videoToAnime(Req r) {
        byte[] in = r.files.get("input_video");
        if (in == null || in.length == 0) return Res.json(400, obj("code", 400, "msg", "input_video is required"));
        String id = newId("video_to_anime", in);
        s.files.put(id + ".mp4", video(256, 256, "video_to_anime", in));
        put(id, List.of(id + ".mp4"));
        return Res.json(obj("code", OK, "msg", "ok", "requestId", id, "RequestId", id, "task_id", id));
    }

    Res videoToAnimeResult(Req r) {
        Task t = tasks.get(r.get("task_id"));
        String status = switch (status(t)) {
            case "SUCCESS" -> "PROCESS_SUCCESS";
            case "PENDING" -> "PROCESSING";
            default -> "PROCESS_FAILED";
        };
        String result = status.equals("PROCESS_SUCCESS") ? Json.write(obj("VideoUrl", STATIC_BASE + t.result().get(0))) : "";
        return Res.json(obj("code", OK, "msg", "ok", "data", obj("status", status, "result", result),
                "Data", obj("Status", status, "Result", result)));
    }

    /** Face check of a training photo: one face (scores from the picture's hash) if it is at least 64 px. */
    Res faceCheck(Req r) {
        byte[] in = s.resolve(r.get("image_url"));
        int[] wh = Media.size(in);
        if (wh == null) {
            return Res.json(obj("code", 4005, "response", null,
                    "error", obj("code", "ImageDownloadFailed", "message", "cannot read " + r.get("image_url"))));
        }
        List<Object> faces = new ArrayList<>();
        if (Math.min(wh[0], wh[1]) >= 64) {
            long h = Media.hash("face", in);
            Map<String, Object> completeness = obj();
            String[] parts = {"eyebrow", "eye", "nose", "cheek", "mouth", "chin"};
            for (int i = 0; i < parts.length; i++) completeness.put(parts[i], 80 + (int) Math.floorMod(h >>> (8 * i), 20L));
            faces.add(obj("faceRect", obj("x", wh[0] / 4, "y", wh[1] / 4, "width", wh[0] / 2, "height", wh[1] / 2),
                    "faceAttributesInfo", obj("mask", false, "glass", false),
                    "faceQualityInfo", obj("score", 60 + (int) Math.floorMod(h >>> 48, 40L), "completeness", completeness)));
        }
        return Res.json(obj("code", OK, "error", null,
                "response", obj("imageWidth", wh[0], "imageHeight", wh[1], "faceInfos", faces)));
    }

    /** enhance_face and makeup_face: a new picture of the input's size. */
    Res editFace(Req r, String kind) {
        byte[] in = s.resolve(r.get("image_url"));
        int[] wh = Media.size(in);
        if (wh == null) return Res.json(400, obj("code", 400, "msg", "cannot read image_url", "result_url", ""));
        long h = Media.hash(kind, in, r.get("strength"), r.get("type"));
        String name = newId(kind, h) + ".png";
        s.files.put(name, Media.png(wh[0], wh[1], Media.colour(h)));
        return Res.json(obj("code", OK, "msg", "ok", "result_url", STATIC_BASE + name));
    }

    // ---- picupapi.tukeli.net (APIKEY header = a key from dsfdgtutyj) ----

    Res picup(Req r) {
        String p = r.path;
        if (!p.endsWith("/faceDriven/submitTaskByUrl") && !p.endsWith("/faceDriven/getTaskInfo") && !p.endsWith("/cartoonSelfie2")) {
            return null;
        }
        if (!s.api.apiKeys.contains(r.header("APIKEY"))) return Res.json(obj("code", 4001, "msg", "invalid APIKEY", "data", null));
        if (p.endsWith("/submitTaskByUrl")) {
            byte[] img = s.resolve(r.get("imageUrl"));
            int[] wh = Media.size(img);
            if (wh == null) return Res.json(obj("code", 4002, "msg", "cannot read imageUrl", "data", null));
            String id = newId("faceDriven", img, r.get("templateId"));
            int side = Math.min(512, Math.min(wh[0], wh[1]));
            s.files.put(id + ".mp4", video(side, side, "faceDriven", img, r.get("templateId")));
            put(id, List.of(id + ".mp4"));
            return Res.json(obj("code", OK, "msg", "success", "data", id));
        }
        if (p.endsWith("/getTaskInfo")) {
            Task t = tasks.get(r.get("taskId"));
            if (t == null) return Res.json(obj("code", 5003, "msg", "task not found", "data", null));
            int status = switch (status(t)) {
                case "SUCCESS" -> 1;
                case "FAILURE" -> 2;
                default -> 0;
            };
            return Res.json(obj("code", OK, "msg", "success", "data", obj("taskId", t.id(), "status", status,
                    "resultUrl", status == 1 ? STATIC_BASE + t.result().get(0) : "")));
        }
        byte[] in = r.files.get("file"); // cartoonSelfie2
        int[] wh = Media.size(in);
        if (wh == null) return Res.json(obj("code", 4002, "msg", "file is not a picture", "data", null));
        byte[] out = Media.png(Math.min(wh[0], 1024), Math.min(wh[1], 1024),
                Media.colour(Media.hash("cartoon", in, r.get("cartoonType"))));
        return Res.json(obj("code", OK, "msg", "success", "data", obj("imageBase64", Base64.getEncoder().encodeToString(out))));
    }
}

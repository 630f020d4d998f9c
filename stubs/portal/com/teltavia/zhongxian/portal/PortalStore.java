// Stand-in for the county portal's HTTP API (test use only): the portal's data, held in memory and
// seeded from portal-data.json beside this file.
package com.teltavia.zhongxian.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The portal's records as JSON objects, in the shapes the app reads. Times given in the seed as
 * "ageMinutes" are set relative to the moment the store is loaded, so "today" always has some.
 */
public class PortalStore {
    /** This folder, relative to the working directory: the seed file and the pictures it names. */
    static final String FOLDER = "stubs/portal/com/teltavia/zhongxian/portal";
    private static final String DATA_FILE = FOLDER + "/portal-data.json";

    public final List<JsonObject> users = new ArrayList<>();
    /** token -> user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Set<String> sessions = new HashSet<>();
    public final Set<String> disabledPhoneCodes = new HashSet<>();
    /** offices (typeId 1) and counties (typeId 2) */
    public final List<JsonObject> objects = new ArrayList<>();
    public final List<JsonObject> questions = new ArrayList<>();
    /** comments on any item: userId, targetId, content, createTime, createTimeObj */
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> news = new ArrayList<>();
    public final List<JsonObject> shoots = new ArrayList<>();
    /** reports of snapshots: shootId, token, sessionId */
    public final List<JsonObject> reports = new ArrayList<>();
    /** praises given: "token (else sessionId):item id" */
    public final Set<String> praises = new HashSet<>();

    private final long loadedAt = now();
    private long lastId;

    public static PortalStore load() throws IOException {
        // Maven runs tests in the project directory
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        PortalStore store = new PortalStore();
        store.seed(JsonParser.parseString(text).getAsJsonObject());
        return store;
    }

    private void seed(JsonObject root) {
        addAll(users, root.getAsJsonArray("users"));
        for (JsonObject u : users) {
            if (u.has("token")) {
                tokens.put(u.get("token").getAsString(), u.get("id").getAsInt());
            }
        }
        for (JsonElement e : root.getAsJsonArray("disabledPhoneCodes")) {
            disabledPhoneCodes.add(e.getAsString());
        }
        addAll(objects, root.getAsJsonArray("objects"));
        addAll(questions, root.getAsJsonArray("questions"));
        addAll(comments, root.getAsJsonArray("comments"));
        addAll(news, root.getAsJsonArray("news"));
        addAll(shoots, root.getAsJsonArray("shoots"));
        for (JsonObject q : questions) {
            setTime(q, q.remove("ageMinutes").getAsLong());
            int id = q.get("id").getAsInt();
            if (!q.has("url")) {
                q.addProperty("url", "http://api.news.example/wz/detail/" + id + ".html");
            }
            if (!q.has("shareUrl")) {
                q.addProperty("shareUrl", "http://api.news.example/wz/share/" + id + ".html");
            }
        }
        for (JsonObject c : comments) {
            setTime(c, c.remove("ageMinutes").getAsLong());
        }
        for (JsonObject s : shoots) {
            setTime(s, s.remove("ageMinutes").getAsLong());
            s.addProperty("informationId", s.get("id").getAsString());
            JsonObject u = user(s.get("userId").getAsInt());
            s.addProperty("nickname", u.get("nickname").getAsString());
            s.addProperty("userImg", u.get("userImg").getAsString());
        }
        for (JsonObject n : news) {
            n.addProperty("informationId", n.get("id").getAsString());
        }
        for (List<JsonObject> list : Arrays.asList(questions, comments, news, shoots)) {
            for (JsonObject o : list) {
                lastId = Math.max(lastId, o.get("id").getAsLong());
            }
        }
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
    }

    private void setTime(JsonObject o, long ageMinutes) {
        long t = loadedAt - ageMinutes * 60000L;
        o.addProperty("createTimeObj", t);
        o.addProperty("createTime", format(t));
    }

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /**
     * Wall-clock time read through the JDK (Date), the same clock as Calendar's "today"; under
     * Robolectric a direct System.currentTimeMillis() call may be served by its fake clock.
     */
    public static long now() {
        return new Date().getTime();
    }

    public static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    public String newToken(int userId) {
        String token = "t-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public String newSession() {
        String session = "s-" + UUID.randomUUID().toString().replace("-", "");
        sessions.add(session);
        return session;
    }

    /** The user a token was issued to, or null. */
    public JsonObject userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    public JsonObject user(int id) {
        for (JsonObject u : users) {
            if (u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    public JsonObject object(String code) {
        for (JsonObject o : objects) {
            if (o.get("code").getAsString().equals(code)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject question(long id) {
        return byId(questions, id);
    }

    public JsonObject shoot(long id) {
        return byId(shoots, id);
    }

    /** A question, news row or snapshot: ids are unique across them. */
    public JsonObject item(long id) {
        JsonObject o = byId(questions, id);
        if (o == null) {
            o = byId(news, id);
        }
        if (o == null) {
            o = byId(shoots, id);
        }
        return o;
    }

    private static JsonObject byId(List<JsonObject> list, long id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** Adds one to a count, keeping it a string where the record holds strings (news, snapshots). */
    public static int raise(JsonObject o, String field) {
        int n = (o.has(field) ? o.get(field).getAsInt() : 0) + 1;
        if (o.has(field) && o.get(field).getAsJsonPrimitive().isString()) {
            o.addProperty(field, String.valueOf(n));
        } else {
            o.addProperty(field, n);
        }
        return n;
    }
}

// Stand-in for the county portal's HTTP API (test use only): what each path does with the
// in-memory PortalStore. The paths and shapes are listed in DESIGN.md ("Portal API").
package com.teltavia.zhongxian.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class PortalApi {
    static final int PAGE_SIZE = 10;
    /** Configs.WANT_LOGIN_CODE: the question paths want a login */
    static final int WANT_LOGIN = 999991;
    /** the 随手拍 paths want a login */
    static final int SHOOT_WANT_LOGIN = 999992;
    static final int REFUSED = 1;
    static final String[] STATUS = {"", "已回复", "已受理", "已转交", "已解决"};
    static final String PENDING = "待审核";
    static final String REJECTED = "已拒绝";

    private final PortalStore store;

    PortalApi(PortalStore store) {
        this.store = store;
    }

    /** The JSON answer for a path, or null for a path the portal does not have. */
    String answer(String path, Map<String, String> params) {
        Params p = new Params(params);
        JsonObject answer;
        switch (path) {
            case "/wz/list.html": answer = wzList(p); break;
            case "/wz/obj.html": answer = wzObj(p); break;
            case "/wz/objDetail.html": answer = wzObjDetail(p); break;
            case "/wz/myList.html": answer = wzMyList(p); break;
            case "/wz/add.html": answer = wzAdd(p); break;
            case "/wz/save.html": answer = wzSave(p); break;
            case "/wz/del.html": answer = wzDel(p); break;
            case "/wz/score.html": answer = wzScore(p); break;
            case "/wz/myComment.html": answer = wzMyComment(p); break;
            case "/comment/add.html": answer = commentAdd(p); break;
            case "/praise.html": answer = praise(p); break;
            case "/news.html": answer = news(p); break;
            case "/search.html": answer = search(p); break;
            case "/userVisit.html": answer = userVisit(p); break;
            case "/shootInfo.html": answer = shootInfo(p); break;
            case "/shootInfo/save.html": answer = shootSave(p); break;
            case "/shootInfo/report.html": answer = shootReport(p); break;
            case "/login.html": answer = login(p); break;
            default: return null;
        }
        return answer.toString();
    }

    // ---- questions (问政) ----

    private JsonObject wzList(Params p) {
        if (!p.get("sign").equals(sign(p.all))) {
            return fail(REFUSED, "签名错误");
        }
        String status = statusName(p.get("status"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : store.questions) {
            if ((status.isEmpty() || status.equals(str(q, "status")))
                    && (p.get("objId").isEmpty() || p.get("objId").equals(str(q, "objId")))
                    && str(q, "title").contains(p.get("query"))) {
                rows.add(q);
            }
        }
        String sortColumn = p.get("sortColumn");
        final String field = sortColumn.equals("view_count") ? "viewCount"
                : sortColumn.equals("reply_count") ? "replyCount" : "createTimeObj";
        Comparator<JsonObject> order = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(num(b, field), num(a, field));
                return c != 0 ? c : Long.compare(num(b, "id"), num(a, "id"));
            }
        };
        rows.sort(order);
        if (!p.get("lastId").isEmpty()) {
            // the cursor: the last row's id and its value in the sort column
            long lastId = toLong(p.get("lastId"));
            String value = field.equals("createTimeObj") && !p.get("createTime").isEmpty() ? p.get("createTime") : p.get("lastValue");
            JsonObject cursor = new JsonObject();
            cursor.addProperty("id", lastId);
            if (isNumber(value)) {
                cursor.addProperty(field, toLong(value));
            } else if (store.question(lastId) != null) {
                cursor.addProperty(field, num(store.question(lastId), field));
            } else {
                cursor.addProperty(field, Long.MAX_VALUE);
            }
            rows = after(rows, cursor, order);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", page(rows));
        if ("true".equals(p.get("isCarousel"))) {
            JsonArray carousel = new JsonArray();
            for (JsonObject q : store.questions) {
                if (q.has("carousel") && q.get("carousel").getAsBoolean()) {
                    carousel.add(q);
                }
            }
            data.add("carouselList", carousel);
        }
        long today = PortalStore.startOfToday();
        int newAdd = 0;
        int newReply = 0;
        for (JsonObject q : store.questions) {
            if (num(q, "createTimeObj") >= today) {
                newAdd++;
            }
        }
        for (JsonObject c : store.comments) {
            if (num(c, "createTimeObj") >= today && store.question(num(c, "targetId")) != null) {
                newReply++;
            }
        }
        JsonObject others = new JsonObject();
        others.addProperty("newAddCnt", newAdd);
        others.addProperty("newReplyCnt", newReply);
        data.add("others", others);
        return ok("", data);
    }

    /** The sign of util.EncryptUtils: every pair but sign, sorted by key, k=v joined by &, MD5 hex. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject wzObj(Params p) {
        String typeId = p.get("typeId");
        JsonArray data = new JsonArray();
        for (String type : new String[]{"1", "2"}) {
            if (!typeId.isEmpty() && !typeId.equals(type)) {
                continue;
            }
            JsonArray objList = new JsonArray();
            for (JsonObject o : store.objects) {
                if (type.equals(str(o, "typeId")) && str(o, "value").contains(p.get("query"))) {
                    JsonObject entry = new JsonObject();
                    entry.add("code", o.get("code"));
                    entry.add("value", o.get("value"));
                    entry.add("typeId", o.get("typeId"));
                    objList.add(entry);
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("typeId", Integer.parseInt(type));
            group.addProperty("typeName", type.equals("1") ? "办事处" : "区县");
            group.add("objList", objList);
            data.add(group);
        }
        return ok("", data);
    }

    private JsonObject wzObjDetail(Params p) {
        JsonObject o = store.object(p.get("objId"));
        if (o == null) {
            return fail(REFUSED, "没有该问政对象");
        }
        int count = 0;
        for (JsonObject q : store.questions) {
            if (p.get("objId").equals(str(q, "objId"))) {
                count++;
            }
        }
        JsonObject data = o.deepCopy();
        data.addProperty("questionCnt", count);
        return ok("", data);
    }

    private JsonObject wzMyList(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(WANT_LOGIN, "请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : store.questions) {
            if (num(q, "creatorId") == num(user, "id") && str(q, "title").contains(p.get("query"))) {
                rows.add(q);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dataList", page(afterId(newestFirst(rows), p.get("lastId"))));
        return ok("", data);
    }

    private JsonObject wzAdd(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(WANT_LOGIN, "请先登录");
        }
        JsonObject contact = new JsonObject();
        contact.add("creatorPhone", user.get("phone"));
        JsonArray data = new JsonArray();
        data.add(contact);
        return ok("", data);
    }

    private JsonObject wzSave(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(WANT_LOGIN, "请先登录");
        }
        if (p.get("title").trim().isEmpty() || p.get("content").trim().isEmpty()) {
            return fail(REFUSED, "标题和内容不能为空");
        }
        JsonObject q;
        if (!p.get("id").isEmpty()) {
            // update of a question not yet published
            q = own(user, p.get("id"));
            if (q == null || !(PENDING.equals(str(q, "status")) || REJECTED.equals(str(q, "status")))) {
                return fail(REFUSED, "该问政不能修改");
            }
            fill(q, p, user);
            q.addProperty("status", PENDING);
        } else if (!p.get("askId").isEmpty()) {
            // follow-up on an answered question
            q = own(user, p.get("askId"));
            if (q == null || !STATUS[1].equals(str(q, "status"))) {
                return fail(REFUSED, "该问政不能追问");
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("title", p.get("title"));
            follow.addProperty("content", p.get("content"));
            follow.addProperty("createTime", PortalStore.format(PortalStore.now()));
            if (!q.has("follows")) {
                q.add("follows", new JsonArray());
            }
            q.getAsJsonArray("follows").add(follow);
            q.addProperty("askStatus", "2");
        } else {
            long id = store.nextId();
            long now = PortalStore.now();
            q = new JsonObject();
            q.addProperty("id", id);
            q.addProperty("status", PENDING);
            q.addProperty("askStatus", "");
            q.addProperty("labelStr", "");
            q.addProperty("viewCount", 0);
            q.addProperty("replyCount", 0);
            q.addProperty("sortNo", 0);
            q.addProperty("isBottom", 0);
            q.addProperty("detailViewType", 1);
            q.addProperty("sourceType", 2);
            q.addProperty("score", 0);
            q.addProperty("creatorId", num(user, "id"));
            q.addProperty("createTimeObj", now);
            q.addProperty("createTime", PortalStore.format(now));
            q.addProperty("url", "http://api.news.example/wz/detail/" + id + ".html");
            q.addProperty("shareUrl", "http://api.news.example/wz/share/" + id + ".html");
            q.addProperty("phone", str(user, "phone"));
            fill(q, p, user);
            store.questions.add(q);
        }
        JsonObject answer = ok("提交成功", null);
        answer.addProperty("data", str(q, "id"));
        answer.addProperty("sessionId", p.get("sessionId"));
        return answer;
    }

    /** The form's fields onto a question. */
    private void fill(JsonObject q, Params p, JsonObject user) {
        q.addProperty("title", p.get("title").trim());
        q.addProperty("content", p.get("content").trim());
        q.addProperty("synopsis", p.get("content").trim());
        if (!p.get("objId").isEmpty() && store.object(p.get("objId")) != null) {
            q.addProperty("objId", p.get("objId"));
            q.addProperty("objName", str(store.object(p.get("objId")), "value"));
        }
        if (!p.get("phone").isEmpty()) {
            q.addProperty("phone", p.get("phone"));
        }
        if (!p.get("labelStr").isEmpty()) {
            q.addProperty("labelStr", p.get("labelStr"));
        }
    }

    private JsonObject wzDel(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(WANT_LOGIN, "请先登录");
        }
        JsonObject q = own(user, p.get("id"));
        if (q == null || !(PENDING.equals(str(q, "status")) || REJECTED.equals(str(q, "status")))) {
            return fail(REFUSED, "该问政不能删除");
        }
        store.questions.remove(q);
        return ok("删除成功", null);
    }

    private JsonObject wzScore(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(WANT_LOGIN, "请先登录");
        }
        JsonObject q = own(user, p.get("id"));
        int score = isNumber(p.get("score")) ? (int) toLong(p.get("score")) : 0;
        if (q == null || !STATUS[1].equals(str(q, "status")) || score < 1 || score > 5) {
            return fail(REFUSED, "评分失败");
        }
        q.addProperty("score", score);
        return ok("评分成功", null);
    }

    private JsonObject wzMyComment(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(WANT_LOGIN, "请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.comments) {
            JsonObject q = store.question(num(c, "targetId"));
            if (num(c, "userId") == num(user, "id") && q != null) {
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                row.add("content", c.get("content"));
                row.add("createTime", c.get("createTime"));
                row.add("wzId", q.get("id"));
                row.add("title", q.get("title"));
                row.add("url", q.get("url"));
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dataList", page(afterId(newestFirst(rows), p.get("lastId"))));
        return ok("", data);
    }

    // ---- comments and praise, on any item ----

    private JsonObject commentAdd(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(WANT_LOGIN, "请先登录");
        }
        if (p.get("content").trim().isEmpty()) {
            return fail(REFUSED, "评论内容不能为空");
        }
        JsonObject item = isNumber(p.get("id")) ? store.item(toLong(p.get("id"))) : null;
        if (item == null) {
            return fail(REFUSED, "没有该内容");
        }
        long now = PortalStore.now();
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId());
        c.addProperty("userId", num(user, "id"));
        c.addProperty("targetId", num(item, "id"));
        c.addProperty("content", p.get("content").trim());
        c.addProperty("createTimeObj", now);
        c.addProperty("createTime", PortalStore.format(now));
        store.comments.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("replyCount", PortalStore.raise(item, "replyCount"));
        return ok("评论成功", data);
    }

    private JsonObject praise(Params p) {
        JsonObject item = isNumber(p.get("id")) ? store.item(toLong(p.get("id"))) : null;
        if (item == null) {
            return fail(REFUSED, "没有该内容");
        }
        String who = p.get("token").isEmpty() ? p.get("sessionId") : p.get("token");
        if (!store.praises.add(who + ":" + num(item, "id"))) {
            return fail(REFUSED, "您已经赞过了");
        }
        JsonObject data = new JsonObject();
        data.addProperty("praiseCount", PortalStore.raise(item, "priseCount"));
        return ok("点赞成功", data);
    }

    // ---- news ----

    private static final Comparator<JsonObject> NEWS_ORDER = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int c = Long.compare(num(b, "sortNo"), num(a, "sortNo"));
            if (c == 0) {
                c = str(b, "onlineTime").compareTo(str(a, "onlineTime"));
            }
            return c != 0 ? c : Long.compare(num(b, "id"), num(a, "id"));
        }
    };

    private JsonObject news(Params p) {
        String columnId = p.get("columnId");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> carousels = new ArrayList<>();
        for (JsonObject n : store.news) {
            if (columnId.equals(str(n, "columnId"))) {
                (n.has("carousel") ? carousels : rows).add(n);
            }
        }
        rows.sort(NEWS_ORDER);
        carousels.sort(NEWS_ORDER);
        if (!p.get("lastId").isEmpty()) {
            // the cursor: the last row's sortNo, onlineTime and id
            JsonObject last = store.item(toLong(p.get("lastId")));
            JsonObject cursor = new JsonObject();
            cursor.addProperty("id", p.get("lastId"));
            cursor.addProperty("sortNo", !p.get("lastSortNo").isEmpty() ? p.get("lastSortNo") : last == null ? "0" : str(last, "sortNo"));
            cursor.addProperty("onlineTime", !p.get("lastOnlineTime").isEmpty() ? p.get("lastOnlineTime") : last == null ? "" : str(last, "onlineTime"));
            rows = after(rows, cursor, NEWS_ORDER);
        }
        JsonObject data = new JsonObject();
        data.add("news", page(rows));
        data.add("carousels", "true".equals(p.get("isCarousel")) ? page(carousels) : new JsonArray());
        return ok("", data);
    }

    private JsonObject search(Params p) {
        String keyword = p.get("keyword").trim();
        if (keyword.isEmpty()) {
            return fail(REFUSED, "请输入关键字");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : store.news) {
            if (!n.has("carousel") && str(n, "title").contains(keyword)) {
                rows.add(n);
            }
        }
        JsonObject data = new JsonObject();
        data.add("news", page(afterId(newestFirst(rows), p.get("lastId"))));
        return ok("", data);
    }

    // ---- 随手拍 ----

    private JsonObject userVisit(Params p) {
        String sessionId = p.get("sessionId");
        if (!store.sessions.contains(sessionId)) {
            sessionId = store.newSession();
        }
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", sessionId);
        data.addProperty("phoneCode", p.get("phoneCode"));
        data.addProperty("status", store.disabledPhoneCodes.contains(p.get("phoneCode")) ? 1 : 0);
        return ok("", data);
    }

    private JsonObject shootInfo(Params p) {
        List<JsonObject> rows = new ArrayList<>();
        if ("2".equals(p.get("type"))) {
            JsonObject user = store.userOfToken(p.get("token"));
            if (user == null) {
                return fail(SHOOT_WANT_LOGIN, "请先登录");
            }
            for (JsonObject s : store.shoots) {
                if (num(s, "userId") == num(user, "id")) {
                    rows.add(s);
                }
            }
        } else {
            rows.addAll(store.shoots);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", page(afterId(newestFirst(rows), p.get("lastId"))));
        return ok("", data);
    }

    private JsonObject shootSave(Params p) {
        JsonObject user = store.userOfToken(p.get("token"));
        if (user == null) {
            return fail(SHOOT_WANT_LOGIN, "请先登录");
        }
        if (p.get("content").trim().isEmpty()) {
            return fail(REFUSED, "内容不能为空");
        }
        String id = String.valueOf(store.nextId());
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("informationId", id);
        s.addProperty("userId", str(user, "id"));
        s.addProperty("nickname", str(user, "nickname"));
        s.addProperty("userImg", str(user, "userImg"));
        s.addProperty("content", p.get("content").trim());
        s.addProperty("images", "");
        s.addProperty("place", p.get("place"));
        s.addProperty("createTime", PortalStore.format(PortalStore.now()));
        s.addProperty("priseCount", "0");
        s.addProperty("replyCount", "0");
        s.addProperty("shootType", "1");
        s.addProperty("url", "");
        s.addProperty("isPraised", "0");
        s.addProperty("status", "1");
        store.shoots.add(s);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return ok("发布成功", data);
    }

    private JsonObject shootReport(Params p) {
        JsonObject s = isNumber(p.get("id")) ? store.shoot(toLong(p.get("id"))) : null;
        if (s == null) {
            return fail(REFUSED, "没有该随手拍");
        }
        JsonObject report = new JsonObject();
        report.addProperty("shootId", str(s, "id"));
        report.addProperty("token", p.get("token"));
        report.addProperty("sessionId", p.get("sessionId"));
        store.reports.add(report);
        return ok("举报成功", null);
    }

    // ---- login ----

    private JsonObject login(Params p) {
        for (JsonObject u : store.users) {
            if (u.has("password") && !p.get("phone").isEmpty()
                    && p.get("phone").equals(str(u, "phone")) && p.get("password").equals(str(u, "password"))) {
                JsonObject data = new JsonObject();
                data.addProperty("token", store.newToken(u.get("id").getAsInt()));
                data.addProperty("sessionId", p.get("sessionId").isEmpty() ? store.newSession() : p.get("sessionId"));
                return ok("登录成功", data);
            }
        }
        return fail(REFUSED, "手机号或密码错误");
    }

    // ---- helpers ----

    /** A question of this user's, or null. */
    private JsonObject own(JsonObject user, String id) {
        JsonObject q = isNumber(id) ? store.question(toLong(id)) : null;
        return q != null && num(q, "creatorId") == num(user, "id") ? q : null;
    }

    private static String statusName(String status) {
        if (status.isEmpty()) {
            return "";
        }
        int n = isNumber(status) ? (int) toLong(status) : -1;
        // an unknown status matches nothing
        return n >= 1 && n < STATUS.length ? STATUS[n] : "?";
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, "id"), num(a, "id"));
            }
        });
        return rows;
    }

    /** Rows (newest first) with an id below lastId; all of them when lastId is empty. */
    private static List<JsonObject> afterId(List<JsonObject> rows, String lastId) {
        if (!isNumber(lastId)) {
            return rows;
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject o : rows) {
            if (num(o, "id") < toLong(lastId)) {
                kept.add(o);
            }
        }
        return kept;
    }

    /** Rows that come after the cursor in this order. */
    private static List<JsonObject> after(List<JsonObject> rows, JsonObject cursor, Comparator<JsonObject> order) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject o : rows) {
            if (order.compare(cursor, o) < 0) {
                kept.add(o);
            }
        }
        return kept;
    }

    private static JsonArray page(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        Iterator<JsonObject> it = rows.iterator();
        while (it.hasNext() && array.size() < PAGE_SIZE) {
            array.add(it.next());
        }
        return array;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        String s = str(o, key);
        return isNumber(s) ? toLong(s) : 0;
    }

    private static long toLong(String s) {
        return (long) Double.parseDouble(s);
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return !s.isEmpty();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Request parameters; a missing one reads as "". */
    private static class Params {
        final Map<String, String> all;

        Params(Map<String, String> all) {
            this.all = all;
        }

        String get(String key) {
            String v = all.get(key);
            return v == null ? "" : v;
        }
    }
}

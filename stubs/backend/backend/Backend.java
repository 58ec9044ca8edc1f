/*
 * Stand-in for the club app's backend server, which cannot be had. It is not part of the app.
 * It answers the calls that the app's requests.API and requests.UserData make, on 127.0.0.1:80
 * (the app reaches it through the hosts file stubs/hosts: backend.example and
 * www.sportsfeed.example -> 127.0.0.1). Every answer is
 * computed from an in-memory store that starts from stubs/backend/data.json (another file:
 * -Dbackend.data=PATH; the default path is relative to the working directory, the project folder)
 * and keeps all that the app sends. Binding port 80 needs root.
 *
 * Tests: Backend.start() (once per JVM, later calls do nothing), Backend.reset() for a fresh store;
 * the store is in the public static fields and lookups below.
 * On its own, from the project folder (it runs until stopped with Ctrl-C):
 *   mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.classpathScope=test -Dexec.mainClass=backend.Backend
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    public static class User {
        public int id;
        public String username, pass, email, fbToken, token;
        /** first_name, last_name, image and the other profile keys; a missing key reads as "null". */
        public final Map<String, String> profile = new LinkedHashMap<>();
        /** followed teams and followed users */
        public final Set<Integer> teams = new LinkedHashSet<>(), friends = new LinkedHashSet<>();
        public final List<String> photos = new ArrayList<>();

        public String get(String key) {
            String v = profile.get(key);
            return v == null || v.isEmpty() ? "null" : v;
        }

        public String name() {
            return get("first_name").equals("null") ? username
                    : (get("first_name") + " " + (get("last_name").equals("null") ? "" : get("last_name"))).trim();
        }
    }

    /** A wall post of a team (teamId) or of a user (userId); a match result when match holds a gID. */
    public static class Post {
        public int id, teamId, userId;
        public String date, text = "", image = "", video = "", videoLink = "", imageLink = "", banner = "", match = "";
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    /** A comment on a post, or on an article when article is true. */
    public static class Comment {
        public int id, item, userId;
        public boolean article;
        public String text, date;
    }

    public static class Message {
        public int id, sender, recipient;
        public String body, date;
        public boolean read;
    }

    /** data.json as loaded: club, media, banners, categories, teams, matches, standings, articles */
    public static JSONObject data;
    public static String media;
    public static final List<User> users = new ArrayList<>();
    public static final List<Post> posts = new ArrayList<>();
    public static final List<Comment> comments = new ArrayList<>();
    public static final List<Message> messages = new ArrayList<>();
    /** uploaded files by stored name (post images, profile images, videos) */
    public static final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** the forgot and forgotUsername calls as "page address", in order (no mail is sent) */
    public static final List<String> forgotten = new ArrayList<>();
    /** a page whose answers wait while it is set here, so that a test can order two replies */
    public static volatile String hold;

    static final String[] PROFILE_KEYS = {"first_name", "last_name", "gender", "status", "club_name", "team_name",
            "position", "birth", "height", "goals", "self_description", "image"};
    static final int PAGE = 20, POLL_MS = 3000;
    private static HttpServer server;

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in on http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (server != null)
            return;
        try {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Drops everything the app sent and reloads the data file. */
    public static synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"))), StandardCharsets.UTF_8));
            media = data.getString("media");
            users.clear();
            posts.clear();
            comments.clear();
            messages.clear();
            uploads.clear();
            forgotten.clear();
            hold = null;
            for (JSONObject o : list(data.getJSONArray("users"))) {
                User u = new User();
                u.id = o.getInt("id");
                u.username = o.getString("username");
                u.pass = o.getString("pass");
                u.email = o.getString("email");
                u.fbToken = o.optString("fb_token");
                JSONObject p = o.getJSONObject("profile");
                for (Iterator<String> k = p.keys(); k.hasNext(); ) {
                    String key = k.next();
                    u.profile.put(key, p.getString(key));
                }
                for (int i = 0; i < o.getJSONArray("teams").length(); i++) u.teams.add(o.getJSONArray("teams").getInt(i));
                for (int i = 0; i < o.getJSONArray("friends").length(); i++) u.friends.add(o.getJSONArray("friends").getInt(i));
                for (int i = 0; i < o.getJSONArray("photos").length(); i++) u.photos.add(o.getJSONArray("photos").getString(i));
                users.add(u);
            }
            for (JSONObject o : list(data.getJSONArray("posts"))) {
                Post p = new Post();
                p.id = o.getInt("id");
                p.teamId = o.optInt("team_id");
                p.userId = o.optInt("user_id");
                p.date = o.getString("date");
                p.text = o.optString("text");
                p.image = o.optString("image");
                p.video = o.optString("video");
                p.videoLink = o.optString("video_link");
                p.imageLink = o.optString("image_link");
                p.banner = o.optString("banner");
                p.match = o.optString("match");
                for (int i = 0; i < o.getJSONArray("likes").length(); i++) p.likes.add(o.getJSONArray("likes").getInt(i));
                posts.add(p);
            }
            for (JSONObject o : list(data.getJSONArray("comments"))) {
                Comment c = new Comment();
                c.id = o.getInt("id");
                c.article = o.getBoolean("article");
                c.item = o.getInt("item");
                c.userId = o.getInt("user_id");
                c.date = o.getString("date");
                c.text = o.getString("text");
                comments.add(c);
            }
            for (JSONObject o : list(data.getJSONArray("messages"))) {
                Message m = new Message();
                m.id = o.getInt("id");
                m.sender = o.getInt("sender");
                m.recipient = o.getInt("recipient");
                m.date = o.getString("date");
                m.body = o.getString("body");
                m.read = o.getBoolean("read");
                messages.add(m);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("data.json: " + e.getMessage(), e);
        }
    }

    // ---- lookups ----

    public static synchronized User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public static synchronized User user(String username) {
        for (User u : users) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    public static synchronized Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    public static synchronized List<Comment> comments(boolean article, int item) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments) if (c.article == article && c.item == item) l.add(c);
        return l;
    }

    public static synchronized JSONObject team(int id) {
        return find("teams", "id", "" + id);
    }

    public static synchronized JSONObject article(int id) {
        return find("articles", "id", "" + id);
    }

    public static synchronized JSONObject match(String gID) {
        return find("matches", "gID", gID);
    }

    static JSONObject find(String array, String key, String value) {
        for (JSONObject o : list(data.optJSONArray(array))) if (o.optString(key).equals(value)) return o;
        return null;
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        Object answer;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            while (hold != null && hold.equals(q.get("page")))
                Thread.sleep(20);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> f = type != null && type.startsWith("multipart/") ? multipart(body, type)
                    : form(new String(body, StandardCharsets.UTF_8));
            if (path.equals("/new/indexbeta20.php") && "getLastMessageWithUser".equals(q.get("page"))) {
                // long poll: the lock is held only while looking
                long end = System.currentTimeMillis() + POLL_MS;
                while ((answer = nextMessage(num(q.get("user_id")), num(q.get("recipient_id")), num(q.get("old_msg_id")))) == null
                        && System.currentTimeMillis() < end)
                    Thread.sleep(50);
                // nothing new: an empty answer, which the app reads as null and polls again
                if (answer == null) answer = "";
            } else {
                synchronized (Backend.class) {
                    answer = path.equals("/new/indexbeta20.php") ? page(q.getOrDefault("page", ""), q, f)
                            : path.startsWith("/api/") ? api(path.substring(5).split("/")) : null;
                }
            }
            if (answer == null) {
                code = 404;
                answer = new JSONObject().put("error", "unbekannter Aufruf");
            }
        } catch (Exception e) {
            code = 500;
            answer = "error: " + e;
        }
        byte[] b = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (answer instanceof String ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0)
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        ex.close();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Parts by name; each value holds the part's bytes as ISO-8859-1 text. */
    static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> m = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return m;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!n.find()) continue;
            String v = part.substring(h + 4);
            m.put(n.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
        }
        return m;
    }

    // ---- the calls of indexbeta20.php ----

    static Object page(String page, Map<String, String> q, Map<String, String> f) throws JSONException {
        int me = num(q.get("user_id"));
        User u = user(me);
        switch (page) {
            case "auth": {
                JSONObject a = field(f, "auth");
                String name = a.optString("username"), pass = a.optString("pass");
                for (User x : users)
                    if (!name.isEmpty() && (x.username.equalsIgnoreCase(name) || x.email.equalsIgnoreCase(name))
                            && x.pass != null && x.pass.equals(pass))
                        return login(x, false);
                return new JSONObject().put("auth", false).put("error", "Benutzername oder Passwort ist falsch");
            }
            case "facebookAuthIOS": {
                String token = field(f, "facebookAuth").optString("token");
                if (token.isEmpty())
                    return new JSONObject().put("auth", false).put("error", "Facebook-Anmeldung fehlgeschlagen");
                for (User x : users) if (token.equals(x.fbToken)) return login(x, false);
                User n = new User();
                n.id = nextUserId();
                n.username = "facebook" + n.id;
                n.email = "";
                n.fbToken = token;
                users.add(n);
                return login(n, true);
            }
            case "registration": {
                JSONObject r = field(f, "registration");
                for (String k : new String[]{"email", "username", "pass", "pass1", "first_name", "last_name"})
                    if (r.optString(k).trim().isEmpty())
                        return refused("Bitte f\u00fclle alle Felder aus");
                if (!r.getString("pass").equals(r.getString("pass1")))
                    return refused("Die Passw\u00f6rter stimmen nicht \u00fcberein");
                if (user(r.getString("username")) != null)
                    return refused("Der Benutzername ist bereits vergeben");
                for (User x : users)
                    if (x.email.equalsIgnoreCase(r.getString("email")))
                        return refused("Die E-Mail-Adresse ist bereits registriert");
                User n = new User();
                n.id = nextUserId();
                n.username = r.getString("username");
                n.pass = r.getString("pass");
                n.email = r.getString("email");
                n.profile.put("first_name", r.getString("first_name"));
                n.profile.put("last_name", r.getString("last_name"));
                users.add(n);
                JSONObject l = login(n, false);
                return new JSONObject().put("registered", true).put("user_id", l.get("user_id")).put("private_token", l.get("private_token"));
            }
            case "get_subteams_teamapp": {
                JSONArray a = new JSONArray();
                for (JSONObject t : list(data.getJSONArray("teams")))
                    a.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")));
                return new JSONObject().put("teams", a);
            }
            case "add_teams": {
                JSONArray a = new JSONArray(f.getOrDefault("add_teams", "[]"));
                for (int i = 0; u != null && i < a.length(); i++) {
                    int id = a.getJSONObject(i).optInt("id");
                    if (!"yes".equals(a.getJSONObject(i).optString("isSubTeam"))) u.teams.remove(id);
                    else if (team(id) != null) u.teams.add(id);
                }
                return new JSONObject();
            }
            case "mainnews_team": {
                List<Post> l = new ArrayList<>();
                for (Post p : posts) if (p.userId != 0 || (u != null && u.teams.contains(p.teamId))) l.add(p);
                return stream(l, me, q.get("p"));
            }
            case "get_teams_stream_message": {
                List<Post> l = new ArrayList<>();
                for (Post p : posts) if (p.teamId != 0 && p.teamId == num(q.get("owner_id"))) l.add(p);
                return stream(l, me, null);
            }
            case "add_message": {
                JSONObject m = field(f, "addMessage");
                User a = user(m.optInt("user_id", me));
                String image = m.optString("image");
                if (a == null || (m.optString("text").trim().isEmpty() && image.isEmpty() && m.optString("video").isEmpty()))
                    return "error";
                Post p = new Post();
                p.id = 1;
                for (Post x : posts) p.id = Math.max(p.id, x.id + 1);
                p.userId = a.id;
                p.date = now();
                p.text = m.optString("text");
                p.video = m.optString("video");
                if (!image.isEmpty()) p.image = upload(Base64.getMimeDecoder().decode(image), "jpg");
                posts.add(p);
                return "" + p.id;
            }
            case "add_video_message": {
                String name = f.getOrDefault("uploadedfileName", "").trim();
                if (name.isEmpty() || !f.containsKey("uploadedfile")) return "error";
                uploads.put(name, f.get("uploadedfile").getBytes(StandardCharsets.ISO_8859_1));
                return name;
            }
            case "removePost": {
                int id = num(q.get("id"));
                posts.removeIf(p -> p.id == id);
                comments.removeIf(c -> !c.article && c.item == id);
                return new JSONObject();
            }
            case "addlike":
            case "addLikeToteam": {
                JSONObject l = field(f, "addlike");
                Post p = post(l.optInt("id"));
                int who = l.optInt("user_id", me);
                if (p == null || user(who) == null || (p.teamId != 0) != page.equals("addLikeToteam") || !p.likes.add(who))
                    return new JSONObject().put("num_applauded", "error");
                return new JSONObject().put("num_applauded", likeText(p));
            }
            case "getUsersWhoLike": {
                JSONArray a = new JSONArray();
                Post p = post(num(q.get("id")));
                for (int id : p == null ? new LinkedHashSet<Integer>() : p.likes) {
                    User x = user(id);
                    if (x != null) a.put(new JSONObject().put("image", image(x)).put("name", x.name()).put("user_id", "" + x.id));
                }
                return a;
            }
            case "getmessages":
                return commentRows("1".equals(q.get("ispost")), num(q.get("id")));
            case "add_comment": {
                JSONObject c = field(f, "addMessage");
                boolean article = "1".equals(q.get("ispost"));
                int item = num(q.get("id")) != 0 ? num(q.get("id")) : c.optInt("id");
                User a = user(c.optInt("user_id", me));
                if (a != null && !c.optString("text").trim().isEmpty() && (article ? article(item) != null : post(item) != null)) {
                    Comment n = new Comment();
                    n.id = 1;
                    for (Comment x : comments) n.id = Math.max(n.id, x.id + 1);
                    n.article = article;
                    n.item = item;
                    n.userId = a.id;
                    n.text = c.getString("text");
                    n.date = now();
                    comments.add(n);
                }
                return commentRows(article, item);
            }
            case "spielberichte_team": {
                List<JSONObject> l = list(data.getJSONArray("articles"));
                l.sort(Comparator.comparing((JSONObject o) -> o.optString("date")).thenComparing(o -> o.optInt("id")).reversed());
                JSONArray rows = new JSONArray();
                for (JSONObject o : page(l, q.get("p")))
                    rows.put(new JSONObject().put("title", o.getString("title")).put("subtitle", o.opt("subtitle"))
                            .put("picture", media + o.getString("picture")).put("isteam", 1).put("item_id", o.getInt("id")));
                return new JSONObject().put("rows", rows);
            }
            case "team": {
                JSONObject o = article(num(q.get("id")));
                return new JSONObject().put("content", o == null ? "" : o.getString("content"));
            }
            case "getUnreadedPosts": {
                int n = 0;
                for (JSONObject o : list(data.getJSONArray("articles"))) if (o.getInt("id") > num(q.get("last_id"))) n++;
                return "" + n;
            }
            case "get_friends": {
                JSONArray a = new JSONArray();
                for (int id : u == null ? new LinkedHashSet<Integer>() : u.friends)
                    if (user(id) != null) a.put(friend(user(id)));
                return new JSONObject().put("friends", a);
            }
            case "get_search_friends": {
                String s = field(f, "searchFriends").optString("searchText").trim().toLowerCase();
                JSONArray a = new JSONArray();
                for (User x : users)
                    if (x.id != me && (x.name().toLowerCase().contains(s) || x.username.toLowerCase().contains(s)))
                        a.put(friend(x));
                return new JSONObject().put("friends", a);
            }
            case "remove_friends": {
                JSONObject r = field(f, "removeFriends");
                User a = user(r.optInt("user_id", me));
                if (a != null) a.friends.remove(r.optInt("id"));
                return new JSONObject();
            }
            case "add_friends": {
                JSONObject r = field(f, "addFriends");
                User a = user(r.optInt("user_id", me));
                if (a != null && user(r.optInt("id")) != null && r.optInt("id") != a.id) a.friends.add(r.optInt("id"));
                return new JSONObject();
            }
            case "getUserProfile": {
                User x = user(num(q.get("id")));
                return x == null ? new JSONObject().put("error", "unbekannter Nutzer") : profile(x, u);
            }
            case "editUserProfile": {
                JSONObject e = field(f, "editProfile");
                User x = u != null ? u : user(e.optInt("user_id"));
                if (x == null) return "error";
                for (Iterator<String> k = e.keys(); k.hasNext(); ) {
                    String key = k.next(), v = e.getString(key).trim();
                    if (key.equals("user_id")) continue;
                    if (key.equals("username") || key.equals("email")) {
                        boolean taken = false;
                        for (User o : users)
                            taken |= o != x && (key.equals("username") ? o.username : o.email).equalsIgnoreCase(v);
                        if (v.isEmpty() || taken) continue;
                        if (key.equals("username")) x.username = v;
                        else x.email = v;
                    } else if (key.equals("image")) {
                        if (!v.isEmpty()) x.profile.put("image", upload(Base64.getMimeDecoder().decode(v), "jpg"));
                    } else {
                        x.profile.put(key, v.isEmpty() ? "null" : v);
                    }
                }
                return profile(x, x).toString();
            }
            case "usersnews": {
                int owner = num(q.get("owner_id"));
                User o = user(owner);
                List<Post> l = new ArrayList<>();
                for (Post p : posts) if (p.userId == owner || p.likes.contains(owner) || !commentText(p, owner).isEmpty()) l.add(p);
                l.sort(NEWEST);
                JSONArray a = new JSONArray();
                for (Post p : l) {
                    boolean other = p.userId != owner;
                    a.put(postJson(p, me).put("image", p.image)
                            .put("user_comment", other && !commentText(p, owner).isEmpty() ? 1 : 0)
                            .put("user_applaud", other && p.likes.contains(owner) ? 1 : 0)
                            .put("ownerName", other ? author(p) : "")
                            .put("comment", other ? commentText(p, owner) : ""));
                }
                return new JSONObject().put("mainnews", o == null ? new JSONArray() : a);
            }
            case "get_all_message": {
                Map<Integer, Message> last = new LinkedHashMap<>();
                Map<Integer, Integer> unread = new HashMap<>();
                for (Message m : messages) {
                    if (m.sender != me && m.recipient != me) continue;
                    int other = m.sender == me ? m.recipient : m.sender;
                    last.put(other, m);
                    unread.merge(other, m.recipient == me && !m.read ? 1 : 0, Integer::sum);
                }
                List<Message> l = new ArrayList<>(last.values());
                l.sort(Comparator.comparingInt((Message m) -> m.id).reversed());
                JSONArray a = new JSONArray();
                for (Message m : l) {
                    int other = m.sender == me ? m.recipient : m.sender;
                    User x = user(other);
                    a.put(new JSONObject().put("image", x == null ? "" : image(x)).put("name", x == null ? "" : x.name())
                            .put("body", m.body).put("sent_at", show(m.date)).put("sender_id", "" + other)
                            .put("count", "" + unread.get(other)));
                }
                return new JSONObject().put("messages", a);
            }
            case "get_all_message_with_user": {
                int other = num(q.get("recipient_id"));
                JSONArray a = new JSONArray();
                for (Message m : messages)
                    if ((m.sender == me && m.recipient == other) || (m.sender == other && m.recipient == me)) {
                        if (m.recipient == me) m.read = true;
                        a.put(messageJson(m));
                    }
                return new JSONObject().put("messages", a);
            }
            case "send_message_to_user": {
                JSONObject d = field(f, "data");
                int sender = d.optInt("sender_id", me), recipient = d.optInt("recipient_id");
                if (user(sender) == null || user(recipient) == null || d.optString("body").trim().isEmpty())
                    return new JSONObject().put("error", "Nachricht nicht gesendet");
                Message m = new Message();
                m.id = 1;
                for (Message x : messages) m.id = Math.max(m.id, x.id + 1);
                m.sender = sender;
                m.recipient = recipient;
                m.body = d.getString("body");
                m.date = now();
                messages.add(m);
                return new JSONObject().put("id", m.id);
            }
            case "forgot":
            case "forgotUsername": {
                boolean known = false;
                forgotten.add(page + " " + q.getOrDefault("email", ""));
                for (User x : users) known |= !x.email.isEmpty() && x.email.equalsIgnoreCase(q.getOrDefault("email", "").trim());
                return new JSONObject().put("known", known);
            }
            case "get_team_profile": {
                JSONObject t = team(num(q.get("id")));
                if (t == null) return new JSONObject().put("error", "unbekannte Mannschaft");
                return new JSONObject().put("profile", new JSONObject().put("name", t.getString("name")).put("logo", t.getString("logo"))
                                .put("image", t.getString("image")))
                        .put("isSubTeam", u != null && u.teams.contains(t.getInt("id")))
                        .put("description", t.getString("description")).put("timeline", t.getJSONArray("timeline"));
            }
            case "add_team":
            case "removeTeam": {
                int id = num(q.get("team_id"));
                if (u != null && page.equals("removeTeam")) u.teams.remove(id);
                else if (u != null && team(id) != null) u.teams.add(id);
                return new JSONObject();
            }
            case "get_teams_category": {
                JSONArray liga = new JSONArray();
                for (JSONObject t : list(data.getJSONArray("teams")))
                    liga.put(new JSONObject().put("id", t.getInt("id")).put("category_id", t.getInt("category_id")).put("name", t.getString("name")));
                return new JSONObject().put("category", data.getJSONArray("categories")).put("liga", liga);
            }
            case "get_teams_kader": {
                JSONObject t = team(num(q.get("team_id")));
                return new JSONObject().put("kader", t == null ? new JSONArray() : t.getJSONArray("kader"));
            }
            case "getBanner":
                return banner(q.get("type"));
            case "get_teams_photo_library":
            case "get_users_photo_library": {
                int id = num(q.get("id"));
                boolean team = page.equals("get_teams_photo_library");
                List<String> files = new ArrayList<>();
                if (team && team(id) != null)
                    for (int i = 0; i < team(id).getJSONArray("photos").length(); i++) files.add(team(id).getJSONArray("photos").getString(i));
                if (!team && user(id) != null) files.addAll(user(id).photos);
                for (Post p : posts) if (!p.image.isEmpty() && (team ? p.teamId : p.userId) == id) files.add(p.image);
                JSONArray a = new JSONArray();
                for (String file : files) a.put(new JSONObject().put("thumb", media + "thumbs/" + file).put("image", media + file));
                return new JSONObject().put("photos", a);
            }
            default:
                return null;
        }
    }

    // ---- the calls under /api/ ----

    static Object api(String[] p) throws JSONException {
        int c = p[0].equals("slider_ergebnisse") ? 2 : 1;
        boolean club = p.length > c && p[c].equals(data.getJSONObject("club").getString("id"));
        List<JSONObject> matches = list(data.getJSONArray("matches"));
        matches.sort(Comparator.comparing(m -> m.optString("date")));
        switch (p[0]) {
            case "slider_ergebnisse": {
                User u = p.length > 2 ? user(num(p[1])) : null;
                List<JSONObject> latest = new ArrayList<>();
                for (int t : u == null || !club ? new LinkedHashSet<Integer>() : u.teams) {
                    JSONObject last = null;
                    for (JSONObject m : matches) if (m.getInt("team_id") == t && played(m)) last = m;
                    if (last != null) latest.add(last);
                }
                latest.sort(Comparator.comparing((JSONObject m) -> m.optString("date")).reversed());
                JSONArray rows = new JSONArray();
                for (JSONObject m : latest)
                    rows.put(new JSONObject().put("img1", clubLogo(m.getString("home"))).put("img2", clubLogo(m.getString("guest")))
                            .put("title", m.getString("goals_home") + ":" + m.getString("goals_guest"))
                            .put("liga", team(m.getInt("team_id")).getString("league")));
                return new JSONObject().put("rows", rows);
            }
            case "ergebnisse_iOS": {
                if (!club) return null;
                if (p.length > 2) {
                    JSONObject m = match(p[2]);
                    if (m == null || !played(m)) return null;
                    JSONArray teams = new JSONArray();
                    for (JSONObject l : list(m.getJSONArray("lineups")))
                        teams.put(new JSONObject().put("Mannschaftsname", l.getString("team")).put("Aufstellung", l.getJSONArray("players")));
                    return new JSONObject().put("Spieldaten", new JSONObject().put("Heim", m.getString("home")).put("Gast", m.getString("guest"))
                                    .put("Tore Heim", m.getString("goals_home")).put("Tore Gast", m.getString("goals_guest")))
                            .put("Mannschaften", teams).put("Spielverlauf", m.optJSONArray("events"));
                }
                JSONArray a = new JSONArray();
                for (JSONObject m : matches) {
                    String d = m.getString("date");
                    a.put(new JSONObject().put("Datum", d.substring(8, 10) + "/" + d.substring(5, 7) + "/" + d.substring(2, 4) + " " + d.substring(11, 16))
                            .put("Heim", m.getString("home")).put("Gast", m.getString("guest"))
                            .put("Tore Heim", played(m) ? m.getString("goals_home") : "-").put("Tore Gast", played(m) ? m.getString("goals_guest") : "-")
                            .put("gID", played(m) ? m.getString("gID") : ""));
                }
                return new JSONObject().put("Spiele", a);
            }
            case "table_team_main_liga": {
                if (!club) return null;
                JSONObject league = find("standings", "league", data.getJSONObject("club").getString("main_league"));
                List<JSONObject> rows = list(league == null ? new JSONArray() : league.getJSONArray("rows"));
                rows.sort(Comparator.comparingInt((JSONObject r) -> points(r)).thenComparingInt(r -> diff(r))
                        .thenComparingInt(r -> r.optInt("goals_for")).reversed());
                JSONArray a = new JSONArray();
                for (JSONObject r : rows)
                    a.put(new JSONObject().put("Platz", "" + (a.length() + 1)).put("Mannschaft", r.getString("team"))
                            .put("Spiele", "" + (r.getInt("won") + r.getInt("draw") + r.getInt("lost")))
                            .put("Diff", (diff(r) > 0 ? "+" : "") + diff(r)).put("Punkte", "" + points(r)));
                return new JSONObject().put("Tabelle", a);
            }
            default:
                return null;
        }
    }

    // ---- helpers ----

    static final Comparator<Post> NEWEST = Comparator.comparing((Post p) -> p.date).thenComparingInt(p -> p.id).reversed();

    static synchronized Object nextMessage(int me, int other, int after) throws JSONException {
        for (Message m : messages)
            if (m.id > after && ((m.sender == me && m.recipient == other) || (m.sender == other && m.recipient == me))) {
                if (m.recipient == me) m.read = true;
                return messageJson(m);
            }
        return null;
    }

    static JSONObject messageJson(Message m) throws JSONException {
        return new JSONObject().put("id", "" + m.id).put("sender_id", "" + m.sender).put("body", m.body).put("sent_at", show(m.date));
    }

    static JSONObject login(User u, boolean first) throws JSONException {
        if (u.token == null) u.token = java.util.UUID.randomUUID().toString();
        return new JSONObject().put("auth", true).put("user_id", "" + u.id).put("private_token", u.token).put("first", first);
    }

    static JSONObject refused(String error) throws JSONException {
        return new JSONObject().put("registered", false).put("error", error);
    }

    static int nextUserId() {
        int id = 1;
        for (User x : users) id = Math.max(id, x.id + 1);
        return id;
    }

    static JSONObject stream(List<Post> l, int me, String p) throws JSONException {
        l.sort(NEWEST);
        JSONArray a = new JSONArray();
        for (Post x : page(l, p)) a.put(postJson(x, me));
        return new JSONObject().put("banner", media + banner(null)).put("mainnews", a);
    }

    /** Without p the first page; p = 0, 1, ... are the pages after it (the wall asks for p=0 next). */
    static <T> List<T> page(List<T> l, String p) {
        int from = p == null ? 0 : PAGE * (num(p) + 1);
        return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    static JSONObject postJson(Post p, int me) throws JSONException {
        JSONObject t = p.teamId != 0 ? team(p.teamId) : null;
        User a = user(p.userId);
        String text = p.text;
        if (!p.match.isEmpty() && match(p.match) != null) {
            JSONObject m = match(p.match);
            text = new JSONObject().put("gID", played(m) ? m.getString("gID") : "")
                    .put("result", played(m) ? m.getString("goals_home") + ":" + m.getString("goals_guest") : "-:-")
                    .put("img1", clubLogo(m.getString("home"))).put("img2", clubLogo(m.getString("guest"))).toString();
        }
        int n = comments(false, p.id).size();
        return new JSONObject().put("id", p.id).put("name", author(p)).put("date", show(p.date)).put("text", text)
                .put("num_applauded", likeText(p)).put("num_message", n + (n == 1 ? " Kommentar" : " Kommentare"))
                .put("logo", t != null ? t.getString("logo") : a == null || image(a).isEmpty() ? "" : media + image(a))
                .put("image", p.image.isEmpty() ? "" : media + p.image).put("image_link", p.imageLink)
                .put("video", p.video).put("video_link", p.videoLink).put("isteam", t != null ? 1 : 0)
                .put("applauded_active", p.likes.contains(me) ? 1 : 0).put("message_active", commentText(p, me).isEmpty() ? 0 : 1)
                .put("banner", p.banner.isEmpty() ? "" : media + p.banner).put("isMyPost", me != 0 && p.userId == me)
                .put("is_result", p.match.isEmpty() ? 0 : 1);
    }

    static String author(Post p) throws JSONException {
        if (p.teamId != 0) return team(p.teamId) == null ? "" : team(p.teamId).getString("name");
        return user(p.userId) == null ? "" : user(p.userId).name();
    }

    static String likeText(Post p) {
        return p.likes.size() + " Applaus";
    }

    /** The user's latest comment on the post, "" if none. */
    static String commentText(Post p, int userId) {
        String t = "";
        for (Comment c : comments(false, p.id)) if (c.userId == userId) t = c.text;
        return t;
    }

    static JSONObject commentRows(boolean article, int item) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Comment c : comments(article, item)) {
            User a = user(c.userId);
            rows.put(new JSONObject().put("title", a == null ? "" : a.name()).put("date", show(c.date)).put("subtitle", c.text)
                    .put("picture", a == null || image(a).isEmpty() ? "" : media + image(a)));
        }
        return new JSONObject().put("rows", rows);
    }

    static JSONObject friend(User x) throws JSONException {
        return new JSONObject().put("image", image(x).isEmpty() ? "" : "/" + image(x)).put("name", x.name()).put("user_id", "" + x.id);
    }

    static JSONObject profile(User x, User viewer) throws JSONException {
        JSONObject o = new JSONObject().put("user_id", "" + x.id).put("username", x.username).put("email", x.email.isEmpty() ? "null" : x.email);
        for (String k : PROFILE_KEYS) o.put(k, x.get(k));
        return o.put("isSubUser", viewer != null && viewer.friends.contains(x.id));
    }

    /** The user's picture file name, "" if none. */
    static String image(User x) {
        return x.get("image").equals("null") ? "" : x.get("image");
    }

    static String banner(String type) throws JSONException {
        JSONObject b = data.getJSONObject("banners");
        return b.optString(type == null ? "default" : type, b.getString("default"));
    }

    static String upload(byte[] bytes, String ext) {
        String name = "uploads/" + (uploads.size() + 1) + "." + ext;
        uploads.put(name, bytes);
        return name;
    }

    static String clubLogo(String club) {
        return media + "clubs/" + URLEncoder.encode(club, StandardCharsets.UTF_8).replace("+", "%20") + ".png";
    }

    static boolean played(JSONObject m) {
        return !m.optString("goals_home").isEmpty();
    }

    static int points(JSONObject r) {
        return 2 * r.optInt("won") + r.optInt("draw");
    }

    static int diff(JSONObject r) {
        return r.optInt("goals_for") - r.optInt("goals_against");
    }

    static JSONObject field(Map<String, String> f, String name) throws JSONException {
        String v = f.get(name);
        return v == null || v.trim().isEmpty() ? new JSONObject() : new JSONObject(v);
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** "2024-09-14 21:00" -> "14.09.2024 21:00" */
    static String show(String d) {
        return d.substring(8, 10) + "." + d.substring(5, 7) + "." + d.substring(0, 4) + " " + d.substring(11, 16);
    }
}

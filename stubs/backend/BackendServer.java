// Stand-in for the app's backend (it can't be had): a small HTTP server on this machine, with
// in-memory state, answering the endpoints the app calls. The app reaches it when the system
// property castbox.api.url holds its base URL (see ApplicationModule).
package backend;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import voice.engine.VoiceEngine;

public class BackendServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final AtomicInteger nextUid = new AtomicInteger(1000);
    /** Accounts by uid, and the uid of each sign-in identity (provider and token). */
    private final Map<Integer, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> identities = new ConcurrentHashMap<>();
    /** The coin packs on sale: store product id, coins, price in cents. */
    private static final Object[][] COIN_PACKS = {{"coins_100", 100, 99}, {"coins_550", 550, 499}, {"coins_1200", 1200, 999}};
    /** What a whisper costs, in coins. */
    private static final long WHISPER_FEE = 1;
    /** The free coins a new user is given once. */
    private static final long NEWBIE_COINS = 50;
    /** Who follows whom: follower uid to the uids followed, with when. */
    private final Map<Integer, Map<Integer, Long>> follows = new ConcurrentHashMap<>();
    /** Each host's blocked users and room admins, with when they were added. */
    private final Map<Integer, Map<Integer, Long>> blocks = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, Long>> admins = new ConcurrentHashMap<>();
    /** Live rooms by id, in the order they opened. */
    private final Map<String, Map<String, Object>> rooms = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** The push tokens devices reported, newest last. */
    public final java.util.List<String> pushTokens = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Set by a test to make every ping fail. */
    public volatile boolean pingsFail;
    /** Frozen accounts, set by a test. */
    public final java.util.Set<Integer> frozen = ConcurrentHashMap.newKeySet();
    /** Set by a test to make every login fail with this message. */
    public volatile String loginError;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Object reply;
        if (path.startsWith("/files/")) {
            byte[] file = files.get(Integer.parseInt(path.substring(7)));
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        try {
            switch (path) {
                case "/ping":
                    if (pingsFail) {
                        send(exchange, 503, error(503, "unavailable"));
                        return;
                    }
                    reply = ok(Map.of("ip", exchange.getRemoteAddress().getAddress().getHostAddress()));
                    break;
                case "/auth/login":
                    reply = login(body(exchange, new TypeToken<HashMap<String, String>>() {}));
                    break;
                case "/auth/logout":
                    Map<String, Object> leaving = caller(exchange);
                    if (leaving != null) {
                        leaving.remove("access_token");
                    }
                    reply = ok(Map.of());
                    break;
                case "/auth/user":
                    Map<String, Object> deleted = caller(exchange);
                    if (deleted != null) {
                        accounts.remove(deleted.get("uid"));
                        identities.values().remove(deleted.get("uid"));
                    }
                    reply = ok(Map.of("processed", deleted != null));
                    break;
                case "/live/user/privilege":
                    reply = caller(exchange) == null ? error(401, "not signed in") : ok(Map.of());
                    break;
                case "/account/profile":
                    int profileUid = Integer.parseInt(query.getOrDefault("uid", "0"));
                    Map<String, Object> account = accounts.get(profileUid);
                    Map<String, Object> viewer = caller(exchange);
                    if (account == null) {
                        reply = error(404, "no such user");
                    } else {
                        Map<String, Object> profile = new HashMap<>(account);
                        profile.put("followed", viewer != null && follows.getOrDefault((Integer) viewer.get("uid"), Map.of()).containsKey(profileUid));
                        reply = ok(profile);
                    }
                    break;
                case "/social/relation/data":
                    int target = Integer.parseInt(query.get("target_uid"));
                    long followerCount = follows.values().stream().filter(theirs -> theirs.containsKey(target)).count();
                    reply = ok(Map.of("following_count", follows.getOrDefault(target, Map.of()).size(), "followers_count", followerCount));
                    break;
                case "/live/topfans":
                    java.util.List<Map<String, Object>> fans = new java.util.ArrayList<>();
                    gifts.getOrDefault(Integer.parseInt(query.get("uid")), Map.of()).entrySet().stream()
                            .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                            .forEach(e -> fans.add(Map.of("uid", e.getKey(), "name", accounts.containsKey(e.getKey()) ? accounts.get(e.getKey()).get("user_name") : "",
                                    "user_level", (int) Math.log10(e.getValue() + 1))));
                    reply = ok(Map.of("list", fans));
                    break;
                case "/live/user/experience":
                    int experienced = Integer.parseInt(query.get("uid"));
                    long given = gifts.values().stream().mapToLong(givers -> givers.getOrDefault(experienced, 0L)).sum();
                    long received = gifts.getOrDefault(experienced, Map.of()).values().stream().mapToLong(Long::longValue).sum();
                    reply = ok(Map.of("level", (int) Math.log10(given + 1), "host_experience", Map.of("level", (int) Math.log10(received + 1))));
                    break;
                case "/live/rooms/user":
                    synchronized (rooms) {
                        reply = ok(Map.of("list", rooms.values().stream().filter(r -> query.get("uid").equals(String.valueOf(((Map<?, ?>) r.get("user_info")).get("uid"))))
                                .collect(java.util.stream.Collectors.toList())));
                    }
                    break;
                case "/live/room/resumable":
                    Map<String, Object> resumer = caller(exchange);
                    Map<String, Object> room = resumer == null ? null : rooms.get(String.valueOf(resumer.get("uid")));
                    reply = room == null || !Integer.valueOf(1).equals(room.get("status")) ? error(404, "no room to resume") : ok(room);
                    break;
                case "/finance/info":
                    Map<String, Object> caller = caller(exchange);
                    reply = caller == null ? error(401, "not signed in")
                            : ok(Map.of("coin_balance", caller.getOrDefault("coins", 0L), "diamond_balance", caller.getOrDefault("diamonds", 0L)));
                    break;
                case "/social/relation":
                    if ("GET".equals(exchange.getRequestMethod())) {
                        int uid = Integer.parseInt(query.get("uid"));
                        reply = relations(caller(exchange), follows.getOrDefault(uid, Map.of()), query);
                    } else {
                        reply = follow(caller(exchange), Integer.parseInt(query.get("target_uid")), "PUT".equals(exchange.getRequestMethod()));
                    }
                    break;
                case "/social/relation/followers":
                    int followed = Integer.parseInt(query.get("uid"));
                    Map<Integer, Long> followers = new HashMap<>();
                    follows.forEach((follower, theirs) -> {
                        if (theirs.containsKey(followed)) {
                            followers.put(follower, theirs.get(followed));
                        }
                    });
                    reply = relations(caller(exchange), followers, query);
                    break;
                case "/live/block/list":
                case "/live/admin/list":
                    Map<String, Object> host = caller(exchange);
                    reply = host == null ? error(401, "not signed in")
                            : relations(host, (path.contains("block") ? blocks : admins).getOrDefault((Integer) host.get("uid"), Map.of()), query);
                    break;
                case "/account/device":
                    Map<String, String> device = body(exchange, new TypeToken<HashMap<String, String>>() {});
                    pushTokens.add(device.get("token"));
                    reply = ok(Map.of("processed", true));
                    break;
                case "/finance/coin/free":
                    Map<String, Object> newbie = caller(exchange);
                    if (newbie == null || newbie.putIfAbsent("newbie_paid", true) != null) {
                        reply = error(211, "no free coins");
                    } else {
                        newbie.put("coins", ((Number) newbie.getOrDefault("coins", 0L)).longValue() + NEWBIE_COINS);
                        reply = ok(null);
                    }
                    break;
                case "/finance/coin/products":
                    java.util.List<Map<String, Object>> packs = new java.util.ArrayList<>();
                    for (Object[] pack : COIN_PACKS) {
                        packs.add(Map.of("internal_product_id", "live_" + pack[0], "product",
                                Map.of("product_id", pack[0], "amount", pack[1], "price", pack[2])));
                    }
                    reply = ok(Map.of("lists", packs));
                    break;
                case "/purchase/android/products":
                    Map<String, Object> buyer = caller(exchange);
                    Map<String, Object> purchase = body(exchange, new TypeToken<HashMap<String, Object>>() {});
                    reply = buyer == null ? error(401, "not signed in") : credit(buyer, purchase);
                    break;
                case "/finance/diamond/products":
                    reply = ok(Map.of("lists", java.util.List.of(Map.of("diamonds", 500, "currency", "USD", "price", 500),
                            Map.of("diamonds", 5000, "currency", "USD", "price", 5000))));
                    break;
                case "/finance/diamond/cashout":
                    Map<String, Object> seller = caller(exchange);
                    Map<String, Object> order = body(exchange, new TypeToken<HashMap<String, Object>>() {});
                    reply = seller == null ? error(401, "not signed in") : cashOut(seller, order);
                    break;
                case "/live/rooms":
                    synchronized (rooms) {
                        reply = ok(rooms.values().stream().filter(r -> Integer.valueOf(1).equals(r.get("status"))).collect(java.util.stream.Collectors.toList()));
                    }
                    break;
                case "/account/update":
                    Map<String, Object> editor = caller(exchange);
                    if (editor == null) {
                        send(exchange, 401, error(401, "not signed in"));
                        return;
                    }
                    send(exchange, 200, updateProfile(editor, parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
                    return;
                case "/account/location":
                    Map<String, Object> located = caller(exchange);
                    reply = located == null ? error(401, "not signed in") : ok(Map.of("country_code", located.getOrDefault("country_code", "")));
                    break;
                case "/live/room":
                    Map<String, Object> found = rooms.get(query.get("room_id"));
                    reply = found == null ? error(404, "no such room") : ok(Map.of("list", java.util.List.of(found)));
                    break;
                case "/live/room/mine":
                case "/live/room/create":
                case "/live/room/update":
                case "/live/room/start":
                case "/live/room/leave":
                    Map<String, Object> me = caller(exchange);
                    reply = me == null ? error(401, "not signed in") : ownRoom(path.substring(11), me, exchange, query);
                    break;
                case "/live/call/accept":
                case "/live/call/hangup":
                    Map<String, Object> seater = caller(exchange);
                    Map<String, Object> live = rooms.get(query.get("room_id"));
                    reply = seater == null || live == null || !seater.get("uid").equals(((Map<?, ?>) live.get("user_info")).get("uid"))
                            || !String.valueOf(live.get("live_id")).equals(query.get("live_id")) ? error(403, "not this live's host") : seat(live, path.endsWith("accept"), Integer.parseInt(query.get("uid")));
                    break;
                case "/vivi/profile":
                    Map<String, Object> storyteller = accounts.get(Integer.parseInt(query.get("uid")));
                    reply = storyteller == null ? error(404, "no such user") : ok(Map.of("profile", storyteller));
                    break;
                case "/vivi/videos":
                    Map<String, Object> owner = caller(exchange);
                    if (owner == null) {
                        reply = error(401, "not signed in");
                    } else {
                        owner.put("videos", body(exchange, new TypeToken<java.util.List<Map<String, Object>>>() {}));
                        reply = ok(owner);
                    }
                    break;
                case "/vivi/call/invite":
                    Map<String, Object> inviter = caller(exchange);
                    reply = inviter == null ? error(401, "not signed in") : invite(inviter, accounts.get(Integer.parseInt(query.get("uid"))), query.get("source"));
                    break;
                case "/vivi/call/hangup":
                    Map<String, Object> leaver = caller(exchange);
                    reply = leaver == null ? error(401, "not signed in") : hangUp(leaver, query.get("vid"));
                    break;
                case "/vivi/call/accept":
                case "/vivi/call/reject":
                case "/vivi/call/cancel":
                case "/vivi/call/timeout":
                    Map<String, Object> party = caller(exchange);
                    reply = party == null ? error(401, "not signed in") : videoCall(party, path.substring(11), query.get("vid"));
                    break;
                case "/live/gift/send":
                    Map<String, Object> giver = caller(exchange);
                    reply = giver == null ? error(401, "not signed in") : sendGift(giver, query);
                    break;
                case "/live/whisper/fee":
                    Map<String, Object> whisperer = caller(exchange);
                    reply = whisperer == null ? error(401, "not signed in") : payWhisper(whisperer);
                    break;
                case "/live/message/claim":
                case "/live/message/clear":
                    Map<String, Object> reader = caller(exchange);
                    reply = reader == null ? error(401, "not signed in") : systemMessages(path.endsWith("claim"), reader, query);
                    break;
                case "/tool/file/upload":
                    reply = upload(exchange);
                    break;
                case "/install/deferred":
                case "/install/track":
                    reply = ok(Map.of());
                    break;
                default:
                    send(exchange, 404, error(404, "unknown path " + path));
                    return;
            }
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        send(exchange, 200, reply);
    }

    /** The account whose access token the request carries. */
    private Map<String, Object> caller(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Access-Token");
        for (Map<String, Object> account : accounts.values()) {
            if (token != null && token.equals(account.get("access_token"))) {
                return account;
            }
        }
        return null;
    }

    private Object follow(Map<String, Object> caller, int target, boolean add) {
        if (caller == null) {
            return error(401, "not signed in");
        }
        Map<Integer, Long> theirs = follows.computeIfAbsent((Integer) caller.get("uid"), uid -> new ConcurrentHashMap<>());
        boolean changed = add ? theirs.putIfAbsent(target, System.currentTimeMillis()) == null : theirs.remove(target) != null;
        return ok(Map.of("processed", changed));
    }

    /** A page of users, newest relation first, older than skip_ms when it is set. */
    private Object relations(Map<String, Object> caller, Map<Integer, Long> users, Map<String, String> query) {
        long skip = Long.parseLong(query.getOrDefault("skip_ms", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        Map<Integer, Long> mine = caller == null ? Map.of() : follows.getOrDefault((Integer) caller.get("uid"), Map.of());
        java.util.List<Map<String, Object>> page = new java.util.ArrayList<>();
        users.entrySet().stream()
                .filter(e -> skip == 0 || e.getValue() < skip)
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .forEach(e -> {
                    Map<String, Object> user = new HashMap<>();
                    user.put("uid", e.getKey());
                    user.put("name", accounts.containsKey(e.getKey()) ? accounts.get(e.getKey()).get("user_name") : "");
                    user.put("followed", mine.containsKey(e.getKey()));
                    user.put("op_time", e.getValue());
                    page.add(user);
                });
        boolean more = page.size() > limit;
        return ok(Map.of("list", more ? page.subList(0, limit) : page, "more", more));
    }

    /** What each host has been given, by giver: coins. */
    private final Map<Integer, Map<Integer, Long>> gifts = new ConcurrentHashMap<>();

    /** Records coins given to a host, which rank the host's top fans. */
    public void giveGift(int fromUid, int toUid, long coins) {
        gifts.computeIfAbsent(toUid, h -> new ConcurrentHashMap<>()).merge(fromUid, coins, Long::sum);
    }

    /** Adds a user to a host's block list, or to its admins. */
    public void addToRoomList(int hostUid, int uid, boolean blocked) {
        (blocked ? blocks : admins).computeIfAbsent(hostUid, h -> new ConcurrentHashMap<>()).put(uid, System.currentTimeMillis() + uid);
    }

    /** Puts a user on one of the live's seats, or takes them off. */
    @SuppressWarnings("unchecked")
    private Object seat(Map<String, Object> live, boolean on, int uid) {
        java.util.Set<Integer> seated = (java.util.Set<Integer>) live.computeIfAbsent("seated", k -> ConcurrentHashMap.newKeySet());
        if (on) {
            seated.add(uid);
        } else {
            seated.remove(uid);
        }
        return ok(null);
    }

    /**
     * Gives a live room's host a gift, paid in coins at the catalogue's price or taken from the
     * giver's bag (both kept in Firestore, as the app reads them); then tells the room, as the
     * system user.
     */
    private Object sendGift(Map<String, Object> giver, Map<String, String> query) {
        Map<String, Object> live = rooms.get(query.get("room_id"));
        String pid = query.get("pid");
        int count = Integer.parseInt(query.getOrDefault("count", "1"));
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentSnapshot product = db.collection("products").document(pid).get().getResult();
        if (live == null || !product.exists()) {
            return error(404, "no such room or gift");
        }
        int uid = (Integer) giver.get("uid");
        Map<?, ?> host = (Map<?, ?>) live.get("user_info");
        if (Boolean.parseBoolean(query.get("from_bag"))) {
            DocumentReference bag = db.collection("users").document(String.valueOf(uid)).collection("bag_gifts").document(pid);
            Number held = (Number) bag.get().getResult().get("count");
            if (held == null || held.intValue() < count) {
                return error(205, "not in the bag");
            }
            bag.update("count", held.intValue() - count);
        } else {
            long price = ((Number) product.get("price")).longValue() * count;
            long coins = ((Number) giver.getOrDefault("coins", 0L)).longValue();
            if (coins < price) {
                return error(205, "not enough coins");
            }
            giver.put("coins", coins - price);
            giveGift(uid, ((Number) host.get("uid")).intValue(), price);
        }
        VoiceEngine.join(live.get("id").toString(), SYSTEM_UID, SYSTEM_LISTENER);
        VoiceEngine.send(live.get("id").toString(), SYSTEM_UID, 0, gson.toJson(Map.of("message_type", "CB:Chatroom:Gift", "pid", Integer.parseInt(pid),
                "count", count, "to_user_name", host.get("name"), "user_info", Map.of("uid", uid, "name", giver.get("user_name")))));
        return ok(null);
    }

    /** The system user, who tells the rooms what the server does; it hears nothing. */
    private static final int SYSTEM_UID = 99999;
    private static final VoiceEngine.Listener SYSTEM_LISTENER = new VoiceEngine.Listener() {
        public void onUserJoined(int uid) {
        }

        public void onUserLeft(int uid) {
        }

        public void onMessage(int fromUid, String text) {
        }
    };

    /** Takes a whisper's fee from the payer's coins. */
    private Object payWhisper(Map<String, Object> payer) {
        long coins = ((Number) payer.getOrDefault("coins", 0L)).longValue();
        if (frozen.contains(payer.get("uid"))) {
            return error(1000, "account frozen");
        }
        if (coins < WHISPER_FEE) {
            return error(205, "not enough coins");
        }
        payer.put("coins", coins - WHISPER_FEE);
        return ok(null);
    }

    /** Credits the coins of a store purchase once per payment token. */
    private Object credit(Map<String, Object> buyer, Map<String, Object> purchase) {
        if (!creditedTokens.add(String.valueOf(purchase.get("payment_token")))) {
            return error(409, "purchase already credited");
        }
        for (Object[] pack : COIN_PACKS) {
            if (pack[0].equals(purchase.get("product_id"))) {
                buyer.put("coins", ((Number) buyer.getOrDefault("coins", 0L)).longValue() + (Integer) pack[1]);
                return ok(Map.of("credited", pack[1]));
            }
        }
        return error(404, "no such product");
    }

    /** The cash-outs asked for: the seller's uid, diamonds and PayPal address. */
    public final java.util.List<String> cashOuts = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Object cashOut(Map<String, Object> seller, Map<String, Object> order) {
        long diamonds = ((Number) order.get("diamonds")).longValue();
        long held = ((Number) seller.getOrDefault("diamonds", 0L)).longValue();
        if (diamonds > held) {
            return error(402, "not enough diamonds");
        }
        seller.put("diamonds", held - diamonds);
        cashOuts.add(seller.get("uid") + ":" + diamonds + ":" + order.get("paypal_email"));
        return ok(null);
    }

    private final java.util.Set<String> creditedTokens = ConcurrentHashMap.newKeySet();

    /** Sets what this user holds. */
    public void setBalance(int uid, long coins, long diamonds) {
        accounts.get(uid).put("coins", coins);
        accounts.get(uid).put("diamonds", diamonds);
    }

    /** Opens a live room of this host. */
    public void openRoom(String id, String name, int ownerUid) {
        addRoom(id, name, ownerUid).put("status", 1);
    }

    /** A host's room, not live. */
    public Map<String, Object> addRoom(String id, String name, int ownerUid) {
        Map<String, Object> room = new HashMap<>();
        room.put("id", id);
        room.put("name", name);
        Map<String, Object> owner = accounts.get(ownerUid);
        room.put("user_info", Map.of("uid", ownerUid, "name", owner == null ? "" : owner.get("user_name")));
        room.put("status", 0);
        room.put("online_count", 1);
        rooms.put(id, room);
        return room;
    }

    /** Saves the profile fields the form sends; photos come as URLs joined by commas, a gender below 0 is no change. */
    private Map<String, Object> updateProfile(Map<String, Object> account, Map<String, String> form) {
        for (String field : new String[] {"user_name", "birthday", "about_me", "country_code"}) {
            if (form.containsKey(field)) {
                account.put(field, form.get(field));
            }
        }
        if (form.containsKey("photos")) {
            account.put("photos", form.get("photos").isEmpty() ? java.util.List.of() : java.util.List.of(form.get("photos").split(",")));
            // The user's picture is the profile's first photo, as their live profile shows it.
            account.put("pic_url", form.get("photos").split(",")[0]);
        }
        if (form.containsKey("gender") && Long.parseLong(form.get("gender")) >= 0) {
            account.put("gender", Long.parseLong(form.get("gender")));
        }
        for (String flag : new String[] {"hide_location", "hide_age"}) {
            if (form.containsKey(flag)) {
                account.put(flag, Boolean.parseBoolean(form.get(flag)));
            }
        }
        return account;
    }

    /** The caller's own room, whose id is their uid: read, made, saved, started; or a room left. */
    private Object ownRoom(String action, Map<String, Object> me, HttpExchange exchange, Map<String, String> query) {
        String id = String.valueOf(me.get("uid"));
        Map<String, Object> room = rooms.get(id);
        switch (action) {
            case "mine":
                return ok(room);
            case "create":
                return ok(room != null ? room : addRoom(id, "", (Integer) me.get("uid")));
            case "update":
                Map<String, Object> fields = body(exchange, new TypeToken<HashMap<String, Object>>() {});
                if (room == null || !id.equals(fields.get("id"))) {
                    return error(404, "no such room");
                }
                if (String.valueOf(fields.get("name")).trim().isEmpty()) {
                    return error(400, "a room needs a name");
                }
                room.putAll(fields);
                return ok(room);
            case "start":
                if (room == null) {
                    return error(404, "no room to start");
                }
                room.put("status", 1);
                room.put("live_from", System.currentTimeMillis());
                room.put("live_id", id + "-" + System.currentTimeMillis());
                return ok(Map.of("room", room));
            default:
                Map<String, Object> left = rooms.get(query.get("room_id"));
                if (left != null && left == room) {
                    room.put("status", 0);
                }
                return ok(null);
        }
    }

    private static final Map<String, Integer> CALL_STATUS = Map.of("accept", 5, "reject", 2, "cancel", 4, "timeout", 3);

    /** What a video call costs its caller a minute, in coins. */
    private static final long VIDEO_PRICE = 60;

    /**
     * Rings a user from a caller, in both their call documents: refused with 2020 when the user is
     * not there or already in a call, 1003 when they blocked the caller, 205 (with the price) when
     * the caller is short of the first minute's coins.
     */
    private Object invite(Map<String, Object> caller, Map<String, Object> callee, String source) {
        Object busy = callee == null ? null : callDocument(callee.get("uid")).get().getResult().get("video_call");
        if (callee == null || (busy instanceof Map && java.util.List.of(1, 5).contains(((Number) ((Map<?, ?>) busy).get("status")).intValue()))) {
            return error(2020, "not available");
        }
        if (blocks.getOrDefault((Integer) callee.get("uid"), Map.of()).containsKey((Integer) caller.get("uid"))) {
            return error(1003, "blocked");
        }
        if (((Number) caller.getOrDefault("coins", 0L)).longValue() < VIDEO_PRICE) {
            return error(205, String.valueOf(VIDEO_PRICE));
        }
        String vid = UUID.randomUUID().toString();
        for (Map<String, Object> side : java.util.List.of(caller, callee)) {
            Map<String, Object> other = side == caller ? callee : caller;
            Map<String, Object> call = new HashMap<>(Map.of("vid", vid, "uid", String.valueOf(side.get("uid")), "op_uid", String.valueOf(other.get("uid")),
                    "op_name", other.get("user_name"), "is_pay_uid", side == caller, "time_price", VIDEO_PRICE, "my_status", side == caller ? 2 : 0, "status", 1,
                    "invite_time", String.valueOf(System.currentTimeMillis()), "wait_seconds", 60));
            call.put("source", source);
            // Each side reads the other party's age and gender from their profile.
            call.put("op_age", age(other.get("birthday")));
            call.put("gender", other.get("gender"));
            callDocument(side.get("uid")).set(Map.of("video_call", call));
        }
        return ok(null);
    }

    /** Whole years since a birthday (yyyyMMdd), or null without one. */
    private static Integer age(Object birthday) {
        return birthday == null || birthday.toString().isEmpty() ? null
                : java.time.Period.between(java.time.LocalDate.parse(birthday.toString(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()).getYears();
    }

    /** Ends the caller's answered video call: both parties' call documents are cleared, so both may call again. */
    private Object hangUp(Map<String, Object> party, String vid) {
        Object found = callDocument(party.get("uid")).get().getResult().get("video_call");
        if (!(found instanceof Map) || !java.util.Objects.equals(vid, ((Map<?, ?>) found).get("vid"))) {
            return error(404, "no such call");
        }
        callDocument(party.get("uid")).set(Map.of());
        callDocument(((Map<?, ?>) found).get("op_uid")).set(Map.of());
        return ok(null);
    }

    /** Gives a user these video stories. */
    public void setVideos(int uid, String... videos) {
        accounts.get(uid).put("videos", java.util.Arrays.stream(videos).map(video -> Map.of("video", video)).collect(java.util.stream.Collectors.toList()));
    }

    private static com.google.firebase.firestore.DocumentReference callDocument(Object uid) {
        return com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(String.valueOf(uid))
                .collection("video_call").document("video_call");
    }

    /**
     * Moves the caller's ringing video call on, in both parties' call documents: accepted (5, once
     * the payer has the first minute's coins, else 205), rejected (2), cancelled (4) or timed out (3).
     */
    @SuppressWarnings("unchecked")
    private Object videoCall(Map<String, Object> party, String action, String vid) {
        Object found = callDocument(party.get("uid")).get().getResult().get("video_call");
        if (!(found instanceof Map) || ((Number) ((Map<String, Object>) found).get("status")).intValue() != 1
                || (vid != null && !vid.equals(((Map<String, Object>) found).get("vid")))) {
            return error(404, "no such call ringing");
        }
        Map<String, Object> call = (Map<String, Object>) found;
        Object opUid = call.get("op_uid");
        if (action.equals("accept")) {
            Map<String, Object> payer = Boolean.TRUE.equals(call.get("is_pay_uid")) ? party : accounts.get(Integer.valueOf(String.valueOf(opUid)));
            long coins = payer == null ? 0 : ((Number) payer.getOrDefault("coins", 0L)).longValue();
            if (coins < ((Number) call.getOrDefault("time_price", 0)).longValue()) {
                return error(205, "not enough coins");
            }
        }
        for (Object uid : new Object[]{party.get("uid"), opUid}) {
            com.google.firebase.firestore.DocumentReference document = callDocument(uid);
            Object side = document.get().getResult().get("video_call");
            if (side instanceof Map) {
                Map<String, Object> moved = new HashMap<>((Map<String, Object>) side);
                moved.put("status", CALL_STATUS.get(action));
                document.update("video_call", moved);
            }
        }
        return ok(null);
    }

    /** The reward messages paid so far: user, chat and message ids. */
    private final java.util.Set<String> claimedMessages = ConcurrentHashMap.newKeySet();

    /**
     * The user's system messages, which the app reads from Firestore: a reward is paid once (211
     * after that), into the coin balance; clearing deletes the chat's messages.
     */
    @SuppressWarnings("unchecked")
    private Object systemMessages(boolean claim, Map<String, Object> user, Map<String, String> query) {
        com.google.firebase.firestore.CollectionReference messages = com.google.firebase.firestore.FirebaseFirestore.getInstance()
                .collection("users").document(String.valueOf(user.get("uid"))).collection("chats").document(query.get("chat_uid"))
                .collection("messages");
        if (!claim) {
            for (com.google.firebase.firestore.DocumentSnapshot message : messages.get().getResult().getDocuments()) {
                message.getReference().delete();
            }
            return ok(null);
        }
        com.google.firebase.firestore.DocumentSnapshot message = messages.document(query.get("message_id")).get().getResult();
        Object content = message.get("message");
        if (!message.exists() || !(content instanceof Map) || !"ProductMsg".equals(((Map<String, Object>) content).get("type"))) {
            return error(404, "no such reward");
        }
        if (!claimedMessages.add(user.get("uid") + "/" + query.get("chat_uid") + "/" + query.get("message_id"))) {
            return error(211, "claimed before");
        }
        long coins = ((Number) ((Map<String, Object>) content).getOrDefault("coins", 0)).longValue();
        user.put("coins", ((Number) user.getOrDefault("coins", 0L)).longValue() + coins);
        return ok(null);
    }

    /** The files uploaded, served at files/<index>. */
    private final java.util.List<byte[]> files = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Keeps the multipart request's "file" part and answers its URL. */
    private Object upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file\"")) {
                files.add(part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return ok(Map.of("url", url() + "files/" + (files.size() - 1)));
            }
        }
        return error(400, "no file");
    }

    /** The same identity signs in to the same account; a new one, or the device, gets a new uid. */
    private Object login(Map<String, String> params) {
        if (loginError != null) {
            return error(500, loginError);
        }
        String provider = params.get("provider");
        String token = params.get("token");
        if (provider == null) {
            return error(400, "no provider");
        }
        if ("email".equals(provider) && (token == null || !token.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return error(400, "not an e-mail address");
        }
        Integer uid = token == null ? null : identities.get(provider + ":" + token);
        if (uid == null) {
            uid = nextUid.getAndIncrement();
            if (token != null) {
                identities.put(provider + ":" + token, uid);
            }
        }
        // A returning user keeps their profile, coins and stories.
        Map<String, Object> account = new HashMap<>(accounts.getOrDefault(uid, Map.of()));
        account.put("uid", uid);
        account.put("provider", provider);
        account.putIfAbsent("user_name", "email".equals(provider) ? token.split("@")[0] : provider + " user " + uid);
        account.put("access_token", UUID.randomUUID().toString());
        account.put("firebase_custom_token", UUID.randomUUID().toString());
        accounts.put(uid, account);
        return ok(account);
    }

    /** The request's JSON body as the given type. */
    private <T> T body(HttpExchange exchange, TypeToken<T> type) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), type.getType());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private JsonObject ok(Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("data", gson.toJsonTree(data));
        return result;
    }

    private JsonObject error(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", message);
        return result;
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

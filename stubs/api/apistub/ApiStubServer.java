/*
 * Stand-in for the gated community's neighbour API (https://api.guestapp.example/neighbor), which
 * can't be had here. A small HTTP server on the JDK's com.sun.net.httpserver: its state lives in
 * memory, loaded at start from data.json beside this file, and every answer is worked out from
 * that state. It serves the endpoints that the app's http/requests classes call, under /neighbor,
 * answering {"code":200,"data":...} or {"code":<error>}. Start it with `ApiStubServer [port]`
 * (see README); the tests start it in-process with start(0).
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * All requests pass through the synchronized handle, so one request at a time reads or changes
 * data, sessions and nextId. Routes change the JsonObjects inside data in place; only userView and
 * invitationView answer with deep copies.
 */
public class ApiStubServer {

    public static final String BASE_PATH = "/neighbor";
    /**
     * Rows per page for the guest and invitation lists: page 2 holds items 20 to 39.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Invitations with this reason are services: they carry a category and comment instead of a
     * guest. The invitation list leaves them out unless include_services=1.
     */
    public static final String SERVICE_REASON_ID = "2";
    /**
     * Every date, whether in data.json after loading or in request bodies, is local-time text in
     * this pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long HOUR = 60 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().create();
    private final HttpServer server;
    /**
     * The whole state: appVersion, invitationReasons, users, guests, invitations and
     * bulletinMessages, as data.json gives them.
     */
    public final JsonObject data;
    /** Access token to user, one entry a login. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /**
     * One counter for every new user, guest, invitation and guest flow ID, so IDs never repeat
     * across kinds while the server runs. It lives only in memory and starts again at 1000 with
     * each server.
     */
    private int nextId = 1000;

    /** An answer other than 200, with its code. */
    private static class ApiError extends RuntimeException {
        /**
         * Sent both as the HTTP status and as the answer's code field.
         */
        final int code;

        ApiError(int code) {
            this.code = code;
        }
    }

    private ApiStubServer(int port) throws IOException {
        // data.json is read as a classpath resource next to this class; if it is absent, the null
        // stream makes construction throw.
        data = JsonParser.parseReader(new InputStreamReader(
                ApiStubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Resolved once, before the first request, so every loaded invitation is measured from the
        // same instant.
        resolveRelativeDates(new Date());
        // Listens on loopback only; a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context takes every path under /neighbor; handle strips the prefix and route picks
        // the action.
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static ApiStubServer start(int port) throws IOException {
        return new ApiStubServer(port);
    }

    public static void main(String[] args) throws IOException {
        // With no argument the port is 8080; a non-numeric argument throws NumberFormatException.
        ApiStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening at " + server.getUrl());
    }

    /** The base URL to give the app's api.base.url setting. */
    public String getUrl() {
        // Reads the port actually bound, so after start(0) it reports the free port that was
        // taken.
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * data.json gives invitation times in hours from now (start, end, flows), so that its current
     * invitations stay current; they become dates here.
     */
    private void resolveRelativeDates(Date now) {
        // Worked example: with start 2, end 26 and flows [2.5], an invitation begins two hours
        // after load and ends a day after that. It also gets one entry flow half an hour after its
        // start, which later makes it accepted.
        for (JsonObject invitation : list("invitations")) {
            // remove both reads the relative field and drops it, so it is never served; every
            // invitation in data.json must carry start and end.
            invitation.addProperty("startDate", format(new Date(now.getTime() + hours(invitation.remove("start")))));
            invitation.addProperty("endDate", format(new Date(now.getTime() + hours(invitation.remove("end")))));
            JsonArray guestFlows = new JsonArray();
            JsonElement flows = invitation.remove("flows");
            if (flows != null) {
                for (JsonElement flow : flows.getAsJsonArray()) {
                    JsonObject guestFlow = new JsonObject();
                    // Flow IDs come from the shared counter, so loading itself moves nextId past
                    // 1000.
                    guestFlow.addProperty("guestFlowID", newId());
                    guestFlow.addProperty("guestID", string(invitation, "guestID"));
                    guestFlow.addProperty("refFlowTypeID", "1");
                    guestFlow.addProperty("date", format(new Date(now.getTime() + hours(flow))));
                    guestFlows.add(guestFlow);
                }
            }
            // Set even when empty, because invitationView reads guestFlows for every invitation.
            invitation.add("guestFlows", guestFlows);
        }
    }

    private static long hours(JsonElement hours) {
        // Hours may be fractional or negative: 1.5 gives 5,400,000 ms, and -24 gives a time a day
        // before load; the cast drops any fraction of a millisecond.
        return (long) (hours.getAsDouble() * HOUR);
    }

    /**
     * The answer is always JSON whose code matches the HTTP status. The data field is added only
     * when the route returns something, so a DELETE answers just {"code":200}.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            // The context matches by prefix, so /neighbor/guests/7 leaves /guests/7 here.
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Object result;
            // Login is the one route that needs no session; it must be a GET with Basic
            // credentials.
            if ("/authentication/login".equals(path) && "GET".equals(exchange.getRequestMethod())) {
                result = login(authorization);
            } else {
                // A missing or non-Bearer header yields a null token, which no session holds, so
                // the request ends in 401 before routing.
                JsonObject user = sessions.get(bearerToken(authorization));
                if (user == null) {
                    throw new ApiError(401);
                }
                result = route(exchange.getRequestMethod(), path.split("/"), query, body, user);
            }
            if (result != null) {
                answer.add("data", gson.toJsonTree(result));
            }
        } catch (ApiError e) {
            status = e.code;
        }
        answer.addProperty("code", status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The same code goes in the status line and the body, e.g. status 404 with {"code":404}.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** parts[0] is empty, as the path starts with "/". */
    private Object route(String method, String[] parts, Map<String, String> query, String body, JsonObject user) {
        String resource = parts.length > 1 ? parts[1] : "";
        String id = parts.length > 2 ? parts[2] : null;
        // Worked example: DELETE /guests/7 splits into ["", "guests", "7"] and becomes "DELETE
        // guests/id", while POST /guests/7/set-favorite becomes "POST guests/id/set-favorite".
        // Parts past the fourth are ignored.
        String action = method + " " + resource + (id == null ? "" : parts.length > 3 ? "/id/" + parts[3] : "/id");
        switch (action) {
            case "GET system-information":
                JsonObject systemInformation = new JsonObject();
                systemInformation.addProperty("now", format(new Date()));
                systemInformation.add("appVersion", data.get("appVersion"));
                return systemInformation;
            case "GET guests":
                // A query parameter, even an empty one, switches to search. Search ignores paging
                // and the favorites filter and returns every match.
                return query.containsKey("query") ? searchGuests(user, query.get("query")) : guestsPage(user, query);
            case "POST guests":
                return createGuest(user, parseJson(body));
            case "DELETE guests/id":
                return deleteGuest(user, id);
            case "POST guests/id/set-favorite":
                JsonObject guest = guest(user, id);
                // The flag arrives form-encoded, not as JSON: favorite=1 sets it, and any other
                // value or none clears it. The live record is returned.
                guest.addProperty("favorite", "1".equals(parseForm(body).get("favorite")));
                return guest;
            case "GET invitation-reasons":
                return data.get("invitationReasons");
            case "GET invitations":
                return invitationsPage(user, query);
            case "GET invitations/id":
                return invitationView(invitation(user, id), new Date());
            case "POST invitations":
                return createInvitation(user, parseJson(body));
            case "DELETE invitations/id":
                // Removes the first element equal to the found invitation; its guest flows go with
                // it, since they are stored inside it.
                data.getAsJsonArray("invitations").remove(invitation(user, id));
                return null;
            case "GET bulletin-messages":
                // Messages are matched by client, not neighbour, so all neighbours of one client
                // get the same list, unpaged.
                return filter("bulletinMessages", m -> string(m, "clientID").equals(string(user, "clientID")));
            case "GET users":
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject u : filter("users", u -> sameNeighbor(u, user))) {
                    users.add(userView(u));
                }
                return users;
            case "POST users":
                return createUser(user, parseJson(body));
            default:
                throw new ApiError(404);
        }
    }

    /**
     * The header carries base64 of user:password, split at the first colon. A password may
     * therefore contain colons but a username may not, and text with no colon or with a leading
     * one matches nobody.
     */
    private JsonObject login(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            throw new ApiError(401);
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        for (JsonObject user : list("users")) {
            if (colon > 0 && credentials.substring(0, colon).equals(string(user, "username"))
                    && credentials.substring(colon + 1).equals(string(user, "password"))) {
                // Every login adds a fresh random token and keeps the older ones, so one user may
                // hold several sessions; nothing here ever removes them.
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject login = new JsonObject();
                login.add("user", userView(user));
                login.addProperty("accessToken", token);
                return login;
            }
        }
        throw new ApiError(401);
    }

    private static String bearerToken(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    private static JsonObject userView(JsonObject user) {
        // The copy keeps the stored user's password in place while the view drops it.
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }

    private JsonObject createUser(JsonObject user, JsonObject body) {
        // The new user joins the caller's neighbour and client. firstName, lastName and email must
        // be non-blank and are stored trimmed; a missing gender is stored as "".
        JsonObject created = newRecord("userID", user);
        created.addProperty("clientID", string(user, "clientID"));
        for (String field : new String[]{"firstName", "lastName", "email"}) {
            created.addProperty(field, required(body, field));
        }
        created.addProperty("gender", string(body, "gender"));
        created.addProperty("active", true);
        created.addProperty("main", false);
        data.getAsJsonArray("users").add(created);
        return userView(created);
    }

    /** The neighbour's guests, favourites first, then by last and first name. */
    private List<JsonObject> sortedGuests(JsonObject user, Predicate<JsonObject> condition) {
        List<JsonObject> guests = filter("guests", g -> sameNeighbor(g, user) && condition.test(g));
        // Negated favorite puts true first, because false sorts before true; names break ties.
        // Every guest needs a non-null favorite for this to work.
        guests.sort(Comparator.comparing((JsonObject g) -> !g.get("favorite").getAsBoolean())
                .thenComparing(g -> string(g, "lastName")).thenComparing(g -> string(g, "firstName")));
        return guests;
    }

    private List<JsonObject> guestsPage(JsonObject user, Map<String, String> query) {
        // Only favorites=1 narrows the list to favourites; any other value lists everyone.
        boolean onlyFavorites = "1".equals(query.get("favorites"));
        return page(sortedGuests(user, g -> !onlyFavorites || g.get("favorite").getAsBoolean()), query);
    }

    /** Guests whose full name or DNI holds the text, case aside. */
    private List<JsonObject> searchGuests(JsonObject user, String text) {
        // Lowercasing with the root locale keeps matching independent of the machine's locale. The
        // text searched is first name, last name and DNI joined by single spaces, so a last name
        // followed by the start of a DNI also matches.
        String needle = text.toLowerCase(Locale.ROOT);
        return sortedGuests(user, g -> (string(g, "firstName") + " " + string(g, "lastName") + " " + string(g, "dni"))
                .toLowerCase(Locale.ROOT).contains(needle));
    }

    private JsonObject createGuest(JsonObject user, JsonObject body) {
        JsonObject guest = newRecord("guestID", user);
        for (String field : new String[]{"firstName", "lastName", "dni"}) {
            guest.addProperty(field, required(body, field));
        }
        String gender = string(body, "gender");
        // Gender must be exactly female or male. As the guest is added to data only at the end, a
        // rejected request stores nothing, though it still uses up an ID.
        if (!"female".equals(gender) && !"male".equals(gender)) {
            throw new ApiError(400);
        }
        guest.addProperty("gender", gender);
        guest.addProperty("favorite", false);
        guest.addProperty("created", format(new Date()));
        data.getAsJsonArray("guests").add(guest);
        return guest;
    }

    /** A guest goes with its invitations. */
    private Object deleteGuest(JsonObject user, String guestID) {
        // guest throws 404 for an unknown ID or one from another neighbour, and that happens
        // before anything is removed. filter returns a copy, so removing from data inside the loop
        // is allowed.
        data.getAsJsonArray("guests").remove(guest(user, guestID));
        for (JsonObject invitation : filter("invitations", i -> guestID.equals(string(i, "guestID")))) {
            data.getAsJsonArray("invitations").remove(invitation);
        }
        return null;
    }

    private JsonObject guest(JsonObject user, String guestID) {
        // A guest of another neighbour counts as not found, so the caller gets 404, not its
        // record.
        return one(filter("guests", g -> string(g, "guestID").equals(guestID) && sameNeighbor(g, user)));
    }

    private JsonObject invitation(JsonObject user, String invitationID) {
        return one(filter("invitations", i -> string(i, "invitationID").equals(invitationID) && sameNeighbor(i, user)));
    }

    /**
     * Current invitations by start, soonest first; with only_expired, the history, latest end
     * first. Services only with include_services; query matches guest, DNI, category or comment.
     */
    private List<JsonObject> invitationsPage(JsonObject user, Map<String, String> query) {
        Date now = new Date();
        boolean onlyNotExpired = "1".equals(query.get("only_not_expired"));
        boolean onlyExpired = "1".equals(query.get("only_expired"));
        boolean includeServices = "1".equals(query.get("include_services"));
        // The text is tested against the built view, so it also reaches the guest's and category's
        // fields.
        String text = query.containsKey("query") ? query.get("query").toLowerCase(Locale.ROOT) : null;
        List<JsonObject> invitations = new ArrayList<>();
        for (JsonObject invitation : filter("invitations", i -> sameNeighbor(i, user))) {
            JsonObject view = invitationView(invitation, now);
            boolean expired = view.get("expired").getAsBoolean();
            boolean service = SERVICE_REASON_ID.equals(string(view, "invitationReasonID"));
            // Example: only_not_expired=1 drops a one-off invitation whose end has passed.
            // Permanent and recurring invitations never count as expired, so they always stay.
            if ((onlyNotExpired && expired) || (onlyExpired && !expired) || (service && !includeServices)
                    || (text != null && !searchText(view).contains(text))) {
                continue;
            }
            invitations.add(view);
        }
        // Sorting comes before paging, so each page is a slice of one fixed order: history by end,
        // newest first, and otherwise by start, oldest first.
        Comparator<JsonObject> order = onlyExpired
                ? Comparator.comparing((JsonObject i) -> date(i, "endDate")).reversed()
                : Comparator.comparing((JsonObject i) -> date(i, "startDate"));
        invitations.sort(order);
        return page(invitations, query);
    }

    private static String searchText(JsonObject view) {
        // Missing fields add "", so a service invitation with no guest still matches on its
        // comment and category name.
        StringBuilder text = new StringBuilder(string(view, "comment"));
        for (String field : new String[]{"guest", "invitationReasonCategory"}) {
            if (view.has(field)) {
                for (String value : new String[]{"firstName", "lastName", "dni", "name"}) {
                    text.append(' ').append(string(view.getAsJsonObject(field), value));
                }
            }
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * The invitation as the app reads it: with its guest, its category and the flags worked out
     * from its dates, type and guest flows. Permanent and recurring invitations don't expire; a
     * recurring one is active on its days (1 Monday to 7 Sunday) within its hours.
     */
    private JsonObject invitationView(JsonObject invitation, Date now) {
        JsonObject view = invitation.deepCopy();
        // neighborID is dropped from the copy only; the stored invitation keeps it.
        view.remove("neighborID");
        String guestID = string(invitation, "guestID");
        // Service invitations have no guestID and so get no guest field.
        if (!guestID.isEmpty()) {
            view.add("guest", one(filter("guests", g -> string(g, "guestID").equals(guestID))));
        }
        String categoryID = string(invitation, "invitationReasonCategoryID");
        for (JsonObject reason : list("invitationReasons")) {
            for (JsonElement category : reason.getAsJsonArray("categories")) {
                if (string(category.getAsJsonObject(), "invitationReasonCategoryID").equals(categoryID)) {
                    // No break, so if an ID appeared under two reasons, the last one found would
                    // win.
                    view.add("invitationReasonCategory", category);
                }
            }
        }
        boolean permanent = flag(invitation, "permanent");
        boolean recurring = flag(invitation, "recurring");
        Date start = date(invitation, "startDate");
        Date end = date(invitation, "endDate");
        // Only one-off invitations expire, once their end lies before now; valid is always the
        // opposite of expired.
        boolean expired = !permanent && !recurring && end.before(now);
        boolean active;
        if (permanent) {
            active = true;
        } else if (recurring) {
            Calendar today = Calendar.getInstance();
            today.setTime(now);
            // Calendar counts Sunday 1 to Saturday 7; this shifts the scale to Monday 1: Monday 2
            // gives 7 % 7 + 1 = 1, and Sunday 1 gives 6 + 1 = 7.
            String weekday = String.valueOf((today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            // days must hold the weekdays as strings, like ["1","5"], because a number element is
            // not equal to this string primitive.
            active = invitation.has("days") && invitation.getAsJsonArray("days").contains(new JsonPrimitive(weekday))
                    && timeOfDay(start) <= timeOfDay(now) && timeOfDay(now) <= timeOfDay(end);
        } else {
            // A one-off invitation is active from its start to its end, both inclusive.
            active = !start.after(now) && !end.before(now);
        }
        view.addProperty("expired", expired);
        view.addProperty("valid", !expired);
        view.addProperty("active", active);
        // Accepted as soon as any guest flow exists.
        view.addProperty("accepted", invitation.getAsJsonArray("guestFlows").size() > 0);
        return view;
    }

    private JsonObject createInvitation(JsonObject user, JsonObject body) {
        JsonObject invitation = newRecord("invitationID", user);
        invitation.addProperty("userID", string(user, "userID"));
        String reasonID = required(body, "invitationReasonID");
        // An unknown reason ID answers 404, not 400.
        JsonObject reason = one(filter("invitationReasons", r -> string(r, "invitationReasonID").equals(reasonID)));
        invitation.addProperty("invitationReasonID", reasonID);
        if (SERVICE_REASON_ID.equals(reasonID)) {
            String categoryID = required(body, "invitationReasonCategoryID");
            boolean known = false;
            for (JsonElement category : reason.getAsJsonArray("categories")) {
                // The |= checks every category without stopping at the first match.
                known |= string(category.getAsJsonObject(), "invitationReasonCategoryID").equals(categoryID);
            }
            if (!known) {
                throw new ApiError(400);
            }
            invitation.addProperty("invitationReasonCategoryID", categoryID);
            invitation.addProperty("comment", string(body, "comment"));
        } else {
            // The guest must belong to the caller's neighbour, else 404; the stored ID is taken
            // from the found record.
            invitation.addProperty("guestID", string(guest(user, required(body, "guestID")), "guestID"));
            invitation.addProperty("recurring", flag(body, "recurring"));
            invitation.addProperty("permanent", flag(body, "permanent"));
            // A recurring invitation needs a non-empty days array, which is stored as sent.
            if (flag(body, "recurring")) {
                JsonElement days = body.get("days");
                if (days == null || !days.isJsonArray() || days.getAsJsonArray().size() == 0) {
                    throw new ApiError(400);
                }
                invitation.add("days", days);
            }
        }
        // Dates are checked after the reason and guest, so those errors answer first. The end must
        // be strictly after the start, and both are stored re-formatted.
        Date start = date(body, "startDate");
        Date end = date(body, "endDate");
        if (!end.after(start)) {
            throw new ApiError(400);
        }
        invitation.addProperty("startDate", format(start));
        invitation.addProperty("endDate", format(end));
        invitation.add("guestFlows", new JsonArray());
        data.getAsJsonArray("invitations").add(invitation);
        return invitationView(invitation, new Date());
    }

    // Helpers

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private List<JsonObject> filter(String name, Predicate<JsonObject> condition) {
        List<JsonObject> items = list(name);
        // Returns a fresh list, so callers may sort it or remove from data while walking it.
        items.removeIf(condition.negate());
        return items;
    }

    private static JsonObject one(List<JsonObject> items) {
        if (items.isEmpty()) {
            throw new ApiError(404);
        }
        return items.get(0);
    }

    /** Page numbers count from 1; a missing page is the first. */
    private static List<JsonObject> page(List<JsonObject> items, Map<String, String> query) {
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            throw new ApiError(400);
        }
        // Example: page 3 of 45 items starts at 40 and returns 5. Page 0 or below acts as page 1,
        // and a page past the end returns an empty list.
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, items.size());
        return new ArrayList<>(items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
    }

    private static boolean sameNeighbor(JsonObject item, JsonObject user) {
        // A record without neighborID compares as "", like a user without one.
        return string(item, "neighborID").equals(string(user, "neighborID"));
    }

    /** The field as text; "" when it is missing or null. */
    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        // getAsString also turns numbers and booleans into text, so an ID stored as 7 still equals
        // "7".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(JsonObject body, String field) {
        // Whitespace-only counts as missing.
        String value = string(body, field).trim();
        if (value.isEmpty()) {
            throw new ApiError(400);
        }
        return value;
    }

    private static boolean flag(JsonObject object, String field) {
        JsonElement value = object.get(field);
        // A string value is parsed, so "true" is true and any other text is false.
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static Date date(JsonObject object, String field) {
        try {
            // A missing date answers 400 through required, and a malformed one 400 here; the text
            // is read in the default time zone.
            return new SimpleDateFormat(DATE_FORMAT).parse(required(object, field));
        } catch (ParseException e) {
            throw new ApiError(400);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    private static long timeOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Minutes since midnight: 14:30 gives 870, and seconds are ignored.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** A new record of the user's neighbour, with a new ID in idField. */
    private JsonObject newRecord(String idField, JsonObject user) {
        JsonObject record = new JsonObject();
        record.addProperty(idField, newId());
        record.addProperty("neighborID", string(user, "neighborID"));
        return record;
    }

    private static JsonObject parseJson(String body) {
        try {
            // A body that is not a JSON object, an empty one included, answers 400.
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                // A pair with no '=' maps its key to "", and a repeated key keeps its last value:
                // "page=2&favorites" gives page "2" and favorites "".
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}

/*
 * Answers two request dialects of a hotspot controller from one Spring Boot app: form posts
 * replying with "success" and "message", and JSON calls replying with "errorCode", "msg" and
 * "result". Login state lives in the servlet session, as a user name for form logins or a random
 * token for JSON logins, and guests live in a map in memory. A login has to come first: each later
 * handler passes its login check to reply, which fails the call when the check does not hold.
 * Guests that auth adds by id can then be listed a page at a time, marked invalid, or removed by
 * that id.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A plain stand-in for the EAP hotspot controllers, not a controller: it commands no access point.
 * It serves the tplink2 and omada3 dialects at once, from what TPLinkController2Client and
 * OmadaController3Client send and read, and keeps its sessions (the servlet session) and guests in
 * memory. Start it with --server.port=PORT --stub.user=NAME --stub.password=PASSWORD.
 */
@SpringBootApplication
@RestController
public class ControllerStandIn {

    private final Map<String, Map<String, Object>> guests = new LinkedHashMap<>();
    private int nextId = 1;

    @Value("${stub.user}")
    private String user;

    @Value("${stub.password}")
    private String password;

    public static void main(String[] args) {
        SpringApplication.run(ControllerStandIn.class, args);
    }

    // tplink2: form posts, replies {"success": bool, "message": ...}

    @PostMapping("/login")
    public Map<String, Object> login(@RequestParam String name, @RequestParam String password, HttpSession session) {
        return reply(false, true, "value", () -> {
            checkCredentials(name, password);
            session.setAttribute("user", name);
            return null;
        });
    }

    @PostMapping("/logout")
    public Map<String, Object> logout(HttpSession session) {
        return reply(false, hasUser(session), "value", () -> {
            session.invalidate();
            return null;
        });
    }

    @PostMapping("/extportal/{site}/auth")
    public Map<String, Object> auth(@PathVariable String site, @RequestParam Map<String, String> form,
                                    @RequestParam(required = false) String token, HttpSession session) {
        if (token == null) {
            return reply(false, hasUser(session), "value", () -> addGuest(site, form));
        }
        return reply(true, hasToken(session, token), "value", () -> addGuest(site, form));
    }

    @PostMapping("/hotspot/guest/guestList")
    public Map<String, Object> guestList(@RequestParam String searchKey, @RequestParam int currentPage,
                                         @RequestParam int currentPageSize, HttpSession session) {
        return reply(false, hasUser(session), "data", () -> page(searchKey, currentPage, currentPageSize));
    }

    @PostMapping("/hotspot/guest/disconnect")
    public Map<String, Object> disconnect(@RequestParam String guestId, HttpSession session) {
        return reply(false, hasUser(session), "value", () -> invalidate(guestId, "disconnected"));
    }

    @PostMapping("/hotspot/guest/delete")
    public Map<String, Object> delete(@RequestParam String guestId, HttpSession session) {
        return reply(false, hasUser(session), "value", () -> remove(guestId));
    }

    // omada3: JSON {"method": ..., "params": {...}}, replies {"errorCode": int, "msg": ..., "result": ...}

    @PostMapping("/api/user/login")
    @SuppressWarnings("unchecked")
    public Map<String, Object> omadaLogin(@RequestBody Map<String, Object> call, HttpSession session) {
        Map<String, String> params = (Map<String, String>) call.get("params");
        return reply(true, true, "result", () -> {
            checkCredentials(params.get("name"), params.get("password"));
            String token = UUID.randomUUID().toString();
            session.setAttribute("token", token);
            return Collections.singletonMap("token", token);
        });
    }

    @PostMapping("/web/v1/{endpoint}")
    @SuppressWarnings("unchecked")
    public Map<String, Object> omadaCall(@PathVariable String endpoint, @RequestBody Map<String, Object> call,
                                         @RequestParam(required = false) String token, HttpSession session) {
        Map<String, Object> params = (Map<String, Object>) call.get("params");
        return reply(true, hasToken(session, token), "result", () -> {
            switch (endpoint + "." + call.get("method")) {
                case "controller.logout":
                    session.invalidate();
                    return null;
                case "controller.unauthorize":
                    return invalidate(params.get("clientId"), "unauthorized");
                case "hotspot.getGridGuestList":
                    return Collections.singletonMap("data", page((String) params.getOrDefault("searchKey", ""),
                        (Integer) params.get("currentPage"), (Integer) params.get("currentPageSize")));
                case "hotspot.disconnectHotSpotGuest":
                    return invalidate(params.get("guestId"), "disconnected");
                case "hotspot.deleteGuest":
                    return remove(params.get("guestId"));
                default:
                    throw new IllegalStateException("unknown method " + call.get("method"));
            }
        });
    }

    /**
     * Replies in the dialect's form with the call's outcome under the key given, or with its error;
     * a call made without a login fails.
     */
    private static Map<String, Object> reply(boolean omada, boolean loggedIn, String key, Supplier<Object> call) {
        Map<String, Object> reply = new HashMap<>();
        try {
            if (!loggedIn) {
                throw new IllegalStateException("not logged in");
            }
            reply.put(key, call.get());
            reply.put(omada ? "errorCode" : "success", omada ? (Object) 0 : true);
        } catch (IllegalStateException e) {
            reply.put(omada ? "errorCode" : "success", omada ? (Object) (-1) : false);
            reply.put(omada ? "msg" : "message", e.getMessage());
        }
        return reply;
    }

    private static boolean hasUser(HttpSession session) {
        return session.getAttribute("user") != null;
    }

    private static boolean hasToken(HttpSession session, String token) {
        return token != null && token.equals(session.getAttribute("token"));
    }

    private void checkCredentials(String name, String password) {
        if (!user.equals(name) || !this.password.equals(password)) {
            throw new IllegalStateException("wrong user name or password");
        }
    }

    private synchronized String addGuest(String site, Map<String, String> form) {
        long start = Long.parseLong(form.get("t"));
        long duration = Long.parseLong(form.get("time"));
        Map<String, Object> guest = new LinkedHashMap<>();
        String id = String.valueOf(nextId++);
        guest.put("id", id);
        guest.put("site", site);
        guest.put("clientMac", form.get("cid"));
        guest.put("apMac", form.get("ap"));
        guest.put("ssidName", form.get("ssid"));
        guest.put("radioId", Integer.parseInt(form.get("rid")));
        guest.put("start", start);
        guest.put("duration", duration);
        guest.put("end", start + duration);
        guest.put("authType", 0);
        guest.put("status", "authorized");
        guest.put("isValid", true);
        guest.put("upload", 0);
        guest.put("download", 0);
        guests.put(id, guest);
        return id;
    }

    /**
     * The guests whose client MAC, AP MAC or SSID contains the search key, newest first; pages
     * count from 1.
     */
    private synchronized List<Map<String, Object>> page(String searchKey, int page, int pageSize) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> guest : guests.values()) {
            if (((String) guest.get("clientMac")).contains(searchKey) || ((String) guest.get("apMac")).contains(searchKey)
                || ((String) guest.get("ssidName")).contains(searchKey)) {
                found.add(0, new LinkedHashMap<>(guest));
            }
        }
        int from = Math.min((page - 1) * pageSize, found.size());
        return found.subList(from, Math.min(from + pageSize, found.size()));
    }

    private synchronized Object invalidate(Object guestId, String status) {
        Map<String, Object> guest = guests.get(guestId);
        if (guest == null) {
            throw new IllegalStateException("unknown guest " + guestId);
        }
        guest.put("isValid", false);
        guest.put("status", status);
        return null;
    }

    private synchronized Object remove(Object guestId) {
        if (guests.remove(guestId) == null) {
            throw new IllegalStateException("unknown guest " + guestId);
        }
        return null;
    }

}

/*
 * STAND-IN, not the platform's channel server: an in-memory replacement for the push channel
 * service, which can't be had here. It pushes nothing to any device: pushes are only recorded.
 */
package com.baidu.bae.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The stand-in's channel service ({@code /rest/2.0/channel/channel}). A bid ({@code user_id}) is a
 * user id or several joined by commas. A push to a user and channel records that bind with its
 * device type, standing in for the device binding itself; a known user is one with a bind. Each
 * pushed message is kept with its {@code msg_key} (a new one where none is sent): under its user,
 * under every bound user for {@code push_type} 3, under the group of {@code gid} for
 * {@code push_type} 2, or as a broadcast without one. Group messages are those of {@code gid}, or
 * of every group and the broadcasts without one.
 * Paging: {@code pageno} counts from 1, {@code limit} is 10 by default. One iOS certificate per app.
 */
public class ChannelService implements StubServer.Service {

    private static final String[] CERT_KEYS = {"name", "description", "release_cert", "dev_cert"};

    /** user -> channel -> device type */
    private final Map<String, Map<String, Integer>> binds = new LinkedHashMap<String, Map<String, Integer>>();
    private final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
    /** gid -> {gid, name, info} */
    private final Map<Long, JSONObject> groups = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, Set<String>> members = new HashMap<Long, Set<String>>();
    private final Map<Long, List<JSONObject>> groupMessages = new LinkedHashMap<Long, List<JSONObject>>();
    /** app_id -> certificate */
    private final Map<String, JSONObject> certs = new HashMap<String, JSONObject>();
    private long lastGid;
    private long lastKey;

    public synchronized JSONObject handle(String target, String method, Map<String, String> p) {
        JSONObject r = new JSONObject();
        String type = p.get("device_type");
        if ("verify_bind".equals(method)) {
            boolean exist = true;
            for (String u : bids(p)) {
                exist &= !binds(u, type).isEmpty();
            }
            return r.element("exist", exist);
        } else if ("query_bindlist".equals(method)) {
            JSONArray list = new JSONArray();
            for (String u : known(p)) {
                list.addAll(binds(u, type));
            }
            return r.element("binds", list);
        } else if ("query_device_type".equals(method)) {
            List<JSONObject> list = binds(known(p).get(0), null);
            return r.element("device_type", list.get(list.size() - 1).get("device_type"));
        } else if ("push_msg".equals(method)) {
            return push(p);
        } else if (method.endsWith("_msg") || method.endsWith("_msgcount")) {
            List<List<JSONObject>> boxes = new ArrayList<List<JSONObject>>();
            if (!method.contains("group")) {
                for (String u : known(p)) {
                    boxes.add(box(messages, u));
                }
            } else if (null != p.get("gid")) {
                boxes.add(box(groupMessages, group(p)));
            } else {
                boxes.addAll(groupMessages.values());
            }
            return messages(method, boxes, p);
        } else if ("create_group".equals(method)) {
            Set<String> users = new LinkedHashSet<String>(null == p.get("user_id")
                    ? Collections.<String>emptyList() : known(p));
            long gid = ++lastGid;
            groups.put(gid, r.element("gid", gid).element("name", p.get("name")).element("info", p.get("info")));
            members.put(gid, users);
            return new JSONObject().element("gid", gid);
        } else if ("query_group".equals(method)) {
            return groups.get(group(p));
        } else if ("delete_group".equals(method)) {
            Long gid = group(p);
            groups.remove(gid);
            members.remove(gid);
            groupMessages.remove(gid);
            return null;
        } else if ("query_user_group".equals(method)) {
            List<String> users = known(p);
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, Set<String>> e : members.entrySet()) {
                if (!Collections.disjoint(e.getValue(), users)) {
                    list.add(groups.get(e.getKey()));
                }
            }
            return r.element("groups", list);
        } else if (method.endsWith("_app_ioscert")) {
            String app = String.valueOf(p.get("app_id"));
            JSONObject cert = certs.get(app);
            if (method.startsWith("init") == (null != cert)) {
                throw null == cert ? new StubServer.Failure(404, 404, "no iOS certificate")
                        : new StubServer.Failure(409, 409, "iOS certificate already set");
            }
            if (method.startsWith("query")) {
                return cert;
            } else if (method.startsWith("delete")) {
                certs.remove(app);
                return null;
            }
            if (null == cert) {
                certs.put(app, cert = new JSONObject());
            }
            for (String k : CERT_KEYS) {
                if (p.containsKey(k)) {
                    cert.element(k, p.get(k));
                }
            }
            return null;
        }
        throw new StubServer.Failure(400, 400, "unknown method: " + method);
    }

    private JSONObject push(Map<String, String> p) {
        String key = p.containsKey("msg_key") ? p.get("msg_key") : "msg" + (++lastKey);
        String text = p.containsKey("messages") ? p.get("messages")
                : p.containsKey("ios_messages") ? p.get("ios_messages") : p.get("wp_messages");
        JSONObject m = new JSONObject().element("msg_key", key).element("message", text);
        String pushType = p.get("push_type");
        if ("1".equals(pushType)) {
            List<String> users = bids(p);
            if (null != p.get("channel_id")) {
                Map<String, Integer> channels = binds.get(users.get(0));
                if (null == channels) {
                    binds.put(users.get(0), channels = new LinkedHashMap<String, Integer>());
                }
                channels.put(p.get("channel_id"), Integer.valueOf(p.get("device_type")));
            }
            box(messages, known(p).get(0)).add(m);
        } else if ("2".equals(pushType)) {
            box(groupMessages, null == p.get("gid") ? null : group(p)).add(m);
        } else {
            for (String u : binds.keySet()) {
                box(messages, u).add(m);
            }
        }
        return new JSONObject().element("msg_key", key);
    }

    /** Fetches a page, counts, or deletes ({@code msg_keys}, a JSON array) the messages in boxes. */
    private static JSONObject messages(String method, List<List<JSONObject>> boxes, Map<String, String> p) {
        JSONObject r = new JSONObject();
        if (method.startsWith("delete")) {
            JSONArray keys = JSONArray.fromObject(p.get("msg_keys"));
            JSONArray deleted = new JSONArray();
            for (List<JSONObject> box : boxes) {
                for (Iterator<JSONObject> it = box.iterator(); it.hasNext();) {
                    String key = it.next().getString("msg_key");
                    if (keys.contains(key)) {
                        it.remove();
                        if (!deleted.contains(key)) {
                            deleted.add(key);
                        }
                    }
                }
            }
            return r.element("msg_keys", deleted);
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (List<JSONObject> box : boxes) {
            all.addAll(box);
        }
        if (method.endsWith("count")) {
            return r.element("total", all.size());
        }
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 10;
        int from = (p.containsKey("pageno") ? Integer.parseInt(p.get("pageno")) - 1 : 0) * limit;
        return r.element("messages", all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())));
    }

    /** The users of the bid; an empty bid is a failure. */
    private static List<String> bids(Map<String, String> p) {
        String bid = p.get("user_id");
        List<String> users = new ArrayList<String>();
        for (String u : null == bid ? new String[0] : bid.split(",")) {
            if (u.trim().length() > 0) {
                users.add(u.trim());
            }
        }
        if (users.isEmpty()) {
            throw new StubServer.Failure(400, 400, "empty bid");
        }
        return users;
    }

    /** The users of the bid, each of which must have a bind. */
    private List<String> known(Map<String, String> p) {
        List<String> users = bids(p);
        for (String u : users) {
            if (!binds.containsKey(u)) {
                throw new StubServer.Failure(404, 404, "unknown user: " + u);
            }
        }
        return users;
    }

    /** The user's binds, of the given device type unless it is null. */
    private List<JSONObject> binds(String user, String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        Map<String, Integer> channels = binds.get(user);
        for (Map.Entry<String, Integer> e : null == channels
                ? Collections.<String, Integer>emptyMap().entrySet() : channels.entrySet()) {
            if (null == type || type.equals(e.getValue().toString())) {
                list.add(new JSONObject().element("user_id", user).element("channel_id", e.getKey())
                        .element("device_type", e.getValue()));
            }
        }
        return list;
    }

    /** The gid sent, which must name a group. */
    private Long group(Map<String, String> p) {
        String gid = p.get("gid");
        Long id = null == gid ? null : Long.valueOf(gid);
        if (!groups.containsKey(id)) {
            throw new StubServer.Failure(404, 404, "unknown group: " + gid);
        }
        return id;
    }

    private static <K> List<JSONObject> box(Map<K, List<JSONObject>> map, K key) {
        List<JSONObject> box = map.get(key);
        if (null == box) {
            map.put(key, box = new ArrayList<JSONObject>());
        }
        return box;
    }
}

/*
 * STAND-IN, not the platform's message service (BCMS): an in-memory replacement for tests and local
 * runs. Queues, subscriptions, grants and messages live in memory only; mail and SMS are logged here,
 * never sent.
 */
package com.baidu.bae.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Stand-in of the BCMS service under {@code /rest/2.0/bms/}: target {@code queue} for
 * {@code create}, otherwise the target is the queue name.
 */
public class BcmsService implements StubServer.Service {

    private static final Logger LOG = Logger.getLogger(BcmsService.class.getName());

    private static class Queue {
        String alias;
        String type;
        boolean suspended;
        boolean confirm;
        Map<String, String> destinations = new LinkedHashMap<String, String>();
        Map<String, Map<String, String>> grants = new HashMap<String, Map<String, String>>();
        TreeMap<Long, String> messages = new TreeMap<Long, String>();
    }

    private final Map<String, Queue> queues = new HashMap<String, Queue>();
    private long queueSeq = 0;
    private long msgSeq = 0;

    public synchronized JSONObject handle(String target, String method, Map<String, String> params) {
        JSONObject result = new JSONObject();
        if ("queue".equals(target) && "create".equals(method)) {
            Queue q = new Queue();
            q.alias = params.get("queue_alias_name");
            q.type = params.get("queue_type");
            String name = "q" + (++queueSeq);
            queues.put(name, q);
            result.put("queue_name", name);
            return result;
        }
        Queue q = queues.get(target);
        if (null == q) {
            throw new StubServer.Failure(404, 404, "no such queue: " + target);
        }
        if ("drop".equals(method)) {
            queues.remove(target);
        } else if ("subscribe".equals(method)) {
            q.destinations.put(need(params, "destination"), params.get("label"));
        } else if ("unsubscribe".equals(method)) {
            q.destinations.remove(need(params, "destination"));
        } else if ("unsubscribeall".equals(method)) {
            result.put("destinations", new ArrayList<String>(q.destinations.keySet()));
            q.destinations.clear();
        } else if ("grant".equals(method)) {
            q.grants.put(need(params, "label"), params);
        } else if ("revoke".equals(method)) {
            if (null == q.grants.remove(need(params, "label"))) {
                throw new StubServer.Failure(404, 404, "no such label: " + params.get("label"));
            }
        } else if ("suspend".equals(method) || "resume".equals(method)) {
            q.suspended = "suspend".equals(method);
        } else if ("confirm".equals(method) || "cancel".equals(method)) {
            q.confirm = "confirm".equals(method);
        } else if ("publish".equals(method) || "publishes".equals(method)) {
            if (q.suspended) {
                throw new StubServer.Failure(403, 403, "queue is suspended: " + target);
            }
            if ("publish".equals(method)) {
                result.put("msg_id", add(q, need(params, "message")));
            } else {
                JSONArray ids = new JSONArray();
                for (Object m : JSONArray.fromObject(need(params, "message"))) {
                    ids.add(add(q, m.toString()));
                }
                result.put("success_amount", ids.size());
                result.put("msg_ids", ids);
            }
        } else if ("fetch".equals(method)) {
            String from = params.get("msg_id");
            String num = params.get("fetch_num");
            int max = null == num ? Integer.MAX_VALUE : Integer.parseInt(num);
            JSONArray messages = new JSONArray();
            Map<Long, String> rest = null == from ? q.messages : q.messages.tailMap(Long.valueOf(from));
            for (Iterator<Map.Entry<Long, String>> it = rest.entrySet().iterator();
                    it.hasNext() && messages.size() < max;) {
                Map.Entry<Long, String> e = it.next();
                JSONObject m = new JSONObject();
                m.put("msg_id", e.getKey());
                m.put("message", e.getValue());
                messages.add(m);
            }
            result.put("message_num", messages.size());
            result.put("messages", messages);
        } else if ("deletemessagebyid".equals(method)) {
            List<JSONObject> errors = delete(q, Collections.singletonList(need(params, "msg_id")));
            result.put("del_num", 1 - errors.size());
            if (!errors.isEmpty()) {
                result.put("error", errors.get(0));
            }
        } else if ("deletemessagesbyids".equals(method)) {
            JSONArray ids = JSONArray.fromObject(need(params, "msg_id"));
            List<JSONObject> errors = delete(q, ids);
            result.put("del_num", ids.size() - errors.size());
            result.put("error", errors);
        } else if ("mail".equals(method) || "sms".equals(method)) {
            LOG.info("stand-in " + method + " not sent, to " + need(params, "address") + ": "
                    + need(params, "message"));
        } else {
            throw new StubServer.Failure(400, 400, "unknown method: " + method);
        }
        return result.isEmpty() ? null : result;
    }

    private long add(Queue q, String message) {
        q.messages.put(++msgSeq, message);
        return msgSeq;
    }

    /** Deletes the ids and returns one error per id the queue did not hold. */
    private List<JSONObject> delete(Queue q, List<?> ids) {
        List<JSONObject> errors = new ArrayList<JSONObject>();
        for (Object id : ids) {
            if (null == q.messages.remove(Long.valueOf(id.toString()))) {
                JSONObject error = new JSONObject();
                error.put("msg_id", Long.valueOf(id.toString()));
                error.put("error_msg", "no such message");
                errors.add(error);
            }
        }
        return errors;
    }

    private static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (null == value || value.isEmpty()) {
            throw new StubServer.Failure(400, 400, "missing parameter: " + name);
        }
        return value;
    }
}

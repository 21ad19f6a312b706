/*
 * STAND-IN, not the platform's task queue service: it keeps queues and pushed tasks in memory and
 * never runs a task (no URL is fetched, nothing is downloaded).
 */
package com.baidu.bae.stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Task queue service of the stand-in: {@code create} and {@code queryall} on target {@code queue};
 * {@code modify}, {@code remove}, {@code query}, {@code push} and {@code querybyid} on a queue name.
 */
public class TaskQueueService implements StubServer.Service {

    private static final String[] NUMBERS = {"queue_type", "timeout", "max_length", "concurrency", "retry_times"};

    private static class Queue {
        final JSONObject info = new JSONObject();
        final Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();
    }

    private final Map<String, Queue> queues = new LinkedHashMap<String, Queue>();
    private final AtomicLong taskIds = new AtomicLong();

    public synchronized JSONObject handle(String target, String method, Map<String, String> params) {
        JSONObject result = new JSONObject();
        if ("queue".equals(target) && "create".equals(method)) {
            String name = params.get("show_name");
            if (null == name || queues.containsKey(name)) {
                throw new StubServer.Failure(409, 409, "queue exists or has no name: " + name);
            }
            Queue q = new Queue();
            q.info.put("show_name", name);
            q.info.put("default_callback_url", "");
            for (String key : NUMBERS) {
                q.info.put(key, 0);
            }
            settings(q, params);
            queues.put(name, q);
            return null;
        }
        if ("queue".equals(target) && "queryall".equals(method)) {
            JSONArray list = new JSONArray();
            for (Queue q : queues.values()) {
                list.add(q.info);
            }
            result.put("queues", list);
            return result;
        }
        Queue q = queues.get(target);
        if (null == q) {
            throw new StubServer.Failure(404, 404, "no such queue: " + target);
        }
        if ("modify".equals(method)) {
            settings(q, params);
            return null;
        }
        if ("remove".equals(method)) {
            queues.remove(target);
            return null;
        }
        if ("query".equals(method)) {
            result.putAll(q.info);
            result.put("task_num", q.tasks.size());
            return result;
        }
        if ("push".equals(method)) {
            if (q.tasks.size() >= q.info.getInt("max_length")) {
                throw new StubServer.Failure(403, 403, "queue is full: " + target);
            }
            String id = String.valueOf(taskIds.incrementAndGet());
            JSONObject task = new JSONObject();
            task.put("task_id", id);
            task.put("app_id", null == params.get("app_id") ? "" : params.get("app_id"));
            task.put("task_type", q.info.getInt("queue_type"));
            task.put("task_status", 0);
            task.put("task_desc", params.get("task_desc"));
            task.put("callback_url", q.info.getString("default_callback_url"));
            task.put("retry_max_times", q.info.getInt("retry_times"));
            task.put("timeout", q.info.getInt("timeout"));
            q.tasks.put(id, task);
            result.put("task_id", id);
            return result;
        }
        if ("querybyid".equals(method)) {
            JSONObject task = q.tasks.get(params.get("task_id"));
            if (null == task) {
                throw new StubServer.Failure(404, 404, "no such task: " + params.get("task_id"));
            }
            return task;
        }
        throw new StubServer.Failure(400, 400, "unknown method: " + method);
    }

    /** Stores the settings sent; numbers may come as text. */
    private static void settings(Queue q, Map<String, String> params) {
        if (null != params.get("default_callback_url")) {
            q.info.put("default_callback_url", params.get("default_callback_url"));
        }
        for (String key : NUMBERS) {
            if (null != params.get(key)) {
                q.info.put(key, Integer.parseInt(params.get(key).trim()));
            }
        }
    }
}

/*
 * Runs every test twice, once for each task queue client: the "004" client of this module and the
 * "001" client of the other module. Both runs go to one StubServer, started once for the class
 * with key pair ak/sk, whose taskqueue handler records each parameter name it receives before
 * passing the call to a single TaskQueueService. Queues therefore persist across tests and across
 * both clients, so every queue name is prefixed with the client id to keep the runs apart.
 */
package com.baidu.bae.api.taskqueue.internal;

import static org.junit.Assert.*;

import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.*;
import com.baidu.bae.stubs.StubServer;
import com.baidu.bae.stubs.TaskQueueService;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/** Both task queue clients, this module's and 001_api's com.baidu.bae.api.internal.taskqueue. */
@RunWith(Parameterized.class)
public class TaskQueueTest {
    static StubServer stub;
    static String host;
    /** The names of the parameters the clients sent. */
    static final Set<String> sent = Collections.synchronizedSet(new HashSet<String>());

    @Parameters(name = "{0}")
    public static Object[][] clients() {
        // The second column is the app id that tasks pushed by that client are expected to report.
        return new Object[][] {{"004", ""}, {"001", "0"}};
    }

    @Parameter(0)
    public String client;
    @Parameter(1)
    public String appId;

    @BeforeClass
    public static void up() throws Exception {
        stub = StubServer.startAll(0, "ak", "sk");
        // The port the server actually bound is read back through getPort.
        host = "127.0.0.1:" + stub.getPort();
        final TaskQueueService queues = new TaskQueueService();
        // The wrapper adds parameter names to sent for every request and never removes them; only
        // secretKeyIsNotSent clears the set.
        stub.addService("taskqueue", (target, method, params) -> {
            sent.addAll(params.keySet());
            return queues.handle(target, method, params);
        });
    }

    /**
     * Taking the secret key as an argument lets failures build a manager with a wrong one.
     */
    BaeTaskQueueManager manager(String sk) {
        return client.equals("001")
                ? new com.baidu.bae.api.internal.taskqueue.BaeTaskQueueManagerImpl("ak", sk, host)
                : new BaeTaskQueueManagerImpl("ak", sk, host);
    }

    BaeTaskQueue queue(String name) {
        return client.equals("001")
                ? new com.baidu.bae.api.internal.taskqueue.BaeTaskQueueImpl(client + name, "ak", "sk", host)
                : new BaeTaskQueueImpl(client + name, "ak", "sk", host);
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    /**
     * Scans the list from a correctly keyed manager for the prefixed name, and returns null when
     * it is not found.
     */
    QueueInfo listed(String name) {
        for (QueueInfo q : manager("sk").getList())
            if (q.getQueueName().equals(client + name)) return q;
        return null;
    }

    /**
     * fail() throws AssertionError, which is not a BaeException, so a call that does not throw
     * still fails the test. Other exception types also propagate, so only BaeException codes are
     * compared.
     */
    static void fails(int code, Runnable r) {
        try {
            r.run();
            fail();
        } catch (BaeException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void manageQueues() {
        BaeTaskQueueManager m = manager("sk");
        // Created without options, the queue is expected to get type 1, timeout 30, max length
        // 1000 and an empty callback URL.
        m.create(client + "m1", BaeTaskQueue.TASK_FETCHURL);
        assertTrue(m.getRequestId() > 0);
        QueueInfo q = listed("m1");
        assertEquals(1, q.getQueueType());
        assertEquals(30, q.getTimeOut());
        assertEquals(1000, q.getMaxLength());
        assertEquals("", q.getCallbackUrl());
        Map<String, String> p = new HashMap<String, String>();
        p.put(BaeTaskQueue.QUEUE_MAX_LENGTH, "5");
        p.put(BaeTaskQueue.CALLBACK_URL, "http://cb/");
        // The offline-download type is expected to default to a timeout of 36000, while the given
        // max length and callback are kept.
        m.create(client + "m2", BaeTaskQueue.TASK_OFFLINE_DOWNLOAD, p);
        q = listed("m2");
        assertEquals(2, q.getQueueType());
        assertEquals(36000, q.getTimeOut());
        assertEquals(5, q.getMaxLength());
        assertEquals("http://cb/", q.getCallbackUrl());
        p.clear();
        p.put(BaeTaskQueue.QUEUE_RETRY_TIMES, "4");
        // Modifying only the retry count leaves the max length of 5 unchanged, so modify is
        // expected to touch only the keys it is given.
        m.modify(client + "m2", p);
        assertEquals(4, listed("m2").getRetryTimes());
        assertEquals(5, listed("m2").getMaxLength());
        m.remove(client + "m2");
        assertNull(listed("m2"));
        assertNotNull(listed("m1"));
    }

    @Test
    public void tasks() {
        manager("sk").create(client + "t1", BaeTaskQueue.TASK_FETCHURL);
        BaeTaskQueue t = queue("t1");
        Task f = new FetchUrlTask("http://a/", "k=v");
        String id = t.push(f);
        // Two pushes must return different task ids, and the queue then reports two tasks.
        assertNotEquals(id, t.push(new OfflineDownloadTask("http://s/f", "http://d/f")));
        QueueInfo q = t.query();
        assertEquals(client + "t1", q.getQueueName());
        assertEquals(2, q.getTaskNum());
        TaskInfo i = t.getTaskInfo(id);
        assertEquals(id, i.getTaskId());
        assertEquals(f.getTaskDesc(), i.getTaskDesc());
        assertEquals(1, i.getTaskType());
        assertEquals(TaskInfo.INIT, i.getTaskStatus());
        // The task's timeout of 30 matches the queue default that create gave the fetch-URL type.
        assertEquals(30, i.getTimeOut());
        assertEquals(appId, i.getAppId());
    }

    @Test
    public void failures() {
        BaeTaskQueueManager m = manager("sk");
        // Code 3 is expected for a blank name, type 3, null arguments, an empty name and a blank
        // task id. For that last one, queue f1 was never created, yet 3 is expected rather than
        // 404.
        fails(3, () -> m.create(" ", 1));
        fails(3, () -> m.create("f1", 3));
        fails(3, () -> m.modify(null, null));
        fails(3, () -> m.remove(""));
        fails(3, () -> queue("f1").getTaskInfo(" "));
        // A queue never created gives 404, and a wrong secret key gives 401.
        fails(404, () -> queue("none").query());
        fails(401, () -> manager("bad").getList());
    }

    @Test
    public void secretKeyIsNotSent() {
        // After one create and one push, the requests must have carried a sign parameter and no
        // parameter named Baidusk.
        sent.clear();
        manager("sk").create(client + "s1", BaeTaskQueue.TASK_FETCHURL);
        queue("s1").push(new FetchUrlTask("http://a/", "k=v"));
        assertTrue(sent.contains("sign"));
        assertFalse(sent.contains("Baidusk"));
    }
}

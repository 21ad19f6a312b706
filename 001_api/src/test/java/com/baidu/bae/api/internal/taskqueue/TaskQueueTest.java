package com.baidu.bae.api.internal.taskqueue;

import static org.junit.Assert.*;

import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.*;
import com.baidu.bae.stubs.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TaskQueueTest {
    static StubServer stub;
    static String host;
    static BaeTaskQueueManagerImpl m;

    @BeforeClass
    public static void up() throws Exception {
        stub = StubServer.startAll(0, "ak", "sk");
        host = "127.0.0.1:" + stub.getPort();
        m = new BaeTaskQueueManagerImpl("ak", "sk", host);
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    static QueueInfo listed(String name) {
        for (QueueInfo q : m.getList())
            if (q.getQueueName().equals(name)) return q;
        return null;
    }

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
        m.create("m1", BaeTaskQueue.TASK_FETCHURL);
        assertTrue(m.getRequestId() > 0);
        QueueInfo q = listed("m1");
        assertEquals(1, q.getQueueType());
        assertEquals(30, q.getTimeOut());
        assertEquals(1000, q.getMaxLength());
        assertEquals("", q.getCallbackUrl());
        Map<String, String> p = new HashMap<String, String>();
        p.put(BaeTaskQueue.QUEUE_MAX_LENGTH, "5");
        p.put(BaeTaskQueue.CALLBACK_URL, "http://cb/");
        m.create("m2", BaeTaskQueue.TASK_OFFLINE_DOWNLOAD, p);
        q = listed("m2");
        assertEquals(2, q.getQueueType());
        assertEquals(36000, q.getTimeOut());
        assertEquals(5, q.getMaxLength());
        assertEquals("http://cb/", q.getCallbackUrl());
        p.clear();
        p.put(BaeTaskQueue.QUEUE_RETRY_TIMES, "4");
        m.modify("m2", p);
        assertEquals(4, listed("m2").getRetryTimes());
        assertEquals(5, listed("m2").getMaxLength());
        m.remove("m2");
        assertNull(listed("m2"));
        assertNotNull(listed("m1"));
    }

    @Test
    public void tasks() {
        m.create("t1", BaeTaskQueue.TASK_FETCHURL);
        BaeTaskQueue t = new BaeTaskQueueImpl("t1", "ak", "sk", host);
        Task f = new FetchUrlTask("http://a/", "k=v");
        String id = t.push(f);
        assertNotEquals(id, t.push(new OfflineDownloadTask("http://s/f", "http://d/f")));
        QueueInfo q = t.query();
        assertEquals("t1", q.getQueueName());
        assertEquals(2, q.getTaskNum());
        TaskInfo i = t.getTaskInfo(id);
        assertEquals(id, i.getTaskId());
        assertEquals(f.getTaskDesc(), i.getTaskDesc());
        assertEquals(1, i.getTaskType());
        assertEquals(TaskInfo.INIT, i.getTaskStatus());
        assertEquals(30, i.getTimeOut());
        assertEquals("0", i.getAppId());
    }

    @Test
    public void failures() {
        fails(3, () -> m.create(" ", 1));
        fails(3, () -> m.create("f1", 3));
        fails(3, () -> m.modify(null, null));
        fails(3, () -> m.remove(""));
        fails(3, () -> new BaeTaskQueueImpl("f1", "ak", "sk", host).getTaskInfo(" "));
        fails(404, () -> new BaeTaskQueueImpl("none", "ak", "sk", host).query());
        fails(401, () -> new BaeTaskQueueManagerImpl("ak", "bad", host).getList());
    }
}

/*
 * Calls each service once against the host, AK and SK from the command line, in this order:
 * counter, rank, memcache, task queue, BCMS and channel, printing what comes back. Each remote
 * client gets the same host and key pair. The memcache client is built without either of them.
 */
package com.baidu.bae.example;

import com.baidu.bae.api.bcms.BaeBcms;
import com.baidu.bae.api.bcms.client.BCMSRestClient;
import com.baidu.bae.api.bcms.core.model.CServKeyPair;
import com.baidu.bae.api.bcms.model.concrete.CreateQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.FetchMessageRequest;
import com.baidu.bae.api.bcms.model.concrete.PublishMessageRequest;
import com.baidu.bae.api.bcms.model.response.Message;
import com.baidu.bae.api.channel.BaeChannel;
import com.baidu.bae.api.channel.internal.BaeChannelImpl;
import com.baidu.bae.api.counter.BaeCounter;
import com.baidu.bae.api.counter.internal.BaeCounterImpl;
import com.baidu.bae.api.memcache.BaeMemcachedClient;
import com.baidu.bae.api.rank.BaeRank;
import com.baidu.bae.api.rank.internal.BaeRankManagerImpl;
import com.baidu.bae.api.taskqueue.BaeTaskQueue;
import com.baidu.bae.api.taskqueue.FetchUrlTask;
import com.baidu.bae.api.taskqueue.internal.BaeTaskQueueImpl;
import com.baidu.bae.api.taskqueue.internal.BaeTaskQueueManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * One short example of the SDK, run against a server's {@code ip:port} and its AK/SK, for
 * example the stand-in server of stubs/: {@code Example 127.0.0.1:8080 myak mysk}.
 */
public class Example {

    public static void main(String[] args) {
        if (args.length != 3) {
            System.err.println("usage: Example <ip:port> <ak> <sk>");
            // Exits with status 2 when not given exactly three arguments.
            System.exit(2);
        }
        String host = args[0], ak = args[1], sk = args[2];

        BaeCounter counter = new BaeCounterImpl(ak, sk, host);
        counter.register("visits");
        counter.increase("visits", 5);
        // register comes before increase, and the printed value is read back through get.
        System.out.println("counter visits = " + counter.get("visits"));

        // create returns the rank object that set and getList then use.
        BaeRank rank = new BaeRankManagerImpl(ak, sk, host).create("scores", 100);
        rank.set("alice", 90);
        rank.set("bob", 75);
        System.out.println("rank scores = " + rank.getList());

        BaeMemcachedClient cache = new BaeMemcachedClient();
        cache.set("greeting", "hello memcache");
        System.out.println("memcache greeting = " + cache.get("greeting"));

        // The current time in the name keeps reruns against the same server from reusing an
        // existing queue name.
        String queueName = "example" + System.currentTimeMillis();
        new BaeTaskQueueManagerImpl(ak, sk, host).create(queueName, BaeTaskQueue.TASK_FETCHURL);
        BaeTaskQueue queue = new BaeTaskQueueImpl(queueName, ak, sk, host);
        // The id returned by push is the one used to look up the task's info.
        String taskId = queue.push(new FetchUrlTask("http://localhost/"));
        System.out.println("task " + taskId + " = " + queue.getTaskInfo(taskId).getTaskDesc()
                + ", queue holds " + queue.query().getTaskNum());

        BaeBcms bcms = new BCMSRestClient(new CServKeyPair(ak, sk), host);
        // The BCMS queue name comes from the create response, and publish and fetch both use it.
        String bcmsQueue = bcms.createQueue(new CreateQueueRequest()).getQueueName();
        PublishMessageRequest publish = new PublishMessageRequest();
        publish.setQueueName(bcmsQueue);
        publish.setMessage("hello bcms");
        bcms.publishMessage(publish);
        FetchMessageRequest fetch = new FetchMessageRequest();
        fetch.setQueueName(bcmsQueue);
        for (Message m : bcms.fetchMessage(fetch).getMessages()) {
            System.out.println("bcms " + bcmsQueue + " message " + m.getMsgId() + " = " + m.getMessage());
        }

        BaeChannel channel = new BaeChannelImpl(ak, sk, host);
        Map<String, String> push = new HashMap<String, String>();
        push.put("title", "hello channel");
        channel.pushAndroidMessage("user1", "channel1", push);
        // Channel's Message is fully qualified because the imported Message belongs to BCMS.
        for (com.baidu.bae.api.channel.Message m : channel.fetchMessage("user1")) {
            System.out.println("channel user1 message " + m.getMsgKey() + " = " + m.getMessage());
        }
    }
}

/*
 * Exercises the BCMS REST client against an in-process stub server that is started once for the
 * class. Before each test a client is built with key pair ak and sk, and a fresh queue is created,
 * so every test works on its own queue name q. The on helpers put a queue name on a request, and
 * err runs a call and hands back the BaeException it must throw. The tests cover queue lifecycle,
 * subscriptions, grants, messages, request ids, logging, local validation and error codes from the
 * server and from the network.
 */
package com.baidu.bae.api.bcms.client;

import static org.junit.Assert.*;

import com.baidu.bae.api.bcms.core.model.CServKeyPair;
import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.model.concrete.*;
import com.baidu.bae.api.bcms.model.response.*;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.util.RequestEnv;
import com.baidu.bae.stubs.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.*;

public class BCMSRestClientTest {

    private static StubServer stub;
    private static String url;
    private BCMSRestClient c;
    private String q;

    @BeforeClass
    public static void start() throws Exception {
        stub = StubServer.startAll(0, "ak", "sk");
        url = "127.0.0.1:" + stub.getPort();
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    @Before
    public void create() {
        c = client("sk", "http://" + url + "/");
        q = c.createQueue(new CreateQueueRequest()).getQueueName();
    }

    @After
    public void clearEnv() {
        // RequestEnv is shared state that defaultConstructorReadsRequestEnv sets; clearing it
        // after every test keeps those headers from reaching later tests.
        RequestEnv.setRequestEnv(null);
    }

    private static BCMSRestClient client(String sk, String u) {
        return new BCMSRestClient(new CServKeyPair("ak", sk), u);
    }

    /**
     * Sets the queue name and returns the same request with its own type, so a call can be built
     * in one expression.
     */
    private static <T extends BCMSRestRequest> T on(String queue, T r) {
        r.setQueueName(queue);
        return r;
    }

    private <T extends BCMSRestRequest> T on(T r) {
        return on(q, r);
    }

    /**
     * Only a BaeException is caught; any other exception propagates and fails the test, and a
     * normal return fails it through the AssertionError.
     */
    private static BaeException err(Runnable r) {
        try {
            r.run();
        } catch (BaeException e) {
            return e;
        }
        throw new AssertionError("no BaeException");
    }

    private long publish(String m) {
        PublishMessageRequest p = on(new PublishMessageRequest());
        p.setMessage(m);
        return c.publishMessage(p).getMsgId();
    }

    @Test
    public void createAndDrop() {
        CreateQueueRequest r = new CreateQueueRequest();
        r.setQueueAliasName("alias");
        r.setQueueType("1");
        String q2 = c.createQueue(r).getQueueName();
        assertNotNull(q2);
        assertNotEquals(q, q2);
        c.dropQueue(on(q2, new DropQueueRequest()));
        // Dropping a queue a second time makes the server answer 404.
        assertEquals(404, err(() -> c.dropQueue(on(q2, new DropQueueRequest()))).getErrorCode());
    }

    @Test
    public void subscribeUnsubscribeAll() {
        for (String d : new String[] {"a", "b", "c"}) {
            SubscribeQueueRequest s = on(new SubscribeQueueRequest());
            s.setDestination(d);
            s.setLabel("l");
            c.subscribeQueue(s);
        }
        UnsubscribeQueueRequest u = on(new UnsubscribeQueueRequest());
        u.setDestination("b");
        c.unsubscribeQueue(u);
        // unsubscribeall returns the destinations still subscribed, here a and c in subscription
        // order after b was removed; a second call finds none and returns an empty list.
        assertEquals(Arrays.asList("a", "c"),
                c.unsubscribeallQueue(on(new UnsubscribeAllQueueRequest())).getDestinations());
        assertEquals(Collections.emptyList(),
                c.unsubscribeallQueue(on(new UnsubscribeAllQueueRequest())).getDestinations());
    }

    @Test
    public void grantAndRevoke() {
        GrantQueueRequest g = on(new GrantQueueRequest());
        g.setLabel("L");
        g.setUser("u");
        g.setUsertype("1");
        g.setActions("publish");
        g.setEffectStart(1);
        g.setEffectEnd(2);
        c.grantQueue(g);
        RevokeQueueRequest r = on(new RevokeQueueRequest());
        r.setLabel("L");
        c.revokeQueue(r);
        // Revoking the same label a second time answers 404.
        assertEquals(404, err(() -> c.revokeQueue(r)).getErrorCode());
    }

    @Test
    public void suspendAndResume() {
        c.suspendQueue(on(new SuspendQueueRequest()));
        // While the queue is suspended a publish is refused with 403; after resume it succeeds
        // with a positive id.
        assertEquals(403, err(() -> publish("x")).getErrorCode());
        c.resumeQueue(on(new ResumeQueueRequest()));
        assertTrue(publish("x") > 0);
    }

    @Test
    public void confirmAndCancel() {
        c.confirmQueue(on(new ConfirmQueueRequest()));
        c.cancelQueue(on(new CancelQueueRequest()));
    }

    @Test
    public void publishThenFetch() {
        long a = publish("m1");
        PublishMessagesRequest p = on(new PublishMessagesRequest());
        p.setMessages(Arrays.asList("m2", "m3", "m4"));
        PublishMessagesResponse pr = c.publishMessages(p);
        List<Long> ids = pr.getMsgIds();
        assertEquals(3, pr.getSuccessAmount());
        // Message ids rise with each publish, and the batch ids follow the single publish.
        assertTrue(a < ids.get(0) && ids.get(0) < ids.get(1) && ids.get(1) < ids.get(2));
        FetchMessageRequest f = on(new FetchMessageRequest());
        f.setFetchNum(2);
        // Fetching from the id of m2 with fetchNum 2 returns m2 and m3; a fetch with no id and no
        // count returns all four, starting at m1.
        f.setMsgId(ids.get(0));
        FetchMessageResponse fr = c.fetchMessage(f);
        assertEquals(2, fr.getMessageNum());
        assertEquals("m2", fr.getMessages().get(0).getMessage());
        assertEquals((long) ids.get(1), fr.getMessages().get(1).getMsgId());
        assertEquals("m3", fr.getMessages().get(1).getMessage());
        fr = c.fetchMessage(on(new FetchMessageRequest()));
        assertEquals(4, fr.getMessages().size());
        assertEquals(a, fr.getMessages().get(0).getMsgId());
    }

    @Test
    public void deleteByIdAndByIds() {
        long a = publish("x"), b = publish("y");
        DeleteMessageByIdRequest d = on(new DeleteMessageByIdRequest());
        d.setMsgId(a);
        assertEquals(1, c.deleteMessageById(d).getDeleteNum());
        // Deleting an already deleted id counts 0 but still reports a result carrying that id.
        DeleteMessageByIdResponse again = c.deleteMessageById(d);
        assertEquals(0, again.getDeleteNum());
        assertEquals(a, again.getResult().getMsgId());
        DeleteMessagesByIdsRequest ds = on(new DeleteMessagesByIdsRequest());
        ds.setMsgIds(Arrays.asList(a, b));
        // a is already gone, so only b is deleted; the single result entry is for a and carries an
        // error message.
        DeleteMessagesByIdsResponse r = c.deleteMessagesByIds(ds);
        assertEquals(1, r.getDeleteNum());
        assertEquals(1, r.getResults().size());
        assertEquals(a, r.getResults().get(0).getMsgId());
        assertNotNull(r.getResults().get(0).getErrorMsg());
    }

    @Test
    public void mail() {
        MailRequest m = on(new MailRequest());
        m.setAddress("to@example.com");
        m.setMessage("hi");
        m.setMailSubject("s");
        m.setFrom("me@example.com");
        c.mail(m);
    }

    @Test
    public void sms() {
        SMSRequest s = on(new SMSRequest());
        s.setAddress("10086");
        s.setMessage("hi");
        c.sms(s);
    }

    @Test
    public void requestIdOfLastAnswer() {
        BCMSRestClient fresh = client("sk", url);
        // A new client reports request id 0 until its first answer; ids grow across clients and
        // also advance on failed calls.
        assertEquals(0, fresh.getRequestId());
        fresh.confirmQueue(on(new ConfirmQueueRequest()));
        long id = fresh.getRequestId();
        assertTrue(id > c.getRequestId());
        err(() -> fresh.dropQueue(on("nope", new DropQueueRequest())));
        assertTrue(fresh.getRequestId() > id);
    }

    @Test
    public void defaultConstructorReadsRequestEnv() {
        RequestEnv env = new RequestEnv();
        env.getRequestBaeHeaders().put("BAE_ENV_AK", Arrays.asList("ak"));
        env.getRequestBaeHeaders().put("BAE_ENV_SK", Arrays.asList("sk"));
        env.getRequestBaeHeaders().put("BAE_ENV_ADDR_BCMS", Arrays.asList(url));
        RequestEnv.setRequestEnv(env);
        // The no-argument constructor takes the key, secret and BCMS address from these RequestEnv
        // headers.
        assertNotNull(new BCMSRestClient().createQueue(new CreateQueueRequest()).getQueueName());
    }

    @Test
    public void logHandlerGetsRequestAndAnswer() {
        List<String> lines = new ArrayList<String>();
        c.setCServLogHandler(lines::add);
        long id = publish("logged");
        // Each sent call logs two lines: the request, which contains the message text, and the
        // answer, which contains the new message id.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("logged"));
        assertTrue(lines.get(1).contains(String.valueOf(id)));
    }

    @Test
    public void invalidRequestNotSent() {
        List<String> lines = new ArrayList<String>();
        c.setCServLogHandler(lines::add);
        long id = c.getRequestId();
        // A missing message, an empty message list and a missing queue name are each refused with
        // code 3 before sending, so nothing is logged and the request id stays unchanged.
        assertEquals(3, err(() -> c.publishMessage(on(new PublishMessageRequest()))).getErrorCode());
        PublishMessagesRequest p = on(new PublishMessagesRequest());
        p.setMessages(Collections.<String>emptyList());
        assertEquals(3, err(() -> c.publishMessages(p)).getErrorCode());
        assertEquals(3, err(() -> c.dropQueue(new DropQueueRequest())).getErrorCode());
        assertTrue(lines.isEmpty());
        assertEquals(id, c.getRequestId());
    }

    @Test
    public void serverFailures() {
        // An unknown queue answers 404 with the queue name in the message, a wrong secret answers
        // 401, and an unreachable address gives -1.
        BaeException e = err(() -> c.suspendQueue(on("no such/queue", new SuspendQueueRequest())));
        assertEquals(404, e.getErrorCode());
        assertTrue(e.getMessage().contains("no such/queue"));
        assertEquals(401, err(() -> client("bad", url).createQueue(new CreateQueueRequest())).getErrorCode());
        assertEquals(-1, err(() -> client("sk", "127.0.0.1:1").createQueue(new CreateQueueRequest())).getErrorCode());
    }
}

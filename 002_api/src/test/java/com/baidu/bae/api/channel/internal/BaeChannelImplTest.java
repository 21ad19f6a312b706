/*
 * Tests the channel API implementation against stub servers over HTTP. Most tests share one client
 * and stub started for the class, while tests that count every user or every group message start
 * their own stub so earlier data cannot change the counts. Pushing to a device records a bind,
 * which later bind, message and group queries then read back. Properties maps built by props carry
 * options such as device type, paging and group id.
 */
package com.baidu.bae.api.channel.internal;

import static com.baidu.bae.api.channel.BaeChannel.*;
import static org.junit.Assert.*;

import com.baidu.bae.api.channel.BaeChannel;
import com.baidu.bae.api.channel.Bind;
import com.baidu.bae.api.channel.Group;
import com.baidu.bae.api.channel.IosCert;
import com.baidu.bae.api.channel.Message;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.stubs.ChannelService;
import com.baidu.bae.stubs.StubServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BaeChannelImplTest {

	private static StubServer stub;
	private static BaeChannel api;

	@BeforeClass
	public static void start() throws Exception {
		stub = StubServer.startAll(0, "ak", "sk");
		api = api(stub);
	}

	@AfterClass
	public static void stop() {
		stub.stop();
	}

	private static BaeChannel api(StubServer s) {
		return new BaeChannelImpl("ak", "sk", "127.0.0.1:" + s.getPort());
	}

	private static Map<String, String> msg(String v) {
		return Collections.singletonMap("t", v);
	}

	/**
	 * Arguments are read as alternating key and value; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<String, Object> props(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void bindsFromDevicePushes() {
		// A push to a device records a bind: an Android push gives device type 3 and a PC push
		// gives type 2.
		api.pushAndroidMessage("b1", "c1", msg("a"));
		api.pushPcMessage("b2", "c2", msg("b"));
		List<Bind> binds = api.queryBindList("b1,b2");
		assertEquals(2, binds.size());
		assertEquals("b1", binds.get(0).getUserId());
		assertEquals("c1", binds.get(0).getChannelId());
		assertEquals(2, binds.get(1).getDeviceType());
		// Filtering by DEVICE_TYPE 2 leaves only the PC user b2.
		binds = api.queryBindList("b1,b2", props(DEVICE_TYPE, 2));
		assertEquals(1, binds.size());
		assertEquals("b2", binds.get(0).getUserId());
		assertEquals(3, api.queryDeviceType("b1"));
		assertTrue(api.verifyBind("b1,b2"));
		// verifyBind is true only when every listed user is bound and matches any filter given.
		assertFalse(api.verifyBind("b1,nobody"));
		assertFalse(api.verifyBind("b1", props(DEVICE_TYPE, 2)));
	}

	@Test
	public void messagesToUser() {
		api.pushBrowserMessage("m1", "c", msg("x"));
		// The request id grows with each answered call.
		long id = api.getRequestId();
		api.pushMessageToUser("m1", msg("y"));
		assertTrue(api.getRequestId() > id);
		api.pushMessageToUser("m1", msg("z"), props("msg_key", "k3"));
		assertEquals(3, api.messageCount("m1"));
		assertEquals(3, api.fetchMessage("m1").size());
		// Page 2 with limit 2 over three messages holds only the third one, the one sent with key
		// k3.
		List<Message> page = api.fetchMessage("m1", props(PAGENO, 2, LIMIT, 2));
		assertEquals(1, page.size());
		assertEquals("k3", page.get(0).getMsgKey());
		assertEquals("z", JSONObject.fromObject(page.get(0).getMessage()).get("t"));
		// deleteMessage returns only the keys it actually removed, so the unknown key is left out.
		assertArrayEquals(new String[] {"k3"},
				api.deleteMessage("m1", new String[] {"k3", "none"}));
		assertEquals(2, api.messageCount("m1"));
	}

	@Test
	public void pushToEveryUser() throws Exception {
		// A private stub is used because pushing to target "0" reaches every bound user, and the
		// shared stub holds users from other tests.
		StubServer s = StubServer.startAll(0, "ak", "sk");
		try {
			BaeChannel own = api(s);
			own.pushAndroidMessage("a1", "c1", msg("a"));
			own.pushAndroidMessage("a2", "c2", msg("b"));
			own.pushMessage("hello", "0", null);
			for (String u : new String[] {"a1", "a2"}) {
				List<Message> list = own.fetchMessage(u);
				assertEquals(2, list.size());
				// Each user sees its own device push first and the message to every user second.
				assertEquals("hello", list.get(1).getMessage());
			}
		} finally {
			s.stop();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void groups() {
		// The array of raw Maps needs the unchecked suppression declared on this method.
		api.pushWpMessage("g1", "c", new Map[] {msg("w")});
		long gid = api.createGroup("team", props(USER_ID, "g1", GROUP_INFO, "about"));
		// Group ids grow, so a later group gets a larger id.
		assertTrue(api.createGroup("other") > gid);
		Group group = api.queryGroup(gid);
		assertEquals("team", group.getName());
		assertEquals("about", group.getInfo());
		List<Group> mine = api.queryUserGroup("g1");
		assertEquals(1, mine.size());
		assertEquals(gid, mine.get(0).getGid());
		Map<String, Object> inGroup = props(GROUP_ID, gid);
		api.pushGroupMessage(msg("hi"), 0, inGroup);
		List<Message> list = api.fetchGroupMessage(inGroup);
		assertEquals(1, list.size());
		assertEquals(1, api.fetchGroupMessageCount(inGroup));
		String key = list.get(0).getMsgKey();
		assertArrayEquals(new String[] {key},
				api.deleteGroupMessage(new String[] {key}, inGroup));
		// After the group message is deleted by its key, the group's count falls to 0.
		assertEquals(0, api.fetchGroupMessageCount(inGroup));
		api.deleteGroup(gid);
		assertTrue(api.queryUserGroup("g1").isEmpty());
	}

	@Test
	public void broadcastWithoutGid() throws Exception {
		StubServer s = StubServer.startAll(0, "ak", "sk");
		try {
			BaeChannel own = api(s);
			long gid = own.createGroup("g1");
			// A group push without a group id is a broadcast; fetchGroupMessage with no options
			// returns it, but it is not counted under the specific group.
			own.pushGroupMessage(msg("broadcast"), 0);
			List<Message> all = own.fetchGroupMessage();
			assertEquals(1, all.size());
			assertEquals("broadcast", JSONObject.fromObject(all.get(0).getMessage()).get("t"));
			assertEquals(0, own.fetchGroupMessageCount(props(GROUP_ID, gid)));
		} finally {
			s.stop();
		}
	}

	@Test
	public void iosCert() {
		api.initAppIosCert(new IosCert("n", "d", "r", "v"));
		// Null fields in an update keep their earlier values, so only the name and release cert
		// change.
		api.updateAppIosCert(new IosCert("n2", null, "r2", null));
		IosCert cert = api.queryAppIosCert();
		assertEquals("n2", cert.getName());
		assertEquals("d", cert.getDescription());
		assertEquals("r2", cert.getReleaseCert());
		assertEquals("v", cert.getDevCert());
		api.destroyAppIosCert();
		try {
			api.queryAppIosCert();
			fail();
		} catch (BaeException e) {
			// Once the cert is destroyed, querying it answers 404.
			assertEquals(404, e.getErrorCode());
		}
	}

	@Test
	public void accessTokenSent() throws Exception {
		final Map<String, String> seen = new ConcurrentHashMap<String, String>();
		final ChannelService channel = new ChannelService();
		StubServer s = new StubServer(0, "ak", "sk");
		// The wrapper copies the parameters of the latest request into seen and then delegates to
		// a real ChannelService, so the test can inspect what was sent.
		s.addService("channel", new StubServer.Service() {
			public JSONObject handle(String target, String method, Map<String, String> p) {
				seen.clear();
				seen.putAll(p);
				return channel.handle(target, method, p);
			}
		});
		s.start();
		try {
			BaeChannel own = api(s);
			own.verifyBind("u");
			// No access_token parameter is sent until setAccessToken is called; afterwards it goes
			// with each request.
			assertNull(seen.get("access_token"));
			own.setAccessToken("tok");
			own.verifyBind("u");
			assertEquals("tok", seen.get("access_token"));
		} finally {
			s.stop();
		}
	}

	@Test
	public void failureAnswered() {
		try {
			// An unknown group answers 404 with "unknown group" in the message, and an empty user
			// id answers 400.
			api.queryGroup(987654L);
			fail();
		} catch (BaeException e) {
			assertEquals(404, e.getErrorCode());
			assertTrue(e.getMessage().contains("unknown group"));
		}
		try {
			api.fetchMessage("");
			fail();
		} catch (BaeException e) {
			assertEquals(400, e.getErrorCode());
		}
	}
}

/*
 * Tests the current-thread RequestEnv, BAE header lookup, the read-only guard on setters, and
 * app-scoped system property keys. tearDown clears the env so that no test leaves it set for the
 * next one.
 */
package com.baidu.bae.api.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class RequestEnvTest {

	@After
	public void tearDown() {
		RequestEnv.setRequestEnv(null);
	}

	@Test
	public void currentEnvAndHeaders() {
		RequestEnv env = new RequestEnv();
		env.getRequestBaeHeaders().put("BAE_ENV_AK", Arrays.asList("ak1", "ak2"));
		RequestEnv.setRequestEnv(env);
		assertSame(env, RequestEnv.getRequestEnv());
		// With two values for the header, getBaeHeader returns the first. An absent header gives
		// null from both the single-value and the list lookup.
		assertEquals("ak1", RequestEnv.getRequestEnv().getBaeHeader("BAE_ENV_AK"));
		assertNull(env.getBaeHeader("BAE_ENV_SK"));
		assertNull(env.getBaeHeaders("BAE_ENV_SK"));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void readOnlyGuardsSetters() {
		RequestEnv env = new RequestEnv();
		env.setAppDomain("demo");
		env.setReadOnly();
		env.setAppDomain("other");
	}

	@Test
	public void appScopedSystemProperty() {
		// The key is "@WEBAPP." + domain + "." + name, and an empty domain leaves just the name.
		assertEquals("@WEBAPP.demo.x", RequestEnv.getSysPropKeyForApp("x", "demo"));
		assertEquals("x", RequestEnv.getSysPropKeyForApp("x", ""));
		RequestEnv env = new RequestEnv();
		assertNull(env.getJdklog());
		env.setAppDomain("demo");
		// getJdklog reads the property under the app-scoped key once the domain is set.
		System.setProperty("@WEBAPP.demo." + RequestEnv.JDK_LOG_LEVEL, "FINE");
		assertEquals("FINE", env.getJdklog());
	}
}

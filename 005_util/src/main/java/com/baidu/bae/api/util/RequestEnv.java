/*
 * Carries per-request data in a ThreadLocal instance installed with setRequestEnv: app domain,
 * server and client addresses, log id, paths, class loader and a multi-valued header map. Setters
 * that call checkReadOnly throw UnsupportedOperationException once setReadOnly has run, so the
 * environment is filled first and then frozen. It also builds application-scoped system property
 * names of the form prefix + domain + "." + key, which getJdklog uses here.
 */
package com.baidu.bae.api.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestEnv {

	public static final String SYS_PROP_APP_PREFIX = "@WEBAPP.";

	@SuppressWarnings("restriction")
	private static ThreadLocal<RequestEnv> requestEnvLocal = new ThreadLocal<RequestEnv>();
	
	public static final String BAE_ENV_AK = "BAE_ENV_AK";
	public static final String BAE_ENV_SK = "BAE_ENV_SK";
	public static final String BAE_ENV_LOGID = "BAE_LOGID";
	public static final String BAE_ENV_ADDR_BCS = "BAE_ENV_ADDR_BCS";
	public static final String BAE_ENV_ADDR_PCS = "BAE_ENV_ADDR_PCS";
	public static final String BAE_ENV_ADDR_BCMS = "BAE_ENV_ADDR_BCMS";
	public static final String BAE_ENV_ADDR_SQL_IP="BAE_ENV_ADDR_SQL_IP";
	public static final String BAE_ENV_ADDR_SQL_PORT="BAE_ENV_ADDR_SQL_PORT";
	public static final String BAE_ENV_ADDR_FETCHURL = "BAE_ENV_ADDR_FETCHURL";
	public static final String BAE_ENV_ADDR_TASKQUEUE = "BAE_ENV_ADDR_TASKQUEUE";
	public static final String BAE_ENV_ADDR_ZCACHE = "BAE_ENV_ADDR_ZCACHE";
	public static final String BAE_ENV_ADDR_BUS = "BAE_ENV_ADDR_BUS";
	public static final String BAE_ENV_XHPROF_SWITCH = "BAE_ENV_XHPROF_SWITCH";

	public static final String JDK_LOG_LEVEL = "java.util.logging.level";

	private ClassLoader contextLoader;

	private String appDomain;
	private String serverIp;
	private String clientIp;
	private String logid;
	private String tmpfsPath;
	private String localPath;
	private Map<String, List<String>> requestBaeHeaders = new HashMap<String, List<String>>();

	/**
	 * Once set to true it stays true, because no method here resets it.
	 */
	private boolean isReadOnly = false;

	public static RequestEnv getRequestEnv() {
		return requestEnvLocal.get();
	}

	public static void setRequestEnv(RequestEnv requestEnv) {
		requestEnvLocal.set(requestEnv);
	}

	public String getAppDomain() {
		return appDomain;
	}

	public void setAppDomain(String appDomain) {
		checkReadOnly();
		this.appDomain = appDomain;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		checkReadOnly();
		this.logid = logid;
	}

	public String getServerIp() {
		if (serverIp == null || serverIp.equals("")) {
			try {
				serverIp = InetAddress.getLocalHost().getHostAddress();
				String serverPort = System.getProperty("jetty.port");
				if (serverPort != null && !serverPort.equals("")) {
					serverIp = serverIp + ":" + serverPort;
				}
			} catch (UnknownHostException ex) {
			}

		}
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		checkReadOnly();
		this.serverIp = serverIp;
	}

	public void setClientIp(String clientIp) {
		checkReadOnly();
		this.clientIp = clientIp;
	}

	public String getClientIp() {
		return clientIp;
	}

	public Map<String, List<String>> getRequestBaeHeaders() {
		// This getter also calls checkReadOnly because it hands out the mutable map. After
		// freezing it throws, so readers have to use getBaeHeader or getBaeHeaders.
		checkReadOnly();
		return requestBaeHeaders;
	}

	public String getBaeHeader(String key) {
		// Only the first value for the key is returned; an absent key or an empty list both give
		// null.
		List<String> list = requestBaeHeaders.get(key);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public List<String> getBaeHeaders(String key) {
        // Wraps the stored list; a key with no headers gives null, as getBaeHeader does.
        List<String> list = requestBaeHeaders.get(key);
        return list == null ? null : Collections.unmodifiableList(list);
	}

	public void setTmpfsPath(String tmpfsPath) {
		checkReadOnly();
		this.tmpfsPath = tmpfsPath;
	}

	public String getTmpfsPath() {
		return tmpfsPath;
	}

	public void setReadOnly() {
		isReadOnly = true;
	}

	private void checkReadOnly() {
		if (isReadOnly) {
			throw new UnsupportedOperationException("RequestEnv is read only!");
		}
	}

	public String getJdklog() {
		// Returns null without reading any property when no domain is set, because there is no
		// app-scoped name to build.
		if (appDomain == null || appDomain.equals("")) {
			return null;
		}

		String key = getSysPropKeyForApp(JDK_LOG_LEVEL, appDomain);
		return System.getProperty(key);
	}

	/**
	 * 程序以 -Dxxx=hehehe 启动后, 系统属性中就存在 xxx=hehehe 的属性. 对于 bae 的应用, 我们把某个应用的属性存为
	 * :@WEBAPP.应用名.xxx=hehehe
	 * 
	 * @param key
	 *            key 属性名
	 * @param appDomain
	 *            应用名称
	 * @return String 上述规则组成的应用级别的属性名
	 */
	public static String getSysPropKeyForApp(String key, String appDomain) {
		String appKey = key;
		// A null or empty domain leaves the key unchanged, so the global property name is used.
		if (appDomain != null && !appDomain.equals("")) {
			appKey = RequestEnv.SYS_PROP_APP_PREFIX + appDomain + "." + key;
		}
		return appKey;
	}
	
	public static String getPrifixForAppSysProp(String appDomain) {
		// Unlike getSysPropKeyForApp, this does not check the domain, so a null domain yields the
		// literal text @WEBAPP.null. as the prefix.
		return RequestEnv.SYS_PROP_APP_PREFIX + appDomain + ".";
	}

	public ClassLoader getContextLoader() {
		return contextLoader;
	}

	public void setContextLoader(ClassLoader contextLoader) {
		checkReadOnly();
		this.contextLoader = contextLoader;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
}

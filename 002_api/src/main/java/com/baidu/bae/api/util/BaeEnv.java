package com.baidu.bae.api.util;

import com.baidu.bae.api.internal.RequestEnv;

import java.io.File;
import java.io.IOException;

/**
 * Get environment or HTTP header information from BAE.
 * 
 */
public class BaeEnv {
	/**
	 * Access key
	 */
	public static final String BAE_ENV_AK = "BAE_ENV_AK";

	/**
	 * Secure key
	 */
	public static final String BAE_ENV_SK = "BAE_ENV_SK";

	/**
	 * Request logid
	 */
	public static final String BAE_ENV_LOGID = "BAE_LOGID";

	/**
	 * BCS address, ip:port
	 */
	public static final String BAE_ENV_ADDR_BCS = "BAE_ENV_ADDR_BCS";

	/**
	 * PCS address, ip:port
	 */
	public static final String BAE_ENV_ADDR_PCS = "BAE_ENV_ADDR_PCS";

	/**
	 * BCMS address, ip:port
	 */
	public static final String BAE_ENV_ADDR_BCMS = "BAE_ENV_ADDR_BCMS";

	/**
	 * MYSQL ip
	 */
	public static final String BAE_ENV_ADDR_SQL_IP = "BAE_ENV_ADDR_SQL_IP";

	/**
	 * MYSQL port
	 */
	public static final String BAE_ENV_ADDR_SQL_PORT = "BAE_ENV_ADDR_SQL_PORT";
	
	/**
	 * fetchURL service
	 */
	public static final String BAE_ENV_ADDR_FETCHURL = "BAE_ENV_ADDR_FETCHURL";
	
	/**
	 * taskqueue service
	 */
	public static final String BAE_ENV_ADDR_TASKQUEUE = "BAE_ENV_ADDR_TASKQUEUE";

	/**
	 * zcache service
	 */
	public static final String BAE_ENV_ADDR_ZCACHE = "BAE_ENV_ADDR_ZCACHE";
	
	/**
	 * bus service
	 */
	public static final String BAE_ENV_ADDR_BUS = "BAE_ENV_ADDR_BUS";
	
	/**
	 * channel service
	 */
	public static final String BAE_ENV_ADDR_CHANNEL = "BAE_ENV_ADDR_CHANNEL";

	/**
	 * Application id in BAE.
	 */
	public static final String BAE_ENV_APPID = "BAE_ENV_APPID";
	
	/**
	 * mongodb ip
	 */
	public static final String BAE_ENV_ADDR_MONGO_IP = "BAE_ENV_ADDR_MONGO_IP";

	/**
	 * mongodb port
	 */
	public static final String BAE_ENV_ADDR_MONGO_PORT = "BAE_ENV_ADDR_MONGO_PORT";
	
	/**
	 * Redis ip
	 */
	public static final String BAE_ENV_ADDR_REDIS_IP = "BAE_ENV_ADDR_REDIS_IP";

	/**
	 * Redis port
	 */
	public static final String BAE_ENV_ADDR_REDIS_PORT = "BAE_ENV_ADDR_REDIS_PORT";

	/**
	 * Get a BAE HTTP header of the current request.
	 * 
	 * @param key
	 *            Header key
	 * @return Header value, or null if there is no current request
	 */
	public static String getBaeHeader(String key) {
		// Outside a request there is no RequestEnv, so null is returned for any key.
		RequestEnv requestEnv = RequestEnv.getRequestEnv();
		if (requestEnv != null) {
			return requestEnv.getBaeHeader(key);
		}
		return null;
	}

	/**
	 * Get the directory where temporary files are created.
	 * @return the path, or null if a temporary file can't be created.
	 */
	public static String getTmpfsPath() {
		File f = null;
		try {
			// Each call creates a new empty file in the default temp directory and leaves it
			// there.
			f = File.createTempFile("bae", "tmp");
		} catch (IOException e1) {
			// On failure f stays null and the method returns null, so callers must handle null.
			e1.printStackTrace();
		}
		if (f != null) {
			String tmpPath = f.getAbsolutePath();
			// Backslashes are turned into '/' so lastIndexOf("/") also finds the last separator in
			// Windows paths. For example, "C:\t\bae1tmp" becomes "C:/t". A file directly under "/"
			// gives an empty string.
			tmpPath = tmpPath.replace("\\", "/");
			tmpPath = tmpPath.substring(0, tmpPath.lastIndexOf("/"));
			return tmpPath;
		}
		return null;
	}
}

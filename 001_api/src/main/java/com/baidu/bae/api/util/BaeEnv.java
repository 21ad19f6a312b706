package com.baidu.bae.api.util;

import java.io.File;
import java.io.IOException;

/**
 * Static accessors that read from the current request environment. The log id constant maps to
 * "BAE_LOGID", without the ENV_ part, so look it up through the constant rather than by pattern.
 */
public class BaeEnv {

	//Access key
	public static final String BAE_ENV_AK = "BAE_ENV_AK";
	//Secret key
	public static final String BAE_ENV_SK = "BAE_ENV_SK";
	//BAE log id
	public static final String BAE_ENV_LOGID = "BAE_LOGID";
	//bcs address
	public static final String BAE_ENV_ADDR_BCS = "BAE_ENV_ADDR_BCS";
	//pcs address
	public static final String BAE_ENV_ADDR_PCS = "BAE_ENV_ADDR_PCS";
	//bcms address
	public static final String BAE_ENV_ADDR_BCMS = "BAE_ENV_ADDR_BCMS";
	//db ip
	public static final String BAE_ENV_SQL_IP = "BAE_ENV_SQL_IP";
	//db port
    public static final String BAE_ENV_SQL_PORT = "BAE_ENV_SQL_PORT";
    //fetchurl address
    public static final String BAE_ENV_ADDR_FETCHURL = "BAE_ENV_ADDR_FETCHURL";
    //taskqueue address
    public static final String BAE_ENV_ADDR_TASKQUEUE = "BAE_ENV_ADDR_TASKQUEUE";
    //zcache address
    public static final String BAE_ENV_ADDR_ZCACHE = "BAE_ENV_ADDR_ZCACHE";
    //appbus address
    public static final String BAE_ENV_ADDR_BUS = "BAE_ENV_ADDR_BUS";
	//MYSQL ip
	public static final String BAE_ENV_ADDR_SQL_IP = "BAE_ENV_ADDR_SQL_IP";
	//MYSQL port
	public static final String BAE_ENV_ADDR_SQL_PORT = "BAE_ENV_ADDR_SQL_PORT";
	//channel service
	public static final String BAE_ENV_ADDR_CHANNEL = "BAE_ENV_ADDR_CHANNEL";
	//Application id in BAE.
	public static final String BAE_ENV_APPID = "BAE_ENV_APPID";
	//mongodb ip
	public static final String BAE_ENV_ADDR_MONGO_IP = "BAE_ENV_ADDR_MONGO_IP";
	//mongodb port
	public static final String BAE_ENV_ADDR_MONGO_PORT = "BAE_ENV_ADDR_MONGO_PORT";
	//Redis ip
	public static final String BAE_ENV_ADDR_REDIS_IP = "BAE_ENV_ADDR_REDIS_IP";
	//Redis port
	public static final String BAE_ENV_ADDR_REDIS_PORT = "BAE_ENV_ADDR_REDIS_PORT";
	
	/**
	 * use for getting value of bae original request header,
	 * or null when there is no request environment.
	 */
	public static String getBaeHeader(String key){
		// Fetched on every call, not cached, so the result follows whichever request environment
		// is current at call time.
		RequestEnv reqEnv = RequestEnv.getRequestEnv();
		if(reqEnv != null){
			// The key is passed on unchanged.
			return reqEnv.getBaeHeader(key);
		}
		return null;
	}
	
	/**
	 * use for getting the temp path of the current request environment,
	 * or, when there is no request environment, the directory where temporary files are
	 * created (null if a temporary file can't be created).
	 */
    public static String getTmpfsPath(){
        RequestEnv reqEnv = RequestEnv.getRequestEnv();
        if (reqEnv != null){
            return reqEnv.getTmpfsPath();
        }
		File f = null;
		try {
			// Each call creates a new empty file in the default temp directory, to learn its
			// folder, and deletes it again.
			f = File.createTempFile("bae", "tmp");
			f.delete();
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

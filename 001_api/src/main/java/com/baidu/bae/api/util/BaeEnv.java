package com.baidu.bae.api.util;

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
	 * or null when there is no request environment.
	 */
    public static String getTmpfsPath(){
        RequestEnv reqEnv = RequestEnv.getRequestEnv();
        if (reqEnv != null){
            return reqEnv.getTmpfsPath();
        }
        return null;
    }
}

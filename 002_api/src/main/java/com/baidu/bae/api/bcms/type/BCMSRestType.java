/*
 * Gathers the string keys for BCMS REST requests as constants, so each parameter name is spelled
 * in one place. The first group covers queue, message, permission and mail parameters; the second
 * covers request metadata and authentication, such as method, version, client credentials,
 * timestamp and signature.
 */
package com.baidu.bae.api.bcms.type;

/**
 * Bcms Rest Type Definition
 *
 */
public class BCMSRestType {
	
	public static final String QUEUE_TYPE = "queue_type";
	public static final String QUEUE_ALIAS_NAME = "queue_alias_name";
	public static final String DESTINATION = "destination";
	public static final String LABEL = "label";
	public static final String USER = "user";
	public static final String USERTYPE = "usertype";
	public static final String ACTIONS = "actions";
	public static final String EFFECT_START = "effect_start";
	public static final String EFFECT_END = "effect_end";
	public static final String MESSAGE = "message";
	public static final String MSG_ID = "msg_id";
	public static final String FETCH_NUM = "fetch_num";
	public static final String ADDRESS = "address";
	public static final String MAIL_SUBJECT = "mail_subject";
	public static final String FROM = "from";
	public static final String TOKEN = "token";

	/**
	 * Request-level keys follow; the key for VERSION is the single letter v, not the constant's
	 * name.
	 */
	public static final String METHOD = "method";
	public static final String VERSION = "v";
	public static final String CLIENT_ID = "client_id";
	public static final String CLIENT_SECRET = "client_secret";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String TIMESTAMP = "timestamp";
	public static final String EXPIRES = "expires";
	public static final String SIGN = "sign";
	public static final String PRODUCT = "bms";
	public static final String HOST = "host";
	public static final String QUEUE_NAME = "queue_name";

}

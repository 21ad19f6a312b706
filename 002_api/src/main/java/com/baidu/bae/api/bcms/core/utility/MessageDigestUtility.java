/*
 * URL-encodes text with UTF-8 form encoding, where a space becomes +.
 */
package com.baidu.bae.api.bcms.core.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageDigestUtility {

	/**
	 * 以UTF-8做URL编码
	 */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Delegates to Utils.getSign, which takes the secret key last, whereas this method takes it third.
 */
package com.baidu.bae.api.bcms.core.signature;

import com.baidu.bae.api.util.Utils;

import java.util.Map;

/**
 * BCMS请求签名，与 Utils.getSign 的规则相同
 */
public class BCMSSignatureDigest {

	public String digest(String httpMethod, String url, String secretKey,
			Map<String, String> params) {
		return Utils.getSign(httpMethod, url, params, secretKey);
	}
}

/*
 * Holds the access key and secret key for BCMS calls; both are fixed at construction since there
 * are no setters.
 */
package com.baidu.bae.api.bcms.core.model;

/**
 * 访问BCMS服务的 AK/SK
 */
public class CServKeyPair {

	private String accessKey;
	private String secretKey;

	public CServKeyPair(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}
}

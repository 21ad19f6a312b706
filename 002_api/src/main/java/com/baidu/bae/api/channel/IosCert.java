/*
 * Immutable holder of an app's iOS certificate name, description, release certificate and
 * development certificate, used both to send certificates and to return the queried one, whose
 * absent fields are null.
 */
package com.baidu.bae.api.channel;

/**
 * 表示应用的ios证书：名称、描述、正式证书和开发证书
 */
public class IosCert {

	private final String name;

	private final String description;

	private final String releaseCert;

	private final String devCert;

	public IosCert(String name, String description, String releaseCert,
			String devCert) {
		this.name = name;
		this.description = description;
		this.releaseCert = releaseCert;
		this.devCert = devCert;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getReleaseCert() {
		return releaseCert;
	}

	public String getDevCert() {
		return devCert;
	}
}

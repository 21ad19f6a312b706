/*
 * Mail request requiring address and message, checked in that order so a missing address is
 * reported first; subject and sender are optional and sent only when set.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 发送Mail
 */
public class MailRequest extends BCMSRestRequest {

	public MailRequest() {
		super(BCMSRestType.ADDRESS, BCMSRestType.MESSAGE);
	}

	public void setAddress(String address) {
		put(BCMSRestType.ADDRESS, address);
	}

	public void setMessage(String message) {
		put(BCMSRestType.MESSAGE, message);
	}

	public void setMailSubject(String mailSubject) {
		put(BCMSRestType.MAIL_SUBJECT, mailSubject);
	}

	public void setFrom(String from) {
		put(BCMSRestType.FROM, from);
	}
}

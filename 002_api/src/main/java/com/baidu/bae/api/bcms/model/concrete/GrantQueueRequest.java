/*
 * Grant request that requires only a label; user, usertype, actions and the effect start and end
 * are optional and sent only when set, the times as decimal text.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 创建授权
 */
public class GrantQueueRequest extends BCMSRestRequest {

	public GrantQueueRequest() {
		super(BCMSRestType.LABEL);
	}

	public void setLabel(String label) {
		put(BCMSRestType.LABEL, label);
	}

	public void setUser(String user) {
		put(BCMSRestType.USER, user);
	}

	public void setUsertype(String usertype) {
		put(BCMSRestType.USERTYPE, usertype);
	}

	public void setActions(String actions) {
		put(BCMSRestType.ACTIONS, actions);
	}

	public void setEffectStart(long effectStart) {
		put(BCMSRestType.EFFECT_START, effectStart);
	}

	public void setEffectEnd(long effectEnd) {
		put(BCMSRestType.EFFECT_END, effectEnd);
	}
}

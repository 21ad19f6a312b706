package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;

/**
 * 取消全部订阅
 */
public class UnsubscribeAllQueueRequest extends BCMSRestRequest {
}

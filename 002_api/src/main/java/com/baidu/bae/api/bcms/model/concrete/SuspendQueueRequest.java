package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;

/**
 * 暂停queue
 */
public class SuspendQueueRequest extends BCMSRestRequest {
}

package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;

/**
 * 删除queue
 */
public class DropQueueRequest extends BCMSRestRequest {
}

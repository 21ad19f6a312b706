package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;

/**
 * 设置queue自动发送确认消息
 */
public class ConfirmQueueRequest extends BCMSRestRequest {
}

package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;

/**
 * 恢复queue
 */
public class ResumeQueueRequest extends BCMSRestRequest {
}

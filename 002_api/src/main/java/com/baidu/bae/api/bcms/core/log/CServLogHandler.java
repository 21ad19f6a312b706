/*
 * Callback receiving each formatted request and response line from CServLogHttpCallBack.
 */
package com.baidu.bae.api.bcms.core.log;

/**
 * 开发者自定义的日志处理器，接收客户端每次请求和应答的日志
 */
public interface CServLogHandler {

	void log(String message);
}

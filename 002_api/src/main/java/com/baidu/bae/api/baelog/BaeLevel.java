/*
 * Defines integer log levels as distinct powers of two, FATAL (1) to DEBUG (16), which BaeLogger
 * maps onto java.util.logging levels.
 */
package com.baidu.bae.api.baelog;

public class BaeLevel {
    /** 
     * 高优先级的致命错误一类的信息
     */
	public static final int FATAL = 1; 
	/** 
     * 写入日志的警告信息
     */
	public static final int WARNING = 2; 
	 /**
     * 写入日志的提示信息
     */
	public static final int NOTICE = 4; 
	/**
     * 跟踪消息日志
     */
	public static final int TRACE = 8;
	/**
     * 调试里程碑日志
     */
	public static final int DEBUG = 16;  
}

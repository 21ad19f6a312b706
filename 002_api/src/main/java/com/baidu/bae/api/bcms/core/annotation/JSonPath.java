/*
 * Runtime-visible field annotation naming where BCMSRestResponseJsonUnmapper finds the field's
 * value in a response.
 */
package com.baidu.bae.api.bcms.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段在应答JSON中的路径，各级之间以反斜杠 \ 分隔，如 response_params\msg_id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSonPath {
	/**
	 * In Java source each separator is written as two backslashes, as in
	 * response_params\\queue_name.
	 */
	String path();
}

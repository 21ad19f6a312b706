package com.baidu.bae.api.bcms.model;

/**
 * BCMS应答的基类，子类的 @JSonPath 字段由 BCMSRestResponseJsonUnmapper 填充
 */
public class BCMSRestResponse {
}

/*
 * Converts a request's parameter map into sorted string parameters; the queue name is not part of
 * the result.
 */
package com.baidu.bae.api.bcms.transform;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONArray;

/**
 * 把请求的参数转为字符串参数表，列表转为JSON数组，值为null的参数不放入
 */
public class BCMSRestRequestMapper {

	public Map<String, String> marshall(BCMSRestRequest request) {
		Map<String, String> params = new TreeMap<String, String>();
		for (Map.Entry<String, Object> e : request.getParams().entrySet()) {
			Object value = e.getValue();
			if (value instanceof List) {
				// Lists become JSON array text, e.g. ["a","b"] for two messages; other non-null
				// values use toString, so a Long 5 becomes 5.
				params.put(e.getKey(), JSONArray.fromObject(value).toString());
			} else if (null != value) {
				params.put(e.getKey(), value.toString());
			}
		}
		return params;
	}
}

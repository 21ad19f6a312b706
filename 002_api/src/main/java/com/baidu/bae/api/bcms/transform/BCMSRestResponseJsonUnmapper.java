/*
 * Turns a status and body into either a BaeException or a filled response object. fill walks the
 * object's class and superclasses, follows each @JSonPath through nested JSON objects and converts
 * the found value by the field's declared type; convert recurses into lists and calls fill again
 * for nested classes.
 */
package com.baidu.bae.api.bcms.transform;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;
import com.baidu.bae.api.exception.BaeException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 把应答JSON填入应答对象的 @JSonPath 字段；失败的应答转为 BaeException
 */
public class BCMSRestResponseJsonUnmapper {

	public BCMSRestResponse unmarshall(int httpStatusCode, String json,
			BCMSRestResponse response) throws BaeException {
		// The body is parsed before the status check, so an error reply must also be a JSON
		// object.
		JSONObject root = JSONObject.fromObject(json);
		if (httpStatusCode != 200) {
			// error_code from the body is preferred, falling back to the HTTP status; error_msg
			// defaults to an empty string.
			throw new BaeException(root.optInt("error_code", httpStatusCode),
					root.optString("error_msg"));
		}
		if (null != response) {
			fill(response, root);
		}
		return response;
	}

	private void fill(Object target, JSONObject json) {
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				JSonPath path = field.getAnnotation(JSonPath.class);
				if (null == path) {
					continue;
				}
				Object value = json;
				// The regex matches one literal backslash, so response_params\queue_name on
				// {"response_params":{"queue_name":"q1"}} yields q1; a non-object midway gives
				// null.
				for (String part : path.path().split("\\\\")) {
					value = value instanceof JSONObject ? ((JSONObject) value).opt(part) : null;
				}
				value = convert(value, field.getGenericType());
				// A missing value leaves a primitive field at its initializer, such as -1, while a
				// reference field is set to null.
				if (null == value && field.getType().isPrimitive()) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private Object convert(Object value, Type type) {
		if (null == value || value instanceof JSONNull) {
			return null;
		}
		if (type instanceof ParameterizedType) {
			// Only the first type argument is used, and the value must be a JSONArray; each
			// element is converted to that element type.
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			for (Object o : (JSONArray) value) {
				list.add(convert(o, item));
			}
			return list;
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are parsed from their text, so both 42 and "42" become 42.
			return Integer.valueOf(value.toString());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value.toString());
		}
		if (type == String.class) {
			return value.toString();
		}
		try {
			// Any other type must be a class with a no-argument constructor and the value a
			// JSONObject; its @JSonPath paths are read relative to that object.
			Object o = ((Class<?>) type).newInstance();
			fill(o, (JSONObject) value);
			return o;
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

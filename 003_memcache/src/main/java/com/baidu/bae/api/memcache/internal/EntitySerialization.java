/*
 * Converts values to and from an Entity's type tag and bytes. Integer wrappers become decimal
 * ASCII text, byte arrays are kept as they are, booleans take one byte and strings become UTF-8.
 * Other Serializable objects go through Java object streams, and null becomes an empty OBJECT.
 */
package com.baidu.bae.api.memcache.internal;

import com.baidu.bae.api.memcache.internal.Entity.Type;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EntitySerialization {

	public static Entity serialize(Object obj) throws IOException {
		Entity e;
		// Branch order matters: Integer, Long, Byte, Short, byte[] and String are all
		// Serializable, so checking Serializable earlier would send them to the object-stream
		// form.
		if (obj == null) {
			byte[] value = new byte[0];
			e = new Entity(Type.OBJECT,value);
		}else if (isPrimitive(obj)) {
			byte[] value = obj.toString().getBytes("US-ASCII");
			// The tag comes from the class simple name, e.g. Integer 42 gives INTEGER with the
			// bytes of "42".
			e = new Entity(Type.parseFrom(obj.getClass().getSimpleName()),value);
		} else if (obj instanceof byte[]) {
			byte[] value = (byte[]) obj;
			e = new Entity(Type.BYTES,value);
		} else if (obj instanceof Boolean) {
			byte[] value = new byte[1];
			value[0] = (byte) ((Boolean) obj ? 1 : 0);
			e = new Entity(Type.BOOLEAN,value);
		} else if (obj instanceof String) {
			byte[] value = ((String) obj).getBytes("UTF-8");
			e = new Entity(Type.UTF8,value);
		} else if (obj instanceof Serializable) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(baos);
			objOut.writeObject(obj);
			objOut.close();
			byte[] value = baos.toByteArray();
			e = new Entity(Type.OBJECT,value);
			e.setObj(obj);
		} else {
			throw new IllegalArgumentException("Invalid entiry: " + obj.getClass());
		}
		return e;
	}

	public static Object deserialize(Entity e) throws IOException, ClassNotFoundException {
		switch (e.getType()) {
		case BOOLEAN:
			if (e.getValue().length != 1) {
				throw new IllegalArgumentException("Deserializing Error: length not valid");
			}
			switch (e.getValue()[0]) {
			case 0:
				return Boolean.FALSE;
			case 1:
				return Boolean.TRUE;
			default:
				throw new IllegalArgumentException("Deserializing Error: unknown content");
			}
		case BYTES:
			return e.getValue();
		case BYTE:
		case INTEGER:
		case LONG:
		case SHORT:
			// All four integer tags read back as Long, so a stored Integer 42 returns Long 42.
			return Long.parseLong(new String(e.getValue(), "US-ASCII"));
		case UTF8:
			return new String(e.getValue(), "UTF-8");
		case OBJECT:

			// An empty OBJECT payload is what serialize writes for null, so it reads back as null.
			if (e.getValue().length == 0) {
				return null;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(e.getValue());
			ObjectInputStream objIn = new ObjectInputStream(bais);
			Object obj = objIn.readObject();
			objIn.close();
			return obj;
		default:
			return null;
		}
	}

	public static boolean isPrimitive(Object obj) {
		return obj instanceof Integer || obj instanceof Byte || obj instanceof Long || obj instanceof Short;
	}
}

/*
 * Checks that the native jni method returns the sum of its arguments.
 */
package com.baidu.bae.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelloTest {

	@Test
	public void nativeAdd() {
		assertEquals(5, new Hello().jni(2, 3));
	}
}

package com.baidu.bae.jni;

/**
 * 测试使用JNI
 */
public class Hello {
	static {
		// JNI.dll(Windows) or libJNI.so(Unixs)
		System.loadLibrary("JNI");
	}

	private native void print();

	/**
	 * @param a
	 *            a int
	 * @param b
	 *            a int
	 * @return int
	 */
	private native int add(int a, int b);

	/**
	 * @param a
	 *            a int
	 * @param b
	 *            a int
	 * @return int
	 */
	public int jni(int a, int b) {
		print();
		return add(a, b);
	}

	/**
	 * @param args
	 *            args
	 */
	public static void main(String[] args) {
		// Constructing Hello runs the static block, so a missing JNI library fails here with
		// UnsatisfiedLinkError before any output.
		Hello hello = new Hello();
		// print() runs twice overall, since jni() calls it again before adding.
		hello.print();
		System.out.println("2+3 = " + hello.jni(2, 3));
	}
}

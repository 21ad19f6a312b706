/*
 * 测试使用JNI: the native methods of com.baidu.bae.jni.Hello, built into libJNI.so.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_baidu_bae_jni_Hello_print(JNIEnv *env, jobject obj)
{
	printf("Hello World from JNI!\n");
	fflush(stdout);
}

JNIEXPORT jint JNICALL Java_com_baidu_bae_jni_Hello_add(JNIEnv *env, jobject obj, jint a, jint b)
{
	return a + b;
}

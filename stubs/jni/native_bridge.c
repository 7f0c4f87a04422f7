/*
 * Stand-in for the C++ game's side of org.cocos2dx.cpp.NativeBridge: each native method logs its
 * name and arguments with android.util.Log under the tag "NativeBridge".
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "NativeBridge");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_onSNSResult(JNIEnv *env, jclass cls, jint requestCode, jint resultCode) {
	char line[64];
	snprintf(line, sizeof line, "onSNSResult %d %d", requestCode, resultCode);
	log_line(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_onReviewResult(JNIEnv *env, jclass cls, jint requestCode) {
	char line[64];
	snprintf(line, sizeof line, "onReviewResult %d", requestCode);
	log_line(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_onAdResult(JNIEnv *env, jclass cls, jint result, jint requestCode, jint adType) {
	char line[80];
	snprintf(line, sizeof line, "onAdResult %d %d %d", result, requestCode, adType);
	log_line(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_cocosEnd(JNIEnv *env, jclass cls) {
	log_line(env, "cocosEnd");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_changeLodingScene(JNIEnv *env, jclass cls) {
	log_line(env, "changeLodingScene");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_onPurchase(JNIEnv *env, jclass cls, jstring productId, jint resultCode, jboolean isSubs) {
	char line[512];
	const char *id = productId ? (*env)->GetStringUTFChars(env, productId, NULL) : NULL;
	snprintf(line, sizeof line, "onPurchase %s %d %s", id ? id : "null", resultCode, isSubs ? "true" : "false");
	if (id) (*env)->ReleaseStringUTFChars(env, productId, id);
	log_line(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_onRestoreFinish(JNIEnv *env, jclass cls, jint resultCode) {
	char line[64];
	snprintf(line, sizeof line, "onRestoreFinish %d", resultCode);
	log_line(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_NativeBridge_onPrepared(JNIEnv *env, jclass cls, jint requestCode, jboolean success) {
	char line[64];
	snprintf(line, sizeof line, "onPrepared %d %s", requestCode, success ? "true" : "false");
	log_line(env, line);
}

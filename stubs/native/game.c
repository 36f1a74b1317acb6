/* Stand-in for the native game, libgame.so: it takes JniHelper's notifications and logs what it
 * received through android.util.Log, as the game's log would. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_server_JniHelper_postNotification(JNIEnv *env, jclass cls, jint msgType, jstring lparam)
{
	const char *text = (*env)->GetStringUTFChars(env, lparam, NULL);
	char line[256];
	snprintf(line, sizeof line, "notification %d %s", (int) msgType, text);
	(*env)->ReleaseStringUTFChars(env, lparam, text);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

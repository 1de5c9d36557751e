/*
 * Stand-in for the game's native library cocos2dcpp (the Cocos2d-x engine's C++ and the game):
 * it logs each call through android.util.Log and keeps the game's paused flag, which the pause
 * for a fullscreen ad sets and the resume after it clears.
 */
#include <jni.h>

static int paused;

static void log_call(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID v = (*env)->GetStaticMethodID(env, log, "v", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, v, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_taltator_mahjong_mahjong_nativeAlertButtonPressed(JNIEnv *env, jclass cls)
{
	log_call(env, "nativeAlertButtonPressed");
}

JNIEXPORT void JNICALL Java_com_taltator_mahjong_mahjong_nativeButtonBackPressed(JNIEnv *env, jclass cls)
{
	log_call(env, "nativeButtonBackPressed");
}

JNIEXPORT jboolean JNICALL Java_com_taltator_mahjong_mahjong_nativeShouldAddBanner(JNIEnv *env, jclass cls)
{
	log_call(env, paused ? "nativeShouldAddBanner: no" : "nativeShouldAddBanner: yes");
	return paused ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_taltator_mahjong_mahjong_nativePauseGameForFullScreenBanner(JNIEnv *env, jclass cls)
{
	paused = 1;
	log_call(env, "nativePauseGameForFullScreenBanner");
}

JNIEXPORT void JNICALL Java_com_taltator_mahjong_mahjong_nativeResumeGameForFullScreenBanner(JNIEnv *env, jclass cls)
{
	paused = 0;
	log_call(env, "nativeResumeGameForFullScreenBanner");
}

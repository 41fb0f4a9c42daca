/*
 * Stand-in for the native library "cherry" (libcherry.so) that com.renbevia.MainActivity loads;
 * its source is not part of this project. It holds the two native methods MainActivity declares:
 * init() reports success and releaseApp() has nothing to release.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_renbevia_MainActivity_init(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_renbevia_MainActivity_releaseApp(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
}

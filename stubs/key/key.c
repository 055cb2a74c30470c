/*
 * Stand-in for the native part of com.miretro.keylibrary.KeyHelper (libkey.so). The real
 * library's keys are hidden and not reproduced: each key is read from an environment variable
 * (stubs/hosts.env sets them for the local Parse server); an unset variable gives null.
 */
#include <jni.h>
#include <stdlib.h>

static jstring key(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value ? (*env)->NewStringUTF(env, value) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_miretro_keylibrary_KeyHelper_getUmengAppKey(JNIEnv *env, jclass c) {
    return key(env, "UMENG_APP_KEY");
}

JNIEXPORT jstring JNICALL Java_com_miretro_keylibrary_KeyHelper_getUmengChannel(JNIEnv *env, jclass c) {
    return key(env, "UMENG_CHANNEL");
}

JNIEXPORT jstring JNICALL Java_com_miretro_keylibrary_KeyHelper_getParseServerUrl(JNIEnv *env, jclass c) {
    return key(env, "PARSE_SERVER_URL");
}

JNIEXPORT jstring JNICALL Java_com_miretro_keylibrary_KeyHelper_getParseApplicationId(JNIEnv *env, jclass c) {
    return key(env, "PARSE_APPLICATION_ID");
}

JNIEXPORT jstring JNICALL Java_com_miretro_keylibrary_KeyHelper_getParseClientKey(JNIEnv *env, jclass c) {
    return key(env, "PARSE_CLIENT_KEY");
}

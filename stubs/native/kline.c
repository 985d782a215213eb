/*
 * Stand-in for the app's missing native library "kline" (util/ShNative). It decodes nothing and
 * holds no real key: initialize and start do nothing, the two string natives return a one-way
 * digest (two FNV-1a passes, hex) of their input, and the key getters return a fixed placeholder.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring digest(JNIEnv *env, jstring value) {
    const char *s = value == NULL ? "" : (*env)->GetStringUTFChars(env, value, NULL);
    unsigned long long h1 = 14695981039346656037ULL, h2 = 1099511628211ULL * 31;
    for (const unsigned char *p = (const unsigned char *) s; *p; p++) {
        h1 = (h1 ^ *p) * 1099511628211ULL;
        h2 = (h2 ^ (*p + 0x5bu)) * 1099511628211ULL;
    }
    if (value != NULL) (*env)->ReleaseStringUTFChars(env, value, s);
    char out[33];
    snprintf(out, sizeof out, "%016llx%016llx", h1, h2);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT void JNICALL Java_com_teldelia_app_util_ShNative_a(JNIEnv *env, jclass c, jobject ctx) {}
JNIEXPORT void JNICALL Java_com_teldelia_app_util_ShNative_b(JNIEnv *env, jclass c, jobject ctx) {}
JNIEXPORT jstring JNICALL Java_com_teldelia_app_util_ShNative_d(JNIEnv *env, jclass c, jstring v) { return digest(env, v); }
JNIEXPORT jstring JNICALL Java_com_teldelia_app_util_ShNative_e(JNIEnv *env, jclass c, jstring v) { return digest(env, v); }
JNIEXPORT jstring JNICALL Java_com_teldelia_app_util_ShNative_f(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "stand-in-key"); }
JNIEXPORT jstring JNICALL Java_com_teldelia_app_util_ShNative_g(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "stand-in-secret"); }

/*
 * Stand-in for the host game's native library (the Cocos runtime's side of com.elravik.framework):
 * the five natives the framework declares. Logs and results are printed to stdout; the statistics
 * encoder is URL-safe Base64.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void print_result(JNIEnv *env, const char *kind, jstring name, jint ret, jstring msg)
{
    const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    const char *m = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    printf("%s %s %d %s\n", kind, n ? n : "(null)", (int) ret, m ? m : "(null)");
    fflush(stdout);
    if (n) (*env)->ReleaseStringUTFChars(env, name, n);
    if (m) (*env)->ReleaseStringUTFChars(env, msg, m);
}

JNIEXPORT void JNICALL
Java_com_elravik_framework_PluginHelper_nativeOutputLog(JNIEnv *env, jclass cls, jint level, jstring tag, jstring msg)
{
    static const char levels[] = "??VDIWEA";
    const char *t = tag ? (*env)->GetStringUTFChars(env, tag, NULL) : NULL;
    const char *m = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    printf("%c %s: %s\n", level >= 0 && level < 8 ? levels[level] : '?', t ? t : "(null)", m ? m : "(null)");
    fflush(stdout);
    if (t) (*env)->ReleaseStringUTFChars(env, tag, t);
    if (m) (*env)->ReleaseStringUTFChars(env, msg, m);
}

JNIEXPORT void JNICALL
Java_com_elravik_framework_IAPWrapper_nativeOnPayResult(JNIEnv *env, jclass cls, jstring name, jint ret, jstring msg)
{
    print_result(env, "nativeOnPayResult", name, ret, msg);
}

JNIEXPORT void JNICALL
Java_com_elravik_framework_UserWrapper_nativeOnActionResult(JNIEnv *env, jclass cls, jstring name, jint ret, jstring msg)
{
    print_result(env, "nativeOnActionResult", name, ret, msg);
}

JNIEXPORT jstring JNICALL
Java_com_elravik_framework_Statistics_nativePluginEncode(JNIEnv *env, jclass cls, jstring params)
{
    static const char abc[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    const unsigned char *in;
    size_t len, i, o = 0;
    char *out;
    jstring ret;

    if (params == NULL)
        return NULL;
    in = (const unsigned char *) (*env)->GetStringUTFChars(env, params, NULL);
    len = strlen((const char *) in);
    out = malloc((len + 2) / 3 * 4 + 1);
    for (i = 0; i < len; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < len ? in[i + 1] << 8 : 0) | (i + 2 < len ? in[i + 2] : 0);
        out[o++] = abc[v >> 18 & 63];
        out[o++] = abc[v >> 12 & 63];
        out[o++] = i + 1 < len ? abc[v >> 6 & 63] : '=';
        out[o++] = i + 2 < len ? abc[v & 63] : '=';
    }
    out[o] = 0;
    (*env)->ReleaseStringUTFChars(env, params, (const char *) in);
    ret = (*env)->NewStringUTF(env, out);
    free(out);
    return ret;
}

JNIEXPORT jstring JNICALL
Java_com_elravik_framework_Statistics_nativeGetFrameworkVersion(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "2.0.0");
}

JNIEXPORT jboolean JNICALL
Java_com_elravik_framework_Statistics_nativeGetStatisticsStatus(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

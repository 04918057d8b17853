/* Stand-in for the native libraries of LibUIInterface, WebRtcApm_App ("webrtc_apm") and VideoCodec ("Codec"). */
#include <jni.h>

/* ---- webrtc_apm (com.app.WebRtcApm_App): the echo canceller leaves audio as it is and keeps the settings it is asked for ---- */
#include <stdlib.h>
#include <stdint.h>

typedef struct {
    int module_config, delay_offset;
} Apm;

static jfieldID apm_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "object_data_", "J");
}

static Apm *apm_get(JNIEnv *env, jobject self) {
    return (Apm *) (intptr_t) (*env)->GetLongField(env, self, apm_field(env, self));
}

/* 0 for a created canceller, -1 for a destroyed one */
static jint apm_ok(JNIEnv *env, jobject self) {
    return apm_get(env, self) == NULL ? -1 : 0;
}

JNIEXPORT jboolean JNICALL Java_com_app_WebRtcApm_1App_nativeCreateApm(JNIEnv *env, jobject self) {
    Apm *a = calloc(1, sizeof(Apm));
    if (a == NULL) return JNI_FALSE;
    (*env)->SetLongField(env, self, apm_field(env, self), (jlong) (intptr_t) a);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_app_WebRtcApm_1App_nativeDestroyApm(JNIEnv *env, jobject self) {
    free(apm_get(env, self));
    (*env)->SetLongField(env, self, apm_field(env, self), 0);
}

/* Formats, ticks, the adaptive control and the dump path change nothing for audio that passes unchanged. */
JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeInit(JNIEnv *env, jobject self, jint si, jint ci, jint di,
                                                              jint so, jint co, jint dout) {
    return apm_ok(env, self);
}

JNIEXPORT void JNICALL Java_com_app_WebRtcApm_1App_nativeSetModuleConfig(JNIEnv *env, jobject self, jint config) {
    Apm *a = apm_get(env, self);
    if (a != NULL) a->module_config = config;
}

JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeGetModuleConfig(JNIEnv *env, jobject self) {
    Apm *a = apm_get(env, self);
    return a == NULL ? -1 : a->module_config;
}

JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeSetNearStream(JNIEnv *env, jobject self, jint s, jint c, jint d) {
    return apm_ok(env, self);
}

JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeSetFarStream(JNIEnv *env, jobject self, jint s, jint c, jint d) {
    return apm_ok(env, self);
}

/* The frames pass through unchanged: no echo is removed. */
JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeProcessNearStreamTest(JNIEnv *env, jobject self, jbyteArray frames) {
    return apm_ok(env, self);
}

JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeProcessFarStreamTest(JNIEnv *env, jobject self, jbyteArray frames) {
    return apm_ok(env, self);
}

JNIEXPORT void JNICALL Java_com_app_WebRtcApm_1App_nativeUpdateCapturedTick(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_app_WebRtcApm_1App_nativeUpdateRenderedTick(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeSetStreamDelayOffset(JNIEnv *env, jobject self, jint offset) {
    Apm *a = apm_get(env, self);
    if (a == NULL) return -1;
    a->delay_offset = offset;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_app_WebRtcApm_1App_nativeGetStreamDelayOffset(JNIEnv *env, jobject self) {
    Apm *a = apm_get(env, self);
    return a == NULL ? -1 : a->delay_offset;
}

JNIEXPORT void JNICALL Java_com_app_WebRtcApm_1App_nativeSetAdaptiveCtrlEnable(JNIEnv *env, jobject self, jint enable) {
}

JNIEXPORT void JNICALL Java_com_app_WebRtcApm_1App_nativeSetDataDumpPath(JNIEnv *env, jobject self, jbyteArray path) {
}

/* ---- Codec (com.code.ffmpeglib.VideoCodec): each unit comes back as one plain frame through onRGBColorsH264 ---- */
#define FRAME_W 320
#define FRAME_H 240

static int decoder_open = 0; /* decoders opened and not yet closed */

JNIEXPORT jint JNICALL Java_com_code_ffmpeglib_VideoCodec_initDecoder(JNIEnv *env, jobject self) {
    decoder_open++;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_code_ffmpeglib_VideoCodec_uninitDecoder(JNIEnv *env, jobject self) {
    if (decoder_open > 0) decoder_open--;
    return 0;
}

/* The frame's one colour is a hash of the unit's bytes, so different units give different frames. */
JNIEXPORT jint JNICALL Java_com_code_ffmpeglib_VideoCodec_decoderNal(JNIEnv *env, jobject self, jbyteArray in, jint insize) {
    if (!decoder_open || in == NULL || insize <= 0 || insize > (*env)->GetArrayLength(env, in)) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    unsigned int h = 2166136261u;
    for (jint i = 0; i < insize; i++) h = (h ^ (unsigned char) b[i]) * 16777619u;
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);

    jint *px = malloc(sizeof(jint) * FRAME_W * FRAME_H);
    if (px == NULL) return -1;
    jint colour = (jint) (0xFF000000u | (h & 0x00FFFFFFu));
    for (int i = 0; i < FRAME_W * FRAME_H; i++) px[i] = colour;
    jintArray out = (*env)->NewIntArray(env, FRAME_W * FRAME_H);
    if (out != NULL) (*env)->SetIntArrayRegion(env, out, 0, FRAME_W * FRAME_H, px);
    free(px);
    if (out == NULL) return -1;

    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onRGBColorsH264", "([III)V");
    (*env)->CallVoidMethod(env, self, cb, out, FRAME_W, FRAME_H);
    (*env)->DeleteLocalRef(env, out);
    return 1;
}

/* ---- jnisdk (com.melsatra.jnisdk.LibUIInterface): the library hands the interface to its Java face, IMobUser,
   which keeps the device list in list.xml through it ---- */
JNIEXPORT void JNICALL Java_com_melsatra_jnisdk_LibUIInterface_nativeInitUIInterface(JNIEnv *env, jobject self) {
    jclass user = (*env)->FindClass(env, "com/melsatra/jnisdk/IMobUser");
    jmethodID attach = (*env)->GetStaticMethodID(env, user, "attachUIInterface", "(Lcom/melsatra/jnisdk/LibUIInterface;)V");
    (*env)->CallStaticVoidMethod(env, user, attach, self);
}

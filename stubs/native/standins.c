/* Stand-in for the native libraries of LibUIInterface, WebRtcApm_App ("webrtc_apm") and VideoCodec ("Codec"). */
#include <jni.h>

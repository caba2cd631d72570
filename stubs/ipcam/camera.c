/*
 * Stands in for libcamera.so, the JNI glue of the camera maker's SDK that com.lenovo.ipcam.IPCam
 * loads, and for the IP camera it reaches by UID. It implements IPCam's 20 natives and calls back
 * IPCam.native_proc(weakRef, data, evt) from its own thread, as the SDK does.
 *
 * The camera it plays: a UID of 20 hex digits names a camera; user "admin" with password "admin"
 * (its factory password, the one the cloud keeps in attribute 0x00110004) opens a session. Any
 * other UID or password fails with a negative sid.
 * Live: start() streams I420 frames (evt 2) at 10 fps of the size the quality implies (1 →
 * 1280x720, else 640x352) and, while the speaker is open, 8 kHz 16-bit mono PCM (evt 1) in
 * 320-byte blocks every 20 ms. Playback of the SD card: startPlayback() streams the same way for
 * the asked number of seconds, then sends evt 5. The recorder writes what is streamed (frames of
 * the recorder's size and the audio) to the given path as an MP4 (raw I420 video track, PCM audio
 * track); stopRecorder() returns the number of frames written. Audio sent to the camera while the
 * mic is open is counted. setWifiSSID() hands the camera the home Wi-Fi it is to join: it keeps
 * the network name and password (an empty name is refused with -1). Sessions, streams, the mic
 * count, the recorder and the Wi-Fi settings are written to the log file set with setLogFile.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static JavaVM *vm;
static jclass ipcam_class;   /* IPCam, global ref */
static jmethodID proc;       /* static int native_proc(Object, byte[], int) */
static jobject weak_ref;     /* the WeakReference<IPCam> given to native_init, global ref */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;     /* data the stream thread shares */
static pthread_mutex_t control = PTHREAD_MUTEX_INITIALIZER;  /* starting and stopping the stream */
static pthread_mutex_t log_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *log_file;

static int last_sid = -1, open_sid = -1, quality;
static char wifi_ssid[64], wifi_pwd[128];   /* the home Wi-Fi it was handed */
static int speaker, mic;
static long mic_bytes;

enum { LIVE = 1, PLAYBACK = 2 };
static volatile int running;
static int mode, stream_thread_alive;
static pthread_t stream_thread;

/* recorder: samples go into mdat as they come; the sample tables are written on stop */
static FILE *rec;
static int rec_w, rec_h, rec_frames, rec_chunks, rec_cap_v, rec_cap_a;
static long *rec_voff, *rec_aoff, rec_mdat;

static void logf_(const char *fmt, ...) {
    pthread_mutex_lock(&log_lock);
    if (!log_file) { pthread_mutex_unlock(&log_lock); return; }
    time_t t = time(NULL);
    char when[32];
    strftime(when, sizeof when, "%Y-%m-%d %H:%M:%S", localtime(&t));
    fprintf(log_file, "%s camera: ", when);
    va_list ap;
    va_start(ap, fmt);
    vfprintf(log_file, fmt, ap);
    va_end(ap);
    fputc('\n', log_file);
    fflush(log_file);
    pthread_mutex_unlock(&log_lock);
}

static void frame_size(int q, int *w, int *h) {
    *w = q == 1 ? 1280 : 640;
    *h = q == 1 ? 720 : 352;
}

/* ------------------------------------------------------------------ MP4 writing */
static void be32(FILE *f, unsigned v) { unsigned char b[4] = {v >> 24, v >> 16, v >> 8, v}; fwrite(b, 1, 4, f); }
static void be16(FILE *f, unsigned v) { unsigned char b[2] = {v >> 8, v}; fwrite(b, 1, 2, f); }
static void zeros(FILE *f, int n) { while (n--) fputc(0, f); }
static long box(FILE *f, const char *type) { long at = ftell(f); be32(f, 0); fwrite(type, 1, 4, f); return at; }
static void full(FILE *f, const char *type, long *at, int version_flags) { *at = box(f, type); be32(f, version_flags); }
static void end(FILE *f, long at) { long now = ftell(f); fseek(f, at, SEEK_SET); be32(f, now - at); fseek(f, now, SEEK_SET); }
static void matrix(FILE *f) { unsigned m[9] = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}; for (int i = 0; i < 9; i++) be32(f, m[i]); }

static void trak(FILE *f, int id, int video, unsigned timescale, unsigned units, unsigned movie_ms,
                 unsigned sample_size, unsigned samples, unsigned per_chunk, long *offsets, int chunks) {
    long t, x, m, mi, d, s, e;
    t = box(f, "trak");
    full(f, "tkhd", &x, 3);
    be32(f, 0); be32(f, 0); be32(f, id); be32(f, 0); be32(f, movie_ms); zeros(f, 8);
    be16(f, 0); be16(f, 0); be16(f, video ? 0 : 0x100); be16(f, 0); matrix(f);
    be32(f, video ? rec_w << 16 : 0); be32(f, video ? rec_h << 16 : 0);
    end(f, x);
    m = box(f, "mdia");
    full(f, "mdhd", &x, 0);
    be32(f, 0); be32(f, 0); be32(f, timescale); be32(f, units); be16(f, 0x55c4); be16(f, 0);
    end(f, x);
    full(f, "hdlr", &x, 0);
    be32(f, 0); fwrite(video ? "vide" : "soun", 1, 4, f); zeros(f, 12);
    fwrite(video ? "VideoHandler" : "SoundHandler", 1, 13, f);
    end(f, x);
    mi = box(f, "minf");
    if (video) { full(f, "vmhd", &x, 1); zeros(f, 8); } else { full(f, "smhd", &x, 0); zeros(f, 4); }
    end(f, x);
    d = box(f, "dinf");
    full(f, "dref", &x, 0); be32(f, 1);
    full(f, "url ", &e, 1); end(f, e);
    end(f, x);
    end(f, d);
    s = box(f, "stbl");
    full(f, "stsd", &x, 0); be32(f, 1);
    if (video) {
        e = box(f, "I420");
        zeros(f, 6); be16(f, 1); zeros(f, 16); be16(f, rec_w); be16(f, rec_h);
        be32(f, 0x480000); be32(f, 0x480000); be32(f, 0); be16(f, 1); zeros(f, 32); be16(f, 0x18); be16(f, 0xffff);
    } else {
        e = box(f, "sowt");
        zeros(f, 6); be16(f, 1); zeros(f, 8); be16(f, 1); be16(f, 16); be16(f, 0); be16(f, 0); be32(f, 8000u << 16);
    }
    end(f, e);
    end(f, x);
    full(f, "stts", &x, 0); be32(f, 1); be32(f, samples); be32(f, units / (samples ? samples : 1)); end(f, x);
    full(f, "stsc", &x, 0); be32(f, 1); be32(f, 1); be32(f, per_chunk); be32(f, 1); end(f, x);
    full(f, "stsz", &x, 0); be32(f, sample_size); be32(f, samples); end(f, x);
    full(f, "stco", &x, 0); be32(f, chunks); for (int i = 0; i < chunks; i++) be32(f, offsets[i]); end(f, x);
    end(f, s);
    end(f, mi);
    end(f, m);
    end(f, t);
}

static void finish_recording(void) {
    FILE *f = rec;
    unsigned ms = rec_frames * 100, samples = rec_chunks * 160;
    long moov, x;
    end(f, rec_mdat);
    moov = box(f, "moov");
    full(f, "mvhd", &x, 0);
    be32(f, 0); be32(f, 0); be32(f, 1000); be32(f, ms); be32(f, 0x10000); be16(f, 0x100); zeros(f, 10);
    matrix(f); zeros(f, 24); be32(f, 3);
    end(f, x);
    trak(f, 1, 1, 1000, ms, ms, rec_w * rec_h * 3 / 2, rec_frames, 1, rec_voff, rec_frames);
    if (rec_chunks) trak(f, 2, 0, 8000, samples, ms, 2, samples, 160, rec_aoff, rec_chunks);
    end(f, moov);
    fclose(f);
    rec = NULL;
    free(rec_voff); free(rec_aoff);
    rec_voff = rec_aoff = NULL;
}

/* called with lock held */
static void record(const unsigned char *data, int len, int video, int w, int h) {
    if (!rec || (video && (w != rec_w || h != rec_h))) return;
    long **offs = video ? &rec_voff : &rec_aoff;
    int *n = video ? &rec_frames : &rec_chunks, *cap = video ? &rec_cap_v : &rec_cap_a;
    if (*n == *cap) { *cap = *cap ? *cap * 2 : 64; *offs = realloc(*offs, *cap * sizeof(long)); }
    (*offs)[(*n)++] = ftell(rec);
    fwrite(data, 1, len, rec);
}

/* ------------------------------------------------------------------ streaming */
static void deliver(JNIEnv *env, const unsigned char *data, int len, int evt) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    if (!a) { (*env)->ExceptionClear(env); return; }
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) data);
    (*env)->CallStaticIntMethod(env, ipcam_class, proc, weak_ref, a, evt);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteLocalRef(env, a);
}

/* a test picture: diagonal bands that move from frame to frame, a different tint for playback */
static void paint(unsigned char *buf, int w, int h, int n, int playback) {
    unsigned char *y = buf, *u = buf + w * h, *v = u + w * h / 4;
    for (int r = 0; r < h; r++)
        for (int c = 0; c < w; c++) y[r * w + c] = (unsigned char) ((c + r + n * 8) & 0xff);
    memset(u, playback ? 90 : 128, w * h / 4);
    memset(v, playback ? 170 : 128, w * h / 4);
}

static void *stream(void *arg) {
    JNIEnv *env;
    int w = 0, h = 0, frames = 0, tick = 0, ends = *(int *) arg;
    unsigned char *buf = NULL, pcm[320];
    free(arg);
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    while (running) {
        pthread_mutex_lock(&lock);
        int q = quality, pb = mode == PLAYBACK, sound = speaker || pb;
        pthread_mutex_unlock(&lock);
        if (tick % 5 == 0) {
            int nw, nh;
            frame_size(q, &nw, &nh);
            if (nw != w) { w = nw; h = nh; buf = realloc(buf, w * h * 3 / 2); }
            paint(buf, w, h, frames++, pb);
            pthread_mutex_lock(&lock);
            record(buf, w * h * 3 / 2, 1, w, h);
            pthread_mutex_unlock(&lock);
            deliver(env, buf, w * h * 3 / 2, 2);
        }
        /* a 400 Hz square wave: 10 samples high, 10 low */
        for (int i = 0; i < 160; i++) {
            short s = (i / 10) % 2 ? -4000 : 4000;
            pcm[2 * i] = s & 0xff;
            pcm[2 * i + 1] = (s >> 8) & 0xff;
        }
        if (sound) {
            pthread_mutex_lock(&lock);
            record(pcm, sizeof pcm, 0, 0, 0);
            pthread_mutex_unlock(&lock);
            deliver(env, pcm, sizeof pcm, 1);
        }
        tick++;
        if (ends && tick * 20 >= ends * 1000) {
            logf_("playback ended after %d s", ends);
            running = 0;
            deliver(env, (const unsigned char *) "0", 1, 5);
            break;
        }
        usleep(20000);
    }
    free(buf);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* both called with control held */
static void stop_stream(void) {
    running = 0;
    if (stream_thread_alive && !pthread_equal(stream_thread, pthread_self())) {
        pthread_join(stream_thread, NULL);
        stream_thread_alive = 0;
    }
    mode = 0;
}

static int start_stream(int m, int seconds) {
    stop_stream();
    if (stream_thread_alive) return -1;
    int *arg = malloc(sizeof(int));
    *arg = m == PLAYBACK ? (seconds > 0 ? seconds : 0) : 0;
    if (m == PLAYBACK && *arg == 0) *arg = 1;
    mode = m;
    running = 1;
    if (pthread_create(&stream_thread, NULL, stream, arg) != 0) { running = 0; free(arg); return -1; }
    stream_thread_alive = 1;
    return 0;
}

static int valid_uid(const char *uid) {
    if (strlen(uid) != 20) return 0;
    for (const char *p = uid; *p; p++)
        if (!((*p >= '0' && *p <= '9') || (*p >= 'a' && *p <= 'f') || (*p >= 'A' && *p <= 'F'))) return 0;
    return 1;
}

/* ------------------------------------------------------------------ natives */
#define NAT(ret, name) JNIEXPORT ret JNICALL Java_com_lenovo_ipcam_IPCam_native_1##name

NAT(jboolean, init)(JNIEnv *env, jobject thiz, jobject weak, jint w, jint h) {
    (*env)->GetJavaVM(env, &vm);
    if (!ipcam_class) {
        ipcam_class = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
        proc = (*env)->GetStaticMethodID(env, ipcam_class, "native_proc", "(Ljava/lang/Object;[BI)I");
    }
    if (weak_ref) (*env)->DeleteGlobalRef(env, weak_ref);
    weak_ref = (*env)->NewGlobalRef(env, weak);
    logf_("init %dx%d", w, h);
    return proc != NULL;
}

NAT(jboolean, release)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&control);
    stop_stream();
    pthread_mutex_unlock(&control);
    if (weak_ref) (*env)->DeleteGlobalRef(env, weak_ref);
    weak_ref = NULL;
    return JNI_TRUE;
}

NAT(jint, setLogFile)(JNIEnv *env, jobject thiz, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&log_lock);
    if (log_file) fclose(log_file);
    log_file = fopen(p, "a");
    pthread_mutex_unlock(&log_lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return log_file ? 0 : -1;
}

NAT(jint, getSID)(JNIEnv *env, jobject thiz, jstring juid, jstring juser, jstring jpwd) {
    const char *uid = juid ? (*env)->GetStringUTFChars(env, juid, NULL) : NULL;
    const char *user = juser ? (*env)->GetStringUTFChars(env, juser, NULL) : NULL;
    const char *pwd = jpwd ? (*env)->GetStringUTFChars(env, jpwd, NULL) : NULL;
    int sid;
    if (!uid || !valid_uid(uid)) sid = -1;                      /* no such device */
    else if (!user || !pwd || strcmp(user, "admin") || strcmp(pwd, "admin")) sid = -2; /* refused */
    else { sid = open_sid = ++last_sid; }
    logf_("session for %s: %d", uid ? uid : "(null)", sid);
    if (uid) (*env)->ReleaseStringUTFChars(env, juid, uid);
    if (user) (*env)->ReleaseStringUTFChars(env, juser, user);
    if (pwd) (*env)->ReleaseStringUTFChars(env, jpwd, pwd);
    return sid;
}

NAT(jint, closeSID)(JNIEnv *env, jobject thiz, jint sid) {
    pthread_mutex_lock(&control);
    int known = sid >= 0 && sid == open_sid;
    if (known) { stop_stream(); open_sid = -1; }
    pthread_mutex_unlock(&control);
    if (!known) return -1;
    logf_("session %d closed", sid);
    return 0;
}

NAT(jint, setVideoQuality)(JNIEnv *env, jobject thiz, jint sid, jint q) {
    if (sid != open_sid || sid < 0) return -1;
    pthread_mutex_lock(&lock);
    quality = q;
    pthread_mutex_unlock(&lock);
    logf_("quality %d", q);
    return 0;
}

NAT(jint, start)(JNIEnv *env, jobject thiz, jint sid) {
    if (sid != open_sid || sid < 0) return -1;
    int w, h;
    frame_size(quality, &w, &h);
    logf_("live stream %dx%d", w, h);
    pthread_mutex_lock(&control);
    int ret = start_stream(LIVE, 0);
    pthread_mutex_unlock(&control);
    return ret;
}

NAT(jint, stop)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&control);
    stop_stream();
    pthread_mutex_unlock(&control);
    logf_("stream stopped");
    return 0;
}

NAT(jint, openSpeaker)(JNIEnv *env, jobject thiz) { speaker = 1; return 0; }
NAT(jint, closeSpeaker)(JNIEnv *env, jobject thiz) { speaker = 0; return 0; }
NAT(void, getVersion)(JNIEnv *env, jobject thiz) { logf_("firmware 1.0.0"); }
NAT(void, getLanCamInfo)(JNIEnv *env, jobject thiz) { logf_("no camera on the LAN"); }

NAT(jint, openMic)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    mic = 1;
    mic_bytes = 0;
    pthread_mutex_unlock(&lock);
    logf_("mic open");
    return 0;
}

NAT(jint, sendAudioData)(JNIEnv *env, jobject thiz, jbyteArray data, jint size) {
    pthread_mutex_lock(&lock);
    int ok = mic && data && size > 0 && size <= (*env)->GetArrayLength(env, data);
    if (ok) mic_bytes += size;
    pthread_mutex_unlock(&lock);
    return ok ? size : -1;
}

NAT(jint, closeMic)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    int was = mic;
    long n = mic_bytes;
    mic = 0;
    pthread_mutex_unlock(&lock);
    if (was) logf_("mic closed, %ld bytes of audio received", n);
    return 0;
}

NAT(jint, startRecorder)(JNIEnv *env, jobject thiz, jstring path, jint w, jint h) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    int ret = -1;
    if (!rec && (rec = fopen(p, "wb"))) {
        rec_w = w; rec_h = h; rec_frames = rec_chunks = rec_cap_v = rec_cap_a = 0;
        long x = box(rec, "ftyp");
        fwrite("isom", 1, 4, rec); be32(rec, 0x200); fwrite("isomiso2mp41", 1, 12, rec);
        end(rec, x);
        rec_mdat = box(rec, "mdat");
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    logf_("recording %dx%d to %s: %d", w, h, p, ret);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ret;
}

NAT(jint, stopRecorder)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    int frames = rec ? rec_frames : -1;
    if (rec) finish_recording();
    pthread_mutex_unlock(&lock);
    logf_("recording stopped, %d frames", frames);
    return frames;
}

NAT(jint, startPlayback)(JNIEnv *env, jobject thiz, jint sid, jint date, jint tod, jint seconds) {
    if (sid != open_sid || sid < 0) return -1;
    logf_("playback from %04d-%02d-%02d %02d:%02d:%02d for %d s", date >> 16, (date >> 8) & 0xff, date & 0xff,
          tod >> 16, (tod >> 8) & 0xff, tod & 0xff, seconds);
    pthread_mutex_lock(&control);
    int ret = start_stream(PLAYBACK, seconds);
    pthread_mutex_unlock(&control);
    return ret;
}

NAT(jint, stopPlayback)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&control);
    stop_stream();
    pthread_mutex_unlock(&control);
    logf_("playback stopped");
    return 0;
}

NAT(jint, setWifiSSID)(JNIEnv *env, jobject thiz, jstring jssid, jstring jpwd, jint auth, jint key) {
    const char *ssid = jssid ? (*env)->GetStringUTFChars(env, jssid, NULL) : NULL;
    const char *pwd = jpwd ? (*env)->GetStringUTFChars(env, jpwd, NULL) : NULL;
    int ret = -1;
    if (ssid && *ssid) {
        snprintf(wifi_ssid, sizeof wifi_ssid, "%s", ssid);
        snprintf(wifi_pwd, sizeof wifi_pwd, "%s", pwd ? pwd : "");
        logf_("wifi \"%s\" with password \"%s\"", wifi_ssid, wifi_pwd);
        ret = 0;
    } else {
        logf_("wifi refused: no network name");
    }
    if (ssid) (*env)->ReleaseStringUTFChars(env, jssid, ssid);
    if (pwd) (*env)->ReleaseStringUTFChars(env, jpwd, pwd);
    return ret;
}

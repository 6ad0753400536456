/*
 * hollywoodjavaglue.c - stand-in for the closed native engine (libhollywoodjavaglue).
 *
 * The real engine is a closed binary that is not to be had. This stand-in only provides
 * every `native` method of HollywoodActivity, MenuActivity and RapaGUI (35 in all) under
 * its JNI name, so the app loads and runs. It does no engine work: each call is logged with
 * its arguments through android.util.Log.i under the tag "HollywoodStub" (never stdout or
 * stderr), e.g. "nativeSetupJNI(1080,1920,1080,2000,100,1)", so a run shows what reached the
 * engine and a test can read it with ShadowLog.
 *
 * Answers:
 *  - getNativeVersion(item): items 0..5 give version, copyright year, platform, build date,
 *    architecture and beta suffix, all marked as coming from the stand-in; others give "".
 *  - nativeIsRapaGUIApplet(applet): true when the applet's file name (the part after the
 *    last '/') contains "rapagui", case-insensitive; else false. true means the app runs
 *    single-threaded, false multi-threaded.
 *  - nativeInitSingleThreaded: true.
 *  - nativeRunHollywood: returns at once in single-threaded mode (last nativeIsRapaGUIApplet
 *    answer true); otherwise (it runs on the Java thread HWThread) it blocks until nativeQuit
 *    is called. The quit flag stays set until nativeSetupJNI (a new player) clears it, so a
 *    quit before the run still lets the run return.
 *  - nativeCompareItems(func, a, b): strcmp-like order of the two strings' UTF-8 bytes
 *    (JNI's modified UTF-8); a null string sorts first.
 *  - everything else: void, 0 or false.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            stubs/hollywoodjavaglue.c -o target/native/libhollywoodjavaglue.so
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define TAG "HollywoodStub"
#define FN(cls, name) JNICALL Java_com_belbera_tomsimbiss_##cls##_##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t quitcond = PTHREAD_COND_INITIALIZER;
static int quitflag = 0;
static int singlethreaded = 0;

/* Logs a printf-style message through android.util.Log.i(TAG, msg), using the caller's env. */
static void hlog(JNIEnv *env, const char *fmt, ...)
{
	va_list ap;
	char *msg;
	int len;
	jclass cls;
	jmethodID mid;
	jstring jtag, jmsg;

	if ((*env)->ExceptionCheck(env))
		return;
	va_start(ap, fmt);
	len = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	if (len < 0 || (msg = malloc(len + 1)) == NULL)
		return;
	va_start(ap, fmt);
	vsnprintf(msg, len + 1, fmt, ap);
	va_end(ap);

	cls = (*env)->FindClass(env, "android/util/Log");
	if (cls != NULL) {
		mid = (*env)->GetStaticMethodID(env, cls, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
		jtag = (*env)->NewStringUTF(env, TAG);
		jmsg = (*env)->NewStringUTF(env, msg);
		if (mid != NULL && jtag != NULL && jmsg != NULL)
			(*env)->CallStaticIntMethod(env, cls, mid, jtag, jmsg);
		if (jtag != NULL)
			(*env)->DeleteLocalRef(env, jtag);
		if (jmsg != NULL)
			(*env)->DeleteLocalRef(env, jmsg);
		(*env)->DeleteLocalRef(env, cls);
	}
	/* Logging must never throw into the app. */
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	free(msg);
}

/* Copies a jstring into a malloc'ed C string; NULL for a null jstring or on failure. */
static char *jstr(JNIEnv *env, jstring s)
{
	const char *u;
	char *r;

	if (s == NULL)
		return NULL;
	u = (*env)->GetStringUTFChars(env, s, NULL);
	if (u == NULL)
		return NULL;
	r = strdup(u);
	(*env)->ReleaseStringUTFChars(env, s, u);
	return r;
}

#define S(p) ((p) != NULL ? (p) : "null")
#define LL(v) ((long long)(v))

/* ---------------------------------------------------------------- HollywoodActivity */

JNIEXPORT void FN(HollywoodActivity, nativeCheckEvents)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeCheckEvents()");
}

JNIEXPORT void FN(HollywoodActivity, nativeCleanupJNI)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeCleanupJNI()");
}

JNIEXPORT jboolean FN(HollywoodActivity, nativeInitSingleThreaded)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeInitSingleThreaded()");
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(HollywoodActivity, nativeIsRapaGUIApplet)(JNIEnv *env, jclass c, jstring applet)
{
	char *a = jstr(env, applet);
	const char *name, *p;
	int found = 0;

	if (a != NULL) {
		name = strrchr(a, '/');
		name = name != NULL ? name + 1 : a;
		for (p = name; *p != '\0' && !found; p++)
			found = strncasecmp(p, "rapagui", 7) == 0;
	}
	pthread_mutex_lock(&lock);
	singlethreaded = found;
	pthread_mutex_unlock(&lock);
	hlog(env, "nativeIsRapaGUIApplet(%s) -> %s", S(a), found ? "true" : "false");
	free(a);
	return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void FN(HollywoodActivity, nativeMobileModeSwitch)(JNIEnv *env, jclass c, jint mode)
{
	hlog(env, "nativeMobileModeSwitch(%d)", mode);
}

JNIEXPORT void FN(HollywoodActivity, nativePause)(JNIEnv *env, jclass c)
{
	hlog(env, "nativePause()");
}

JNIEXPORT void FN(HollywoodActivity, nativeQuit)(JNIEnv *env, jclass c, jint code)
{
	hlog(env, "nativeQuit(%d)", code);
	pthread_mutex_lock(&lock);
	quitflag = 1;
	pthread_cond_broadcast(&quitcond);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(HollywoodActivity, nativeRefreshDisplay)(JNIEnv *env, jclass c, jlong osd, jint width, jint height)
{
	hlog(env, "nativeRefreshDisplay(%lld,%d,%d)", LL(osd), width, height);
}

JNIEXPORT void FN(HollywoodActivity, nativeRefreshVideoFrames)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeRefreshVideoFrames()");
}

JNIEXPORT void FN(HollywoodActivity, nativeResume)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeResume()");
}

JNIEXPORT void FN(HollywoodActivity, nativeResumeLua)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeResumeLua()");
}

JNIEXPORT void FN(HollywoodActivity, nativeRunHollywood)(JNIEnv *env, jclass c, jstring appfile, jstring options)
{
	char *a = jstr(env, appfile), *o = jstr(env, options);
	int single;

	hlog(env, "nativeRunHollywood(%s,%s)", S(a), S(o));
	free(a);
	free(o);
	pthread_mutex_lock(&lock);
	single = singlethreaded;
	if (!single) {
		/* Multi-threaded: this is HWThread; wait for nativeQuit. */
		while (!quitflag)
			pthread_cond_wait(&quitcond, &lock);
	}
	pthread_mutex_unlock(&lock);
	hlog(env, "nativeRunHollywood returns (%s)", single ? "single-threaded" : "quit");
}

JNIEXPORT void FN(HollywoodActivity, nativeRunPipeCmd)(JNIEnv *env, jclass c, jlong type, jlong result)
{
	hlog(env, "nativeRunPipeCmd(%lld,%lld)", LL(type), LL(result));
}

JNIEXPORT void FN(HollywoodActivity, nativeSetupJNI)(JNIEnv *env, jclass c, jint screenwidth, jint screenheight,
		jint immscreenwidth, jint immscreenheight, jint topinset, jint orientation)
{
	pthread_mutex_lock(&lock);
	quitflag = 0;
	pthread_mutex_unlock(&lock);
	hlog(env, "nativeSetupJNI(%d,%d,%d,%d,%d,%d)", screenwidth, screenheight,
		immscreenwidth, immscreenheight, topinset, orientation);
}

JNIEXPORT void FN(HollywoodActivity, nativeStart)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeStart()");
}

JNIEXPORT void FN(HollywoodActivity, nativeStop)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeStop()");
}

JNIEXPORT void FN(HollywoodActivity, nativeTriggerMenuItem)(JNIEnv *env, jclass c, jstring item, jint from_action_bar, jlong osd)
{
	char *i = jstr(env, item);

	hlog(env, "nativeTriggerMenuItem(%s,%d,%lld)", S(i), from_action_bar, LL(osd));
	free(i);
}

JNIEXPORT void FN(HollywoodActivity, nativeWakeupNDK)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeWakeupNDK()");
}

JNIEXPORT void FN(HollywoodActivity, onNativeActivateDisplay)(JNIEnv *env, jclass c, jlong osd)
{
	hlog(env, "onNativeActivateDisplay(%lld)", LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeDeactivateDisplay)(JNIEnv *env, jclass c, jlong osd)
{
	hlog(env, "onNativeDeactivateDisplay(%lld)", LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeKey)(JNIEnv *env, jclass c, jint action, jint keycode, jint scancode, jlong osd)
{
	hlog(env, "onNativeKey(%d,%d,%d,%lld)", action, keycode, scancode, LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeKeyboardVisible)(JNIEnv *env, jclass c, jboolean visible)
{
	hlog(env, "onNativeKeyboardVisible(%s)", visible ? "true" : "false");
}

JNIEXPORT void FN(HollywoodActivity, onNativeMouse)(JNIEnv *env, jclass c, jint btn, jint x, jint y, jint action,
		jboolean rm, jlong osd)
{
	hlog(env, "onNativeMouse(%d,%d,%d,%d,%s,%lld)", btn, x, y, action, rm ? "true" : "false", LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeSensor)(JNIEnv *env, jclass c, jint stype, jfloat x, jfloat y, jfloat z, jlong osd)
{
	hlog(env, "onNativeSensor(%d,%g,%g,%g,%lld)", stype, x, y, z, LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeSurfaceChanged)(JNIEnv *env, jclass c, jint fmt, jint width, jint height,
		jint scanlines, jint textres, jlong osd)
{
	hlog(env, "onNativeSurfaceChanged(%d,%d,%d,%d,%d,%lld)", fmt, width, height, scanlines, textres, LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeSurfaceDestroyed)(JNIEnv *env, jclass c, jlong osd)
{
	hlog(env, "onNativeSurfaceDestroyed(%lld)", LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeSystemBarsVisible)(JNIEnv *env, jclass c, jboolean visible)
{
	hlog(env, "onNativeSystemBarsVisible(%s)", visible ? "true" : "false");
}

JNIEXPORT void FN(HollywoodActivity, onNativeTouch)(JNIEnv *env, jclass c, jint action, jint x, jint y, jint id,
		jfloat pressure, jlong down_time, jlong event_time, jfloat size, jfloat touchmajor, jfloat touchminor,
		jfloat toolmajor, jfloat toolminor, jfloat orientation, jlong osd)
{
	hlog(env, "onNativeTouch(%d,%d,%d,%d,%g,%lld,%lld,%g,%g,%g,%g,%g,%g,%lld)", action, x, y, id,
		pressure, LL(down_time), LL(event_time), size, touchmajor, touchminor, toolmajor, toolminor, orientation, LL(osd));
}

JNIEXPORT void FN(HollywoodActivity, onNativeUTF8Key)(JNIEnv *env, jclass c, jstring text, jlong osd)
{
	char *t = jstr(env, text);

	hlog(env, "onNativeUTF8Key(%s,%lld)", S(t), LL(osd));
	free(t);
}

JNIEXPORT void FN(HollywoodActivity, onNativeWheel)(JNIEnv *env, jclass c, jint delta, jlong osd)
{
	hlog(env, "onNativeWheel(%d,%lld)", delta, LL(osd));
}

/* ---------------------------------------------------------------- MenuActivity */

JNIEXPORT jstring FN(MenuActivity, getNativeVersion)(JNIEnv *env, jclass c, jint item)
{
	static const char *const items[] = {
		"stand-in 1.0",         /* 0: version */
		"2026",                 /* 1: copyright year */
		"Android (stand-in)",   /* 2: platform */
		"no build date (stand-in)", /* 3: build date */
		"stand-in",             /* 4: architecture */
		" (stand-in engine)"    /* 5: beta suffix */
	};
	const char *v = (item >= 0 && item <= 5) ? items[item] : "";

	hlog(env, "getNativeVersion(%d) -> %s", item, v);
	return (*env)->NewStringUTF(env, v);
}

/* ---------------------------------------------------------------- RapaGUI */

JNIEXPORT jint FN(RapaGUI, nativeCompareItems)(JNIEnv *env, jclass c, jlong func, jstring a, jstring b)
{
	char *sa = jstr(env, a), *sb = jstr(env, b);
	int r;

	if (sa == NULL || sb == NULL)
		r = (sa != NULL) - (sb != NULL);
	else
		r = strcmp(sa, sb);
	r = (r > 0) - (r < 0);
	hlog(env, "nativeCompareItems(%lld,%s,%s) -> %d", LL(func), S(sa), S(sb), r);
	free(sa);
	free(sb);
	return r;
}

JNIEXPORT void FN(RapaGUI, nativeRapaGUIEvent)(JNIEnv *env, jclass c, jlong event, jint userData)
{
	hlog(env, "nativeRapaGUIEvent(%lld,%d)", LL(event), userData);
}

JNIEXPORT void FN(RapaGUI, nativeCloseDialogEvent)(JNIEnv *env, jclass c)
{
	hlog(env, "nativeCloseDialogEvent()");
}

JNIEXPORT void FN(RapaGUI, nativeScrollcanvas)(JNIEnv *env, jclass c, jlong func, jint x1, jint y1, jint x2, jint y2,
		jint indexLeft, jint indexTop, jint indexRight, jint indexBottom, jint xSize, jint ySize,
		jint width, jint height)
{
	hlog(env, "nativeScrollcanvas(%lld,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d)", LL(func), x1, y1, x2, y2,
		indexLeft, indexTop, indexRight, indexBottom, xSize, ySize, width, height);
}

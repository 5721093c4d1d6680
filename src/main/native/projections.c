/* libProjections: the native half of the GCTPProjection subclasses. The projection mathematics
 * is USGS GCTP (libgctp). Each projection object holds a handle (GCTPProjection.gctpState) to a
 * slot of parameters here; GCTP keeps one static state per projection family, so a family is
 * initialised again whenever another slot of that family is used. */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <gctp/proj.h>

long utminv(double x, double y, double *lon, double *lat); /* exported, missing from proj.h */

#define D2R (M_PI / 180.0)
enum { UTM_F, TM_F, MER_F, LAMCC_F, PS_F, FAMILIES };

typedef struct {
    int used, family;
    double p[9];
} Slot;

static Slot *slots;
static int nslots;
static int current[FAMILIES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jfieldID stateField(JNIEnv *env)
{
    return (*env)->GetFieldID(env, (*env)->FindClass(env, "anl/spatial/projections/GCTPProjection"),
                              "gctpState", "I");
}

/* Stores the parameters of obj's slot, allocating the slot on first use. */
static void update(JNIEnv *env, jobject obj, int family, int n, const double *p)
{
    jfieldID f = stateField(env);
    int h = (*env)->GetIntField(env, obj, f), i;
    pthread_mutex_lock(&lock);
    if (h <= 0 || h > nslots || !slots[h - 1].used) {
        for (h = 1; h <= nslots && slots[h - 1].used; h++);
        if (h > nslots) {
            slots = realloc(slots, sizeof(Slot) * (nslots = nslots * 2 + 8));
            for (i = h - 1; i < nslots; i++) slots[i].used = 0;
        }
        slots[h - 1].used = 1;
    }
    slots[h - 1].family = family;
    for (i = 0; i < n; i++) slots[h - 1].p[i] = p[i];
    if (current[family] == h) current[family] = 0;
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, obj, f, h);
}

static void cleanup(JNIEnv *env, jobject obj)
{
    jfieldID f = stateField(env);
    int h = (*env)->GetIntField(env, obj, f), i;
    if (h == 0) return;
    pthread_mutex_lock(&lock);
    if (h > 0 && h <= nslots) {
        slots[h - 1].used = 0;
        for (i = 0; i < FAMILIES; i++)
            if (current[i] == h) current[i] = 0;
    }
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, obj, f, 0);
}

static double dms(double packed)
{
    long flag;
    return paksz(packed, &flag) * D2R;
}

/* Makes GCTP's state for the family that of slot h and gives its false easting and northing
 * when GCTP does not apply them (UTM); 0, or throws IllegalArgumentException. */
static int ready(JNIEnv *env, int family, int h, double *off)
{
    long err = 0;
    double *p, a, b, r, parm[15] = { 0 };
    pthread_mutex_lock(&lock);
    if (h <= 0 || h > nslots || !slots[h - 1].used || slots[h - 1].family != family) {
        err = -1;
    } else if (current[family] != h) {
        p = slots[h - 1].p;
        switch (family) {
        case UTM_F: /* zone, false easting, false northing, spheroid code */
            sphdz((long) p[3], parm, &a, &b, &r);
            err = utmforint(a, b, 0.9996, (long) p[0]) | utminvint(a, b, 0.9996, (long) p[0]);
            break;
        case TM_F: /* a, b, scale factor, central meridian, origin latitude, fe, fn */
            err = tmforint(p[0], p[1], p[2], dms(p[3]), dms(p[4]), p[5], p[6])
                | tminvint(p[0], p[1], p[2], dms(p[3]), dms(p[4]), p[5], p[6]);
            break;
        case MER_F: /* a, b, central meridian, latitude of true scale, fe, fn */
            err = merforint(p[0], p[1], dms(p[2]), dms(p[3]), p[4], p[5])
                | merinvint(p[0], p[1], dms(p[2]), dms(p[3]), p[4], p[5]);
            break;
        case LAMCC_F: /* a, b, standard parallels, central meridian, origin latitude, fe, fn */
            err = lamccforint(p[0], p[1], dms(p[2]), dms(p[3]), dms(p[4]), dms(p[5]), p[6], p[7])
                | lamccinvint(p[0], p[1], dms(p[2]), dms(p[3]), dms(p[4]), dms(p[5]), p[6], p[7]);
            break;
        case PS_F: /* a, b, central meridian, latitude of true scale, fe, fn */
            err = psforint(p[0], p[1], dms(p[2]), dms(p[3]), p[4], p[5])
                | psinvint(p[0], p[1], dms(p[2]), dms(p[3]), p[4], p[5]);
            break;
        }
        current[family] = err ? 0 : h;
    }
    off[0] = off[1] = 0;
    if (!err && family == UTM_F) {
        off[0] = slots[h - 1].p[1];
        off[1] = slots[h - 1].p[2];
    }
    pthread_mutex_unlock(&lock);
    if (err) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                         "invalid projection parameters");
        return -1;
    }
    return 0;
}

static long forward(int family, double lon, double lat, double *x, double *y)
{
    switch (family) {
    case UTM_F: return utmfor(lon, lat, x, y);
    case TM_F: return tmfor(lon, lat, x, y);
    case MER_F: return merfor(lon, lat, x, y);
    case LAMCC_F: return lamccfor(lon, lat, x, y);
    default: return psfor(lon, lat, x, y);
    }
}

static long inverse(int family, double x, double y, double *lon, double *lat)
{
    switch (family) {
    case UTM_F: return utminv(x, y, lon, lat);
    case TM_F: return tminv(x, y, lon, lat);
    case MER_F: return merinv(x, y, lon, lat);
    case LAMCC_F: return lamccinv(x, y, lon, lat);
    default: return psinv(x, y, lon, lat);
    }
}

static jobject project(JNIEnv *env, int family, int h, double lat, double lon, jobject pl)
{
    double x, y, off[2];
    if (ready(env, family, h, off)) return NULL;
    if (forward(family, lon * D2R, lat * D2R, &x, &y) || isnan(x) || isnan(y)) x = y = INFINITY;
    x += off[0];
    y += off[1];
    if (pl == NULL) {
        jclass loc = (*env)->FindClass(env, "anl/spatial/location/Location");
        return (*env)->CallStaticObjectMethod(env, loc,
            (*env)->GetStaticMethodID(env, loc, "newCartLocation", "(DD)Lanl/spatial/location/CartLocation;"), x, y);
    }
    jclass c = (*env)->GetObjectClass(env, pl);
    (*env)->CallVoidMethod(env, pl, (*env)->GetMethodID(env, c, "setX", "(D)V"), x);
    (*env)->CallVoidMethod(env, pl, (*env)->GetMethodID(env, c, "setY", "(D)V"), y);
    return pl;
}

static jobject unproject(JNIEnv *env, int family, int h, double x, double y, jobject gl)
{
    double lon, lat, off[2];
    if (ready(env, family, h, off)) return NULL;
    if (inverse(family, x - off[0], y - off[1], &lon, &lat) || isnan(lon) || isnan(lat)) {
        lon = lat = INFINITY;
    } else {
        lon /= D2R;
        lat /= D2R;
    }
    if (gl == NULL) {
        jclass loc = (*env)->FindClass(env, "anl/spatial/location/Location");
        return (*env)->CallStaticObjectMethod(env, loc,
            (*env)->GetStaticMethodID(env, loc, "newGeoLocation", "(DD)Lanl/spatial/location/GeoLocation;"), lat, lon);
    }
    jclass c = (*env)->GetObjectClass(env, gl);
    (*env)->CallVoidMethod(env, gl, (*env)->GetMethodID(env, c, "setLat", "(D)V"), lat);
    (*env)->CallVoidMethod(env, gl, (*env)->GetMethodID(env, c, "setLon", "(D)V"), lon);
    return gl;
}

static double call(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->CallDoubleMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()D"));
}

static jobjectArray projectArray(JNIEnv *env, int family, int h, jobjectArray in, jobjectArray out)
{
    jsize i, n = (*env)->GetArrayLength(env, in);
    for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        jobject g = (*env)->GetObjectArrayElement(env, in, i);
        jobject c = (*env)->GetObjectArrayElement(env, out, i);
        c = project(env, family, h, call(env, g, "getLat"), call(env, g, "getLon"), c);
        if (c != NULL) (*env)->SetObjectArrayElement(env, out, i, c);
    }
    return out;
}

static jobjectArray unprojectArray(JNIEnv *env, int family, int h, jobjectArray in, jobjectArray out)
{
    jsize i, n = (*env)->GetArrayLength(env, in);
    for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        jobject c = (*env)->GetObjectArrayElement(env, in, i);
        jobject g = (*env)->GetObjectArrayElement(env, out, i);
        g = unproject(env, family, h, call(env, c, "getXDouble"), call(env, c, "getYDouble"), g);
        if (g != NULL) (*env)->SetObjectArrayElement(env, out, i, g);
    }
    return out;
}

/* The five methods every projection class declares, bound to its family. */
#define METHODS(CLS, FAMILY) \
JNIEXPORT void JNICALL Java_anl_spatial_projections_##CLS##_cleanup(JNIEnv *env, jobject o) \
{ cleanup(env, o); } \
JNIEXPORT jobject JNICALL Java_anl_spatial_projections_##CLS##_project(JNIEnv *env, jobject o, \
    jint h, jdouble lat, jdouble lon, jobject pl) \
{ return project(env, FAMILY, h, lat, lon, pl); } \
JNIEXPORT jobjectArray JNICALL Java_anl_spatial_projections_##CLS##_projectArray(JNIEnv *env, \
    jobject o, jint h, jobjectArray in, jobjectArray out) \
{ return projectArray(env, FAMILY, h, in, out); } \
JNIEXPORT jobject JNICALL Java_anl_spatial_projections_##CLS##_unproject(JNIEnv *env, jobject o, \
    jint h, jdouble x, jdouble y, jobject gl) \
{ return unproject(env, FAMILY, h, x, y, gl); } \
JNIEXPORT jobjectArray JNICALL Java_anl_spatial_projections_##CLS##_unprojectArray(JNIEnv *env, \
    jobject o, jint h, jobjectArray in, jobjectArray out) \
{ return unprojectArray(env, FAMILY, h, in, out); }

METHODS(UTMProjection, UTM_F)
METHODS(TransverseMercatorProjection, TM_F)
METHODS(MercatorProjection, MER_F)
METHODS(LambertCCProjection, LAMCC_F)
METHODS(PolarStereographicProjection, PS_F)

JNIEXPORT void JNICALL Java_anl_spatial_projections_UTMProjection_updateC(JNIEnv *env, jobject o,
    jshort zone, jboolean autozone, jshort code, jdouble fe, jdouble fn)
{
    double p[4] = { zone, fe, fn, code };
    update(env, o, UTM_F, 4, p);
}

JNIEXPORT void JNICALL Java_anl_spatial_projections_TransverseMercatorProjection_updateC__SDDDDDDD(
    JNIEnv *env, jobject o, jshort code, jdouble a, jdouble b, jdouble scale, jdouble cm,
    jdouble olat, jdouble fe, jdouble fn)
{
    double p[7] = { a, b, scale, cm, olat, fe, fn };
    update(env, o, TM_F, 7, p);
}

JNIEXPORT void JNICALL Java_anl_spatial_projections_MercatorProjection_updateC__SDDDDDD(
    JNIEnv *env, jobject o, jshort code, jdouble a, jdouble b, jdouble cm, jdouble ts,
    jdouble fe, jdouble fn)
{
    double p[6] = { a, b, cm, ts, fe, fn };
    update(env, o, MER_F, 6, p);
}

JNIEXPORT void JNICALL Java_anl_spatial_projections_LambertCCProjection_updateC(JNIEnv *env,
    jobject o, jshort code, jdouble a, jdouble b, jdouble sp1, jdouble sp2, jdouble cm,
    jdouble olat, jdouble fe, jdouble fn)
{
    double p[8] = { a, b, sp1, sp2, cm, olat, fe, fn };
    update(env, o, LAMCC_F, 8, p);
}

JNIEXPORT void JNICALL Java_anl_spatial_projections_PolarStereographicProjection_updateC(
    JNIEnv *env, jobject o, jshort code, jdouble a, jdouble b, jdouble cm, jdouble tl,
    jdouble fe, jdouble fn)
{
    double p[6] = { a, b, cm, tl, fe, fn };
    update(env, o, PS_F, 6, p);
}

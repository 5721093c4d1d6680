/* libPolyClip: the native half of GPCDataPointer, AbstractPolygon.clipPolygon and PackedPolygon.
 * The clipping was the General Polygon Clipper's; it is handed on to GEOS, which does the same
 * boolean operations. Rings are read as GPC reads them: even-odd fill, no hole flags. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <geos_c.h>

static GEOSContextHandle_t geos;
static GEOSGeometry **table; /* handle h is table[h - 1] */
static int tableSize;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void quiet(const char *fmt, ...)
{
}

static void start(void)
{
    pthread_mutex_lock(&lock);
    if (geos == NULL) {
        geos = GEOS_init_r();
        GEOSContext_setNoticeHandler_r(geos, quiet);
        GEOSContext_setErrorHandler_r(geos, quiet);
    }
}

static void stop(void)
{
    pthread_mutex_unlock(&lock);
}

static void throwNew(JNIEnv *env, const char *cls, const char *msg)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

/* The polygon of one ring (n points, dropping consecutive duplicates), made valid; or NULL. */
static GEOSGeometry *ringPolygon(const double *xy, int n)
{
    GEOSCoordSequence *cs = GEOSCoordSeq_create_r(geos, n + 1, 2);
    GEOSGeometry *poly;
    int i, m = 0;
    for (i = 0; i < n; i++) {
        if (m > 0 && xy[2 * i] == xy[2 * m - 2] && xy[2 * i + 1] == xy[2 * m - 1]) continue;
        GEOSCoordSeq_setXY_r(geos, cs, m++, xy[2 * i], xy[2 * i + 1]);
    }
    if (m > 1 && xy[0] == xy[2 * m - 2] && xy[1] == xy[2 * m - 1]) m--;
    if (m < 3) {
        GEOSCoordSeq_destroy_r(geos, cs);
        return NULL;
    }
    GEOSCoordSeq_setXY_r(geos, cs, m, xy[0], xy[1]);
    if (m < n) {
        GEOSCoordSequence *c = GEOSCoordSeq_create_r(geos, m + 1, 2);
        double x, y;
        for (i = 0; i <= m; i++) {
            GEOSCoordSeq_getXY_r(geos, cs, i, &x, &y);
            GEOSCoordSeq_setXY_r(geos, c, i, x, y);
        }
        GEOSCoordSeq_destroy_r(geos, cs);
        cs = c;
    }
    poly = GEOSGeom_createPolygon_r(geos, GEOSGeom_createLinearRing_r(geos, cs), NULL, 0);
    if (!GEOSisValid_r(geos, poly)) {
        GEOSGeometry *valid = GEOSMakeValid_r(geos, poly);
        GEOSGeom_destroy_r(geos, poly);
        poly = valid;
    }
    return poly;
}

/* Adds a ring to the even-odd area built so far. */
static GEOSGeometry *addRing(GEOSGeometry *area, const double *xy, int n)
{
    GEOSGeometry *ring = ringPolygon(xy, n), *sum;
    if (ring == NULL) return area;
    if (area == NULL) return ring;
    sum = GEOSSymDifference_r(geos, area, ring);
    GEOSGeom_destroy_r(geos, area);
    GEOSGeom_destroy_r(geos, ring);
    return sum;
}

static int store(GEOSGeometry *g)
{
    int h;
    for (h = 1; h <= tableSize && table[h - 1] != NULL; h++);
    if (h > tableSize) {
        int i = tableSize;
        table = realloc(table, sizeof(GEOSGeometry *) * (tableSize = tableSize * 2 + 16));
        for (; i < tableSize; i++) table[i] = NULL;
    }
    table[h - 1] = g;
    return h;
}

static GEOSGeometry *lookup(int h)
{
    return h > 0 && h <= tableSize ? table[h - 1] : NULL;
}

static jobject newPoint(JNIEnv *env, double x, double y)
{
    jclass loc = (*env)->FindClass(env, "anl/spatial/location/Location");
    return (*env)->CallStaticObjectMethod(env, loc,
        (*env)->GetStaticMethodID(env, loc, "newCartLocation", "(DD)Lanl/spatial/location/CartLocation;"), x, y);
}

static jobjectArray ringArray(JNIEnv *env, const GEOSGeometry *ring)
{
    const GEOSCoordSequence *cs = GEOSGeom_getCoordSeq_r(geos, ring);
    unsigned int i, n;
    double x, y;
    jobjectArray a;
    GEOSCoordSeq_getSize_r(geos, cs, &n);
    a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "anl/spatial/location/CartLocation"), NULL);
    for (i = 0; i < n; i++) {
        jobject p;
        GEOSCoordSeq_getXY_r(geos, cs, i, &x, &y);
        p = newPoint(env, x, y);
        (*env)->SetObjectArrayElement(env, a, i, p);
        (*env)->DeleteLocalRef(env, p);
    }
    return a;
}

static void collectPolygons(const GEOSGeometry *g, const GEOSGeometry **out, int *n)
{
    int i, type = GEOSGeomTypeId_r(geos, g);
    if (type == GEOS_POLYGON) {
        if (!GEOSisEmpty_r(geos, g)) out[(*n)++] = g;
    } else if (type == GEOS_MULTIPOLYGON || type == GEOS_GEOMETRYCOLLECTION) {
        for (i = 0; i < GEOSGetNumGeometries_r(geos, g); i++)
            collectPolygons(GEOSGetGeometryN_r(geos, g, i), out, n);
    }
}

static int countRings(const GEOSGeometry *g)
{
    int i, type = GEOSGeomTypeId_r(geos, g), n = 0;
    if (type == GEOS_POLYGON) return 1 + GEOSGetNumInteriorRings_r(geos, g);
    if (type == GEOS_MULTIPOLYGON || type == GEOS_GEOMETRYCOLLECTION)
        for (i = 0; i < GEOSGetNumGeometries_r(geos, g); i++)
            n += countRings(GEOSGetGeometryN_r(geos, g, i));
    return n;
}

/* A PackedPolygon of the polygon parts of g, one contour per ring: outer rings clockwise, holes
 * counter-clockwise; NULL when g has no area and emptyIsNull is set. g is destroyed. */
static jobject toPackedPolygon(JNIEnv *env, GEOSGeometry *g, int emptyIsNull)
{
    jclass cls = (*env)->FindClass(env, "anl/spatial/geometry/PackedPolygon");
    jobjectArray contours;
    const GEOSGeometry **polys;
    double area = 0;
    int i, j, n = 0, k = 0;
    if (g == NULL) {
        throwNew(env, "java/lang/IllegalStateException", "polygon operation failed");
        return NULL;
    }
    GEOSNormalize_r(geos, g);
    polys = malloc(sizeof(GEOSGeometry *) * (countRings(g) + 1));
    collectPolygons(g, polys, &n);
    for (i = 0; i < n; i++) {
        double a = 0;
        GEOSArea_r(geos, polys[i], &a);
        area += a;
    }
    if (area <= 0 && emptyIsNull) {
        free(polys);
        GEOSGeom_destroy_r(geos, g);
        return NULL;
    }
    for (i = 0; i < n; i++) k += 1 + GEOSGetNumInteriorRings_r(geos, polys[i]);
    contours = (*env)->NewObjectArray(env, k, (*env)->FindClass(env, "java/lang/Object"), NULL);
    for (i = 0, k = 0; i < n; i++) {
        (*env)->SetObjectArrayElement(env, contours, k++,
                                      ringArray(env, GEOSGetExteriorRing_r(geos, polys[i])));
        for (j = 0; j < GEOSGetNumInteriorRings_r(geos, polys[i]); j++)
            (*env)->SetObjectArrayElement(env, contours, k++,
                                          ringArray(env, GEOSGetInteriorRingN_r(geos, polys[i], j)));
    }
    free(polys);
    GEOSGeom_destroy_r(geos, g);
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "([Ljava/lang/Object;)V"),
                             contours);
}

static double callDouble(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->CallDoubleMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()D"));
}

/* polygonPoints: a List of rings, each a List of Location (x/y, or lon/lat). */
JNIEXPORT jint JNICALL
Java_anl_spatial_geometry_GPCDataPointer_allocateGPCData(JNIEnv *env, jobject self, jobject rings)
{
    jclass list = (*env)->FindClass(env, "java/util/List");
    jclass geo = (*env)->FindClass(env, "anl/spatial/location/GeoLocation");
    jmethodID size = (*env)->GetMethodID(env, list, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, list, "get", "(I)Ljava/lang/Object;");
    GEOSGeometry *area = NULL;
    int i, j, nr = (*env)->CallIntMethod(env, rings, size), h;
    for (i = 0; i < nr; i++) {
        jobject ring = (*env)->CallObjectMethod(env, rings, get, i);
        int n = (*env)->CallIntMethod(env, ring, size);
        double *xy = malloc(sizeof(double) * 2 * (n + 1));
        for (j = 0; j < n; j++) {
            jobject p = (*env)->CallObjectMethod(env, ring, get, j);
            int isGeo = (*env)->IsInstanceOf(env, p, geo);
            xy[2 * j] = callDouble(env, p, isGeo ? "getLon" : "getXDouble");
            xy[2 * j + 1] = callDouble(env, p, isGeo ? "getLat" : "getYDouble");
            (*env)->DeleteLocalRef(env, p);
        }
        if ((*env)->ExceptionCheck(env)) {
            free(xy);
            return 0;
        }
        start();
        area = addRing(area, xy, n);
        stop();
        free(xy);
        (*env)->DeleteLocalRef(env, ring);
    }
    start();
    if (area == NULL) area = GEOSGeom_createEmptyPolygon_r(geos);
    h = store(area);
    stop();
    return h;
}

JNIEXPORT void JNICALL
Java_anl_spatial_geometry_GPCDataPointer_freeGPCData(JNIEnv *env, jobject self, jint h)
{
    start();
    if (lookup(h) != NULL) {
        GEOSGeom_destroy_r(geos, table[h - 1]);
        table[h - 1] = NULL;
    }
    stop();
}

/* op: 0 difference, 1 intersection, 2 xor, 3 union (GPC's values). */
JNIEXPORT jobject JNICALL
Java_anl_spatial_geometry_AbstractPolygon_clipPolygon(JNIEnv *env, jobject self, jint subject,
                                                      jint clip, jint op, jint debugLevel)
{
    GEOSGeometry *a, *b, *r = NULL;
    jobject result;
    start();
    a = lookup(subject);
    b = lookup(clip);
    if (a == NULL || b == NULL || op < 0 || op > 3) {
        stop();
        throwNew(env, "java/lang/IllegalArgumentException", "invalid polygon handle or operation");
        return NULL;
    }
    switch (op) {
    case 0: r = GEOSDifference_r(geos, a, b); break;
    case 1: r = GEOSIntersection_r(geos, a, b); break;
    case 2: r = GEOSSymDifference_r(geos, a, b); break;
    case 3: r = GEOSUnion_r(geos, a, b); break;
    }
    result = toPackedPolygon(env, r, 1);
    stop();
    return result;
}

/* num only groups the work in GPC; the union of all is the same. */
JNIEXPORT jobject JNICALL
Java_anl_spatial_geometry_PackedPolygon_unionAll0(JNIEnv *env, jclass cls, jintArray handles,
                                                  jint num)
{
    jsize i, n = (*env)->GetArrayLength(env, handles);
    jint *hs = (*env)->GetIntArrayElements(env, handles, NULL);
    GEOSGeometry **parts = malloc(sizeof(GEOSGeometry *) * (n + 1)), *all;
    jobject result = NULL;
    start();
    for (i = 0; i < n; i++) {
        GEOSGeometry *g = lookup(hs[i]);
        if (g == NULL) break;
        parts[i] = GEOSGeom_clone_r(geos, g);
    }
    if (i < n) {
        while (i > 0) GEOSGeom_destroy_r(geos, parts[--i]);
        throwNew(env, "java/lang/IllegalArgumentException", "invalid polygon handle");
    } else {
        all = GEOSGeom_createCollection_r(geos, GEOS_GEOMETRYCOLLECTION, parts, n);
        result = toPackedPolygon(env, GEOSUnaryUnion_r(geos, all), 1);
        GEOSGeom_destroy_r(geos, all);
    }
    stop();
    free(parts);
    (*env)->ReleaseIntArrayElements(env, handles, hs, JNI_ABORT);
    return result;
}

/* GPC text: the number of contours; per contour its number of vertices, a hole flag when
 * hasHoleFlags, then x y pairs. */
JNIEXPORT jobject JNICALL
Java_anl_spatial_geometry_PackedPolygon_loadFromGPCFile0(JNIEnv *env, jobject self, jstring name,
                                                         jboolean hasHoleFlags, jint option)
{
    const char *fn = (*env)->GetStringUTFChars(env, name, NULL);
    FILE *f = fopen(fn, "r");
    GEOSGeometry *area = NULL;
    jobject result;
    int i, j, nc, n, hole, ok;
    (*env)->ReleaseStringUTFChars(env, name, fn);
    ok = f != NULL && fscanf(f, "%d", &nc) == 1;
    start();
    for (i = 0; ok && i < nc; i++) {
        double *xy;
        ok = fscanf(f, "%d", &n) == 1 && n >= 0 && (!hasHoleFlags || fscanf(f, "%d", &hole) == 1);
        if (!ok) break;
        xy = malloc(sizeof(double) * 2 * (n + 1));
        for (j = 0; ok && j < n; j++) ok = fscanf(f, "%lf %lf", &xy[2 * j], &xy[2 * j + 1]) == 2;
        if (ok) area = addRing(area, xy, n);
        free(xy);
    }
    if (f != NULL) fclose(f);
    if (!ok) {
        if (area != NULL) GEOSGeom_destroy_r(geos, area);
        stop();
        throwNew(env, "java/lang/IllegalArgumentException", "cannot read GPC file");
        return NULL;
    }
    if (area == NULL) area = GEOSGeom_createEmptyPolygon_r(geos);
    result = toPackedPolygon(env, area, 0);
    stop();
    return result;
}

/* libGeomUtils: the native half of anl.spatial.geometry.GeometryLibrary. */
#include <jni.h>

JNIEXPORT void JNICALL
Java_anl_spatial_geometry_GeometryLibrary_initializeGeomUtils(JNIEnv *env, jobject self)
{
}

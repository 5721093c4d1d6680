/* libANLUtils: the native half of anl.util.system (ANLUtilitiesLibrary, SystemCall,
 * SystemUtilities). */
#include <jni.h>
#include <stdlib.h>
#include <unistd.h>
#include <sys/wait.h>

JNIEXPORT void JNICALL
Java_anl_util_system_ANLUtilitiesLibrary_initializeANLUtils(JNIEnv *env, jobject self)
{
}

/* Runs the command through the shell and returns its exit status. */
JNIEXPORT jint JNICALL
Java_anl_util_system_SystemCall_system0(JNIEnv *env, jclass cls, jstring cmd)
{
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    int rc = system(c);
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    return rc != -1 && WIFEXITED(rc) ? WEXITSTATUS(rc) : rc;
}

JNIEXPORT jint JNICALL
Java_anl_util_system_SystemUtilities_getProcessID(JNIEnv *env, jclass cls)
{
    return (jint) getpid();
}

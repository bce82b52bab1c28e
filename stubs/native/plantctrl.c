// Stand-in for the plant controller's native library behind com.honeywell.comm.JNIRequest: real file
// IO on the path the caller gives.
/*
 * init                     logs "plantctrl init".
 * jniSetLibraryDebugLevel  keeps the java.util.logging level value; at FINE (500) or below each
 *                          read and write is logged to stdout.
 * jniReadFromFile          returns the whole file; throws java.io.IOException when it cannot be
 *                          read (no such file, a folder, ...).
 * jniWriteToFile           writes the buffer over the file; returns 1 on success, -1 when the file
 *                          cannot be written (its folder must exist, as on the controller).
 * Paths and buffers are taken for the lengths given, at most the arrays' lengths.
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_honeywell_comm_JNIRequest_##name

static int debugLevel = 800;

/* The path as a C string, or NULL after throwing. */
static char *path(JNIEnv *env, jbyteArray name, jint len)
{
  jsize n = name == NULL ? 0 : (*env)->GetArrayLength(env, name);
  if (len < n) n = len < 0 ? 0 : len;
  char *p = malloc(n + 1);
  if (p == NULL) return NULL;
  if (n > 0) (*env)->GetByteArrayRegion(env, name, 0, n, (jbyte *)p);
  p[n] = 0;
  return p;
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jobject self)
{
  printf("plantctrl init\n");
  fflush(stdout);
}

JNIEXPORT void JNICALL FN(jniSetLibraryDebugLevel)(JNIEnv *env, jobject self, jint level)
{
  debugLevel = level;
}

JNIEXPORT jbyteArray JNICALL FN(jniReadFromFile)(JNIEnv *env, jobject self, jbyteArray name, jint len)
{
  char *p = path(env, name, len);
  if (p == NULL) return NULL;
  FILE *f = fopen(p, "rb");
  char *data = NULL;
  long size = -1;
  if (f != NULL && fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0
      && (data = malloc(size + 1)) != NULL && (long)fread(data, 1, size, f) != size)
    size = -1;
  int err = errno;
  if (f != NULL) fclose(f);
  jbyteArray r = NULL;
  if (f == NULL || data == NULL || size < 0)
  {
    char msg[4200];
    snprintf(msg, sizeof msg, "%s: %s", p, strerror(err ? err : EIO));
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
  }
  else if ((r = (*env)->NewByteArray(env, size)) != NULL)
  {
    (*env)->SetByteArrayRegion(env, r, 0, size, (jbyte *)data);
    if (debugLevel <= 500) printf("plantctrl read %s %ld bytes\n", p, size), fflush(stdout);
  }
  free(data);
  free(p);
  return r;
}

JNIEXPORT jint JNICALL FN(jniWriteToFile)(JNIEnv *env, jobject self, jbyteArray name, jint len, jbyteArray buffer, jint bufferLen)
{
  char *p = path(env, name, len);
  if (p == NULL) return -1;
  jsize n = buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer);
  if (bufferLen < n) n = bufferLen < 0 ? 0 : bufferLen;
  jbyte *data = buffer == NULL ? NULL : (*env)->GetByteArrayElements(env, buffer, NULL);
  FILE *f = fopen(p, "wb");
  int ok = f != NULL && (n == 0 || fwrite(data, 1, n, f) == (size_t)n);
  if (f != NULL && fclose(f) != 0) ok = 0;
  if (data != NULL) (*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
  if (debugLevel <= 500 || !ok) printf("plantctrl write %s %d bytes%s\n", p, (int)n, ok ? "" : " failed"), fflush(stdout);
  free(p);
  return ok ? 1 : -1;
}

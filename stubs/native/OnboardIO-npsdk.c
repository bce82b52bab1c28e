// Stand-in for the controller's onboard IO native library behind OnboardIOPlatform: a simulated board.
/*
 * Codes as OnboardIOPlatform passes them: ioType 1 analog output, 2 binary output, 3 universal
 * input, 4 binary input, 5 binary input read as counter; index is 0-based (address - 1);
 * propType 1 watchdogRestore, 2 totRisingEdge, 3 pullup, 4 aiFilter.
 *
 * Environment:
 *   ONBOARDIO_SKU      SKU returned by getSKU0 (default "SIM-26", the 26-terminal board;
 *                      any SKU holding "14" gives the 14-terminal board).
 *   ONBOARDIO_SIM_DIR  simulation folder: inputs are read from $ONBOARDIO_SIM_DIR/inputs, and
 *                      every log line is also appended to $ONBOARDIO_SIM_DIR/board.log.
 *
 * inputs: one entry a line, "<ioType> <index> <raw>"; blank lines and lines starting with '#'
 * are skipped. The file is read again on every readValue0, so a run may change it at any time.
 *   3 = universal input: 12-bit ADC count 0..4095 (the driver's characteristic classes take this
 *       count); returned shifted left by 4, as the driver drops the low 4 bits. Last line wins.
 *   4 = binary input: 0 open, non-zero closed (returned as 1). Last line wins.
 *   5 = counter on binary input <index>: the pulses are the sum of all its lines, so a run adds
 *       pulses by appending a line or by raising the number. Each read returns the pulses added
 *       since the previous read (read and clear); if the sum went down, the file was started
 *       afresh and the whole new sum is returned.
 * No file or no entry: universal input reads as an unconnected terminal, 4095 (open) when its
 * pullup property is 1, else 0; binary input 0; counter 0 pulses.
 * Outputs (1, 2) read back the last value written (rounded to int), 0 before any write.
 *
 * Log lines (stdout and board.log, flushed each): init, cleanup, safetyTimeout <sec>,
 * safetyPosition <ioType> <index> <value>, notifyAlive, ledMode <mode> (0 off, 1 red, 2 blinking),
 * property <ioType> <index> <propType> <value>, write <ioType> <index> <value>.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_honeywell_onboardio_platform_OnboardIOPlatform_##name
#define MAX_TYPE 5
#define MAX_INDEX 32
#define MAX_PROP 4

static float outputs[MAX_TYPE + 1][MAX_INDEX];
static float props[MAX_TYPE + 1][MAX_INDEX][MAX_PROP + 1];
static long counterSeen[MAX_INDEX];

static void logLine(const char *fmt, ...)
{
  va_list ap;
  va_start(ap, fmt);
  vprintf(fmt, ap);
  va_end(ap);
  putchar('\n');
  fflush(stdout);

  const char *dir = getenv("ONBOARDIO_SIM_DIR");
  if (dir == NULL || *dir == 0) return;
  char path[4096];
  snprintf(path, sizeof path, "%s/board.log", dir);
  FILE *f = fopen(path, "a");
  if (f == NULL) return;
  va_start(ap, fmt);
  vfprintf(f, fmt, ap);
  va_end(ap);
  fputc('\n', f);
  fclose(f);
}

/* Throws IllegalArgumentException and returns 0 for an ioType or index off the board. */
static int checkTerminal(JNIEnv *env, int ioType, int index)
{
  if (ioType >= 1 && ioType <= MAX_TYPE && index >= 0 && index < MAX_INDEX) return 1;
  char msg[96];
  snprintf(msg, sizeof msg, "no terminal ioType=%d index=%d", ioType, index);
  (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), msg);
  return 0;
}

/* Reads the entries of one terminal from the inputs file: *last gets the last value, *sum the
 * sum of all of them. Returns the number of entries found. */
static int readInput(int ioType, int index, long *last, long *sum)
{
  const char *dir = getenv("ONBOARDIO_SIM_DIR");
  *last = 0;
  *sum = 0;
  if (dir == NULL || *dir == 0) return 0;
  char path[4096], line[256];
  snprintf(path, sizeof path, "%s/inputs", dir);
  FILE *f = fopen(path, "r");
  if (f == NULL) return 0;
  int found = 0, t, i;
  long v;
  while (fgets(line, sizeof line, f) != NULL) {
    if (line[0] == '#' || sscanf(line, "%d %d %ld", &t, &i, &v) != 3) continue;
    if (t == ioType && i == index) { *last = v; *sum += v; found++; }
  }
  fclose(f);
  return found;
}

JNIEXPORT jstring JNICALL FN(getSKU0)(JNIEnv *env, jobject self)
{
  const char *sku = getenv("ONBOARDIO_SKU");
  return (*env)->NewStringUTF(env, sku != NULL && *sku != 0 ? sku : "SIM-26");
}

JNIEXPORT jboolean JNICALL FN(init0)(JNIEnv *env, jobject self)
{
  logLine("init");
  return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(cleanup0)(JNIEnv *env, jobject self)
{
  logLine("cleanup");
}

JNIEXPORT void JNICALL FN(setProperty0)(JNIEnv *env, jobject self, jint ioType, jint index, jint propType, jfloat value)
{
  if (!checkTerminal(env, ioType, index)) return;
  if (propType < 1 || propType > MAX_PROP) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "unknown property type");
    return;
  }
  props[ioType][index][propType] = value;
  logLine("property %d %d %d %.7g", ioType, index, propType, value);
}

JNIEXPORT jint JNICALL FN(readValue0)(JNIEnv *env, jobject self, jint ioType, jint index)
{
  if (!checkTerminal(env, ioType, index)) return 0;
  long last, sum;
  int found = readInput(ioType, index, &last, &sum);
  switch (ioType) {
  case 3:
    if (!found) last = props[3][index][3] != 0 ? 4095 : 0;
    return (jint)((last < 0 ? 0 : last > 4095 ? 4095 : last) << 4);
  case 4:
    return last != 0;
  case 5: {
    long pulses = sum >= counterSeen[index] ? sum - counterSeen[index] : sum;
    counterSeen[index] = sum;
    return (jint)pulses;
  }
  default:
    return (jint)(outputs[ioType][index] + (outputs[ioType][index] < 0 ? -0.5f : 0.5f));
  }
}

JNIEXPORT void JNICALL FN(writeValue0)(JNIEnv *env, jobject self, jint ioType, jint index, jfloat value)
{
  if (!checkTerminal(env, ioType, index)) return;
  outputs[ioType][index] = value;
  logLine("write %d %d %.7g", ioType, index, value);
}

JNIEXPORT void JNICALL FN(setSafetyPositionTimeout0)(JNIEnv *env, jobject self, jint timeOutInSec)
{
  logLine("safetyTimeout %d", timeOutInSec);
}

JNIEXPORT void JNICALL FN(notifyAlive0)(JNIEnv *env, jobject self)
{
  logLine("notifyAlive");
}

JNIEXPORT void JNICALL FN(setSafetyPosition0)(JNIEnv *env, jobject self, jint ioType, jint index, jfloat value)
{
  if (!checkTerminal(env, ioType, index)) return;
  logLine("safetyPosition %d %d %.7g", ioType, index, value);
}

JNIEXPORT void JNICALL FN(setLedMode0)(JNIEnv *env, jobject self, jint mode)
{
  logLine("ledMode %d", mode);
}

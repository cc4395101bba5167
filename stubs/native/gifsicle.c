/*
 * Stand-in for libgifsicle.so, the native library behind com.lannetro.gifsicle.gifsicleZip (a build
 * of gifsicle's main() for JNI that is not available). It runs the machine's `gifsicle` binary with
 * the arguments it is given.
 *
 * runCommand(String[] args): runs `gifsicle args...` and waits for it. Returns gifsicle's exit code
 * (0 = done), 3 when Closegifsicle() stopped it, 1 when it could not be started. Progress goes to
 * gifsicleZip.progressupdate(stage, frames, frame): stage 0 (frame 0) when it starts and stage 3
 * (the last frame) when it has finished, where frames is the number of frames of the input GIF
 * (the first argument that names a GIF file). The binary reports nothing in between.
 * Closegifsicle(): stops the running gifsicle.
 */
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <errno.h>
#include <fcntl.h>

extern char **environ;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pid_t running = 0;
static int closed = 0;

/* Skips GIF data sub-blocks up to and including the terminator; 0 on a truncated file. */
static int skip_blocks(FILE *f) {
    int n;
    while ((n = fgetc(f)) > 0) {
        if (fseek(f, n, SEEK_CUR) != 0) return 0;
    }
    return n == 0;
}

/* Number of images in a GIF file, or -1 when the file is not a GIF. */
static int gif_frames(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    unsigned char head[13];
    int frames = -1;
    if (fread(head, 1, 13, f) == 13 && memcmp(head, "GIF8", 4) == 0) {
        frames = 0;
        if (head[10] & 0x80) fseek(f, 3L << ((head[10] & 7) + 1), SEEK_CUR);
        int c;
        while ((c = fgetc(f)) != EOF && c != 0x3B) {
            if (c == 0x21) {
                if (fgetc(f) == EOF || !skip_blocks(f)) break;
            } else if (c == 0x2C) {
                unsigned char desc[9];
                if (fread(desc, 1, 9, f) != 9) break;
                if (desc[8] & 0x80) fseek(f, 3L << ((desc[8] & 7) + 1), SEEK_CUR);
                if (fgetc(f) == EOF || !skip_blocks(f)) break;
                frames++;
            } else {
                break;
            }
        }
    }
    fclose(f);
    return frames;
}

/* Calls this.progressupdate(stage, frames, frame); returns 0 if it threw. */
static int progress(JNIEnv *env, jobject self, int stage, int frames, int frame) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, cls, "progressupdate", "(III)V");
    if (m == NULL) return 0;
    (*env)->CallVoidMethod(env, self, m, stage, frames, frame);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT jint JNICALL
Java_com_lannetro_gifsicle_gifsicleZip_runCommand(JNIEnv *env, jobject self, jobjectArray args) {
    jsize n = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 2, sizeof(char *));
    if (argv == NULL) return 1;
    argv[0] = strdup("gifsicle");
    int frames = -1;
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
        argv[i + 1] = strdup(c);
        if (s != NULL) {
            (*env)->ReleaseStringUTFChars(env, s, c);
            (*env)->DeleteLocalRef(env, s);
        }
        if (frames < 0 && argv[i + 1][0] != '\0') frames = gif_frames(argv[i + 1]);
    }
    if (frames < 0) frames = 0;

    int result = 1;
    if (progress(env, self, 0, frames, 0)) {
        posix_spawn_file_actions_t actions;
        posix_spawn_file_actions_init(&actions);
        posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
        /* the phone has no console: what gifsicle prints goes nowhere */
        posix_spawn_file_actions_addopen(&actions, 1, "/dev/null", O_WRONLY, 0);
        posix_spawn_file_actions_addopen(&actions, 2, "/dev/null", O_WRONLY, 0);
        pid_t pid;
        pthread_mutex_lock(&lock);
        closed = 0;
        int rc = posix_spawnp(&pid, "gifsicle", &actions, NULL, argv, environ);
        if (rc == 0) running = pid;
        pthread_mutex_unlock(&lock);
        posix_spawn_file_actions_destroy(&actions);
        if (rc == 0) {
            int status = 0;
            pid_t w;
            do {
                w = waitpid(pid, &status, 0);
            } while (w < 0 && errno == EINTR);
            pthread_mutex_lock(&lock);
            running = 0;
            int stopped = closed;
            pthread_mutex_unlock(&lock);
            if (w < 0) {
                result = 1;
            } else if (stopped || !WIFEXITED(status)) {
                result = 3;
            } else {
                result = WEXITSTATUS(status);
                if (result == 0) progress(env, self, 3, frames, frames > 0 ? frames - 1 : 0);
            }
        }
    }
    for (jsize i = 0; i <= n; i++) free(argv[i]);
    free(argv);
    return result;
}

JNIEXPORT void JNICALL
Java_com_lannetro_gifsicle_gifsicleZip_Closegifsicle(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    closed = 1;
    if (running > 0) kill(running, SIGTERM);
    pthread_mutex_unlock(&lock);
}

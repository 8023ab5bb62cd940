/*
 * Stand-in for the native engine library `stockfish_engine` that engine/JniHelper loads (the app's native
 * engine build is not to be had here). It implements JniHelper's two natives only and hands the work on to
 * Debian's stockfish (package `stockfish`, /usr/games/stockfish), run as a child process speaking UCI:
 * runEngineJNI starts it (once; again after "quit"), writeCommandJNI writes the text to it as given, and a
 * reader thread hands each line of its output to JniHelper.engineResult(String).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/wait.h>

extern char **environ;

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int to_engine = -1;

struct reader { jobject helper; FILE *out; pid_t pid; };

static void *read_lines(void *arg) {
    struct reader *r = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    jmethodID result = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r->helper),
                                           "engineResult", "(Ljava/lang/String;)V");
    char *line = NULL;
    size_t size = 0;
    ssize_t n;
    while ((n = getline(&line, &size, r->out)) > 0) {
        if (line[n - 1] == '\n') line[n - 1] = 0;
        jstring text = (*env)->NewStringUTF(env, line);
        (*env)->CallVoidMethod(env, r->helper, result, text);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, text);
    }
    free(line);
    fclose(r->out);
    waitpid(r->pid, NULL, 0);
    (*env)->DeleteGlobalRef(env, r->helper);
    free(r);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_welvavo_chessfimee_engine_JniHelper_runEngineJNI(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    int in[2], out[2];
    if (to_engine < 0 && pipe2(in, O_CLOEXEC) == 0) {
        if (pipe2(out, O_CLOEXEC) == 0) {
            posix_spawn_file_actions_t actions;
            posix_spawn_file_actions_init(&actions);
            posix_spawn_file_actions_adddup2(&actions, in[0], 0);
            posix_spawn_file_actions_adddup2(&actions, out[1], 1);
            char *argv[] = {"stockfish", NULL};
            pid_t pid;
            int failed = posix_spawn(&pid, "/usr/games/stockfish", &actions, NULL, argv, environ)
                    && posix_spawnp(&pid, "stockfish", &actions, NULL, argv, environ);
            posix_spawn_file_actions_destroy(&actions);
            close(in[0]);
            close(out[1]);
            if (failed) {
                close(in[1]);
                close(out[0]);
            } else {
                struct reader *r = malloc(sizeof *r);
                r->helper = (*env)->NewGlobalRef(env, thiz);
                r->out = fdopen(out[0], "r");
                r->pid = pid;
                (*env)->GetJavaVM(env, &vm);
                pthread_t thread;
                pthread_create(&thread, NULL, read_lines, r);
                pthread_detach(thread);
                to_engine = in[1];
            }
        } else {
            close(in[0]);
            close(in[1]);
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_welvavo_chessfimee_engine_JniHelper_writeCommandJNI(JNIEnv *env, jobject thiz,
                                                                                  jstring msg) {
    const char *text = (*env)->GetStringUTFChars(env, msg, NULL);
    pthread_mutex_lock(&lock);
    if (to_engine >= 0) {
        size_t length = strlen(text), done = 0;
        while (done < length) {
            ssize_t n = write(to_engine, text + done, length - done);
            if (n <= 0) break;
            done += n;
        }
        if (done < length || strncmp(text, "quit", 4) == 0) {
            /* The engine ends on quit (or on the end of its input); the next runEngineJNI starts a new one. */
            close(to_engine);
            to_engine = -1;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, msg, text);
}

/*
 * Stand-in for StorageTask of Firebase Storage (com.google.firebase:firebase-storage), which no
 * registry serves: a gms Task that copies one stream into one file. The copy runs on the main
 * thread once the caller has added its listeners; cancel() before then stops it.
 */
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class StorageTask<T> extends Task<T> {

    private final CancellationTokenSource mCancel = new CancellationTokenSource();
    private final TaskCompletionSource<T> mSource = new TaskCompletionSource<>(mCancel.getToken());
    private final Task<T> mTask = mSource.getTask();
    private final List<OnProgressListener<? super T>> mProgressListeners = new ArrayList<>();
    private final File mDestination;

    StorageTask(File destination) {
        mDestination = destination;
        new Handler(Looper.getMainLooper()).post(this::copy);
    }

    abstract InputStream open() throws IOException;

    abstract T snapshot(long bytes);

    private void copy() {
        if (mCancel.getToken().isCancellationRequested()) {
            return;
        }
        long bytes = 0;
        try (InputStream in = open()) {
            mDestination.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(mDestination)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; bytes += n) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            mSource.trySetException(e);
            return;
        }
        T snapshot = snapshot(bytes);
        // Progress listeners are called only once, with the final byte count, just before success,
        // and not at all on failure; Firebase calls them repeatedly as bytes move.
        for (OnProgressListener<? super T> listener : mProgressListeners) {
            listener.onProgress(snapshot);
        }
        mSource.trySetResult(snapshot);
    }

    /**
     * Because the copy ends in one main-thread step, a call after it has run always gets false,
     * while Firebase can cancel a transfer that is under way.
     */
    public boolean cancel() {
        if (mTask.isComplete()) {
            return false;
        }
        mCancel.cancel();
        return true;
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        mProgressListeners.add(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        mTask.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        mTask.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        mTask.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        mTask.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        mTask.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        mTask.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return mTask.getException();
    }

    @Override
    public T getResult() {
        return mTask.getResult();
    }

    @Override
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        return mTask.getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        return mTask.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return mTask.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return mTask.isSuccessful();
    }
}

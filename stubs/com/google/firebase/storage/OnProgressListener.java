/*
 * Stand-in for OnProgressListener of Firebase Storage (com.google.firebase:firebase-storage), which
 * no registry serves.
 */
package com.google.firebase.storage;

public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}

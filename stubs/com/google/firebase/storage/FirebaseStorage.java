/*
 * Stand-in for FirebaseStorage of Firebase Storage (com.google.firebase:firebase-storage), which no
 * registry serves. The bucket is the folder "storage" in the app's files: an object's path is its
 * file's path under that folder.
 */
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FirebaseStorage {

    private static FirebaseStorage sInstance;
    final Context mContext;
    final File mRoot;
    final List<FileDownloadTask> mDownloads = new ArrayList<>();

    private FirebaseStorage(Context context) {
        mContext = context;
        mRoot = new File(context.getFilesDir(), "storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}

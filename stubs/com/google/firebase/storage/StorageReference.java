/*
 * Stand-in for StorageReference of Firebase Storage (com.google.firebase:firebase-storage), which
 * no registry serves: a path in the local bucket of FirebaseStorage.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {

    private final FirebaseStorage mStorage;
    final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(mStorage, mPath.isEmpty() ? path : mPath + "/" + path);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(mStorage.mContext.getContentResolver(), uri, file());
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask(this, file(), destination);
        mStorage.mDownloads.add(task);
        return task;
    }

    /**
     * A file: URI of the stored object; fails when nothing is stored at this path.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.exists()) {
            return Tasks.forException(new FileNotFoundException(file.getPath()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    /**
     * The downloads of this path and the paths under it that have not finished.
     */
    public List<FileDownloadTask> getActiveDownloadTasks() {
        List<FileDownloadTask> tasks = new ArrayList<>();
        for (FileDownloadTask task : mStorage.mDownloads) {
            if (!task.isComplete() && task.mReference.mPath.startsWith(mPath)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    private File file() {
        return new File(mStorage.mRoot, mPath);
    }
}

/*
 * Stand-in for FileDownloadTask of Firebase Storage (com.google.firebase:firebase-storage), which
 * no registry serves: copies a stored object into a local file.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    final StorageReference mReference;
    private final File mObject;

    FileDownloadTask(StorageReference reference, File object, File destination) {
        super(destination);
        mReference = reference;
        mObject = object;
    }

    @Override
    InputStream open() throws IOException {
        return new FileInputStream(mObject);
    }

    @Override
    TaskSnapshot snapshot(long bytes) {
        return new TaskSnapshot(bytes);
    }

    public static class TaskSnapshot {

        private final long mBytes;

        TaskSnapshot(long bytes) {
            mBytes = bytes;
        }

        public long getBytesTransferred() {
            return mBytes;
        }

        /**
         * This stub returns the same value as getBytesTransferred; the library gives the object's
         * full size, even while bytes are still arriving.
         */
        public long getTotalByteCount() {
            return mBytes;
        }
    }
}

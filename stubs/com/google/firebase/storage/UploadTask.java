/*
 * Stand-in for UploadTask of Firebase Storage (com.google.firebase:firebase-storage), which no
 * registry serves: copies the content at a URI into the stored object.
 */
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private final ContentResolver mResolver;
    private final Uri mUri;

    UploadTask(ContentResolver resolver, Uri uri, File object) {
        super(object);
        mResolver = resolver;
        mUri = uri;
    }

    @Override
    InputStream open() throws IOException {
        return mResolver.openInputStream(mUri);
    }

    @Override
    TaskSnapshot snapshot(long bytes) {
        return new TaskSnapshot();
    }

    public static class TaskSnapshot {
    }
}

/*
 * Stand-in for ChessEngine of the chess engine open exchange support library
 * (com.kalab.chess.enginesupport), which no registry serves: one engine file that another app
 * offers through its content provider, as content://authority/filename.
 */
package com.kalab.chess.enginesupport;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChessEngine {

    private final String mName;
    private final String mFileName;
    private final String mAuthority;
    private final String mPackageName;

    ChessEngine(String name, String fileName, String authority, String packageName) {
        mName = name;
        mFileName = fileName;
        mAuthority = authority;
        mPackageName = packageName;
    }

    public String getName() {
        return mName;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Copies the engine file into destination, under its own file name, and makes it executable.
     */
    public File copyToFiles(ContentResolver contentResolver, File destination, Context context) throws IOException {
        File output = new File(destination, mFileName);
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(mAuthority).path(mFileName).build();
        try (InputStream in = contentResolver.openInputStream(uri); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        output.setExecutable(true);
        return output;
    }
}

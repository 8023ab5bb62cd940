/*
 * Downloads the two files the LcZero engine needs, the executable and its network file, from
 * Firebase Storage into an "engine" folder under the app's files directory. Both downloads start
 * together. Each success listener sets its own flag and checks the other's, so whichever finishes
 * second calls onDownloaded. A failure on either download calls onCanceled and deleteFiles. Only
 * the executable's download reports progress.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;
import android.util.Log;

import com.welvavo.chessfimee.api.Config;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class DownloadLCZeroEngine {

  public interface Callback {
    void onDownloaded();

    void onCanceled();
  }

  public interface Progress {
    void onProgress(int progress);
  }

  public DownloadLCZeroEngine(Context context) {
    this.context = context;
    // mkdir returns false when the folder already exists; that result is ignored, so later
    // instances reuse the folder.
    File internalDir = new File(context.getFilesDir(), "engine");
    internalDir.mkdir();
    localFileEngine = new File(internalDir, "lc0");
    localFileModel = new File(internalDir, LcZeroEngine.PB_FILE_NAME);
  }

  public void downloadEngineFiles(final Callback callback, final Progress progressCallback) {
    Log.i(TAG, "downloadEngineFiles: START DOWNLOADING");
    storageRef = FirebaseStorage.getInstance().getReference();
    // Resetting the flags here keeps values left true by an earlier run from letting the first
    // finished download report completion on its own.
    isEngineDownloaded = false;
    isModelDownloaded = false;
    final StorageReference engineRef = storageRef.child("lc_zero/lc0");
    final StorageReference modelRef = storageRef.child("lc_zero/" + LcZeroEngine.PB_FILE_NAME);
    engineRef
        .getFile(localFileEngine)
        .addOnSuccessListener(
            task -> {
              isEngineDownloaded = true;
              // The downloaded engine file gets its executable permission as soon as it arrives,
              // before completion can be reported.
              localFileEngine.setExecutable(true);
              if (isModelDownloaded) {
                if (callback != null) callback.onDownloaded();
                // The cached LcZero version is recorded by whichever download finishes second.
                Config.setCachedLcZeroVersion(Config.getLcZeroEngineOptions().getVersion());
              }
            })
        .addOnFailureListener(
            exception -> {
              // Either failure reports onCanceled to the caller and discards both files,
              // cancelling transfers still running.
              if (callback != null) callback.onCanceled();
              deleteFiles();
            })
        .addOnProgressListener(
            file -> {
              // Percent of the executable's bytes received, e.g. 2.5 MB of 10 MB gives 25.0, which
              // is truncated to the int 25 for the callback.
              double progress =
                  (100.0 * file.getBytesTransferred()) / file.getTotalByteCount();

              Log.i(TAG, "downloadEngineFiles: addOnProgressListener: " + progress);
              if (progressCallback != null) progressCallback.onProgress((int) progress);
            });

    modelRef
        .getFile(localFileModel)
        .addOnSuccessListener(
            taskSnapshot -> {
              Log.i(TAG, "downloadEngineFiles: MODEL DOWNLOADED");
              isModelDownloaded = true;
              if (isEngineDownloaded) {
                if (callback != null) callback.onDownloaded();
                Config.setCachedLcZeroVersion(Config.getLcZeroEngineOptions().getVersion());
              }
            })
        .addOnFailureListener(
            exception -> {
              if (callback != null) callback.onCanceled();
              deleteFiles();
            });
  }

  void deleteFiles() {
    try {
      if (storageRef != null) {
        // Running transfers are cancelled first; then whatever files exist are deleted, partial or
        // complete.
        for (FileDownloadTask task : storageRef.getActiveDownloadTasks()) {
          task.cancel();
        }
      }
      if (localFileEngine != null && localFileEngine.exists())
        localFileEngine.getAbsoluteFile().delete();
      if (localFileModel != null && localFileModel.exists())
        localFileModel.getAbsoluteFile().delete();
    } catch (Throwable t) {
      Log.e(TAG, "deleteFiles: ", t);
      FirebaseCrashlytics.getInstance().recordException(t);
    }
  }

  private StorageReference storageRef;
  final private File localFileEngine;
  final private File localFileModel;
  final private Context context;
  private static final String TAG = DownloadLCZeroEngine.class.getSimpleName();
  /**
   * Static flags, so all instances share them. downloadEngineFiles sets them back to false.
   */
  private static boolean isEngineDownloaded = false;
  private static boolean isModelDownloaded = false;
}

/*
 * Runs LCZero as an external engine where the copied file is a neural-network weights file from
 * the app assets, and the executable comes from the native library folder. copyEngineTo chooses
 * the weights by maiaLevel, which ExternalEngine.initProcess sets from the UCI Elo before copying.
 * Static helpers report whether the CPU is supported, judged by ARM architecture, and whether both
 * the lc0 file and the current weights file exist on disk.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvavo.chessfimee.api.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LcZeroEngine extends ExternalEngine {
	
	private static final String TAG = LcZeroEngine.class.getSimpleName();

	private static final boolean areFilesCopiedFromAssets = false;
	private static final String engineAbsolutePath = null;

	public static final int LC_ZERO_VERSION = 2;
    /**
     * Computed once at class load, so an unsupported CPU gets the "(not supported)" suffix for the
     * life of the process.
     */
    public static String NAME = String.format("LCZero%s", checkIsLcZeroSupported() ? "" : "(not supported)");
    public static String ID = "DEFAULT_LC_ZERO_ID";
    public static final String FILE_NAME = "lc0";// Executable file

    public static String PB_FILE_NAME = "lc0_model.pb.bin";

    private String maiaLevel = "0";

    public LcZeroEngine() {
        super(NAME, ID);
    }

    public void setMaiaLevel(String maiaLevel)
    {
        this.maiaLevel = maiaLevel;
    }

    @Override
    protected synchronized String copyEngineTo(File dir) throws IOException {
        // Without a supported CPU, nothing is copied and no path is returned.
        if (!checkIsLcZeroSupported()) {
            return null;
        }

        // Level "0" selects the default weights. Another level selects "<level>.pb", so "1100" gives
        // "models/1100.pb". PB_FILE_NAME is static, so the change also applies to
        // checkEngineDownloaded.
        if (!maiaLevel.equals("0"))
        {
            PB_FILE_NAME = maiaLevel + ".pb";
        }
        else
        {
            PB_FILE_NAME = "lc0_model.pb.bin";
        }

        String weightsSrcName = "models/" + PB_FILE_NAME;

        File file = new File(dir, PB_FILE_NAME);

        // The old copy is deleted because copyFile writes nothing when the target already exists.
        if (file.exists()) {
            file.delete();
        }

        copyFile(weightsSrcName, file);

        if (file.exists()) {
            // The cached version is recorded only after the copy really produced the file.
            Config.setCachedLcZeroVersion(LC_ZERO_VERSION);
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    private boolean copyFile(String engineSrcName, File file) throws IOException {
        // The asset is opened before the existence check, so a missing asset throws IOException
        // even when the target file exists.
        try (InputStream inputStream = mContext.getAssets().open(engineSrcName)) {
            if (file.exists()) {
                return false;
            }

            try (FileOutputStream fosC = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    fosC.write(buffer, 0, length);
                }
            }
        }

        // Marked executable after every fresh copy, including weights files.
        file.setExecutable(true);

        return true;
    }

    public static String getCpuArch() {
        CpuInfo.Arch arch = CpuInfo.getArch();
        Log.i("CPU", "getEngineFileName: " + arch);
        // ARM maps to "armeabi-v7a" and AARCH64 to "arm64-v8a"; any other architecture gives null,
        // which checkIsLcZeroSupported treats as unsupported.
        if (CpuInfo.Arch.ARM.equals(arch))
            return "armeabi-v7a";
        else if (CpuInfo.Arch.AARCH64.equals(arch))
            return "arm64-v8a";
        else
            return null;
    }

    public static boolean checkIsLcZeroSupported() {
        return !TextUtils.isEmpty(getCpuArch());
    }


    /**
     * The result depends on the current PB_FILE_NAME, so it checks whichever weights file the last
     * copyEngineTo selected.
     */
    public static boolean checkEngineDownloaded(Context context) {
        File dir = new File(context.getFilesDir(), "engine");
        dir.mkdir();
        File file = new File(dir, FILE_NAME);
        File pbf = new File(dir, LcZeroEngine.PB_FILE_NAME);
        return file.exists() && pbf.exists();
    }
}

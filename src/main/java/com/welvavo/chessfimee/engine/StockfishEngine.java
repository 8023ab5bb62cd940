/*
 * Supplies the Stockfish executable to ExternalEngine by copying the asset for the device's CPU
 * architecture into the engine folder once, then reusing that copy on later launches.
 */
package com.welvavo.chessfimee.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StockfishEngine extends ExternalEngine {

    public static String NAME = "Stockfish 10";
    public static String ID = "LOCAL_STOCKFISH_ID";
    private static final String FILE_NAME = "stockfish";

    public StockfishEngine() {
        super(NAME, ID);
    }

    @Override
    protected String copyEngineTo(File dir) throws IOException {
        // E.g. an ARM device gives "libs/armeabi/stockfish".
        String engineSrcName = "libs/" + getCpuArch() + "/" + FILE_NAME;
        File file = new File(dir, FILE_NAME);

        try (InputStream inputStream = mContext.getAssets().open(engineSrcName)) {
            // An existing copy is returned as-is; the asset is still opened first, so a missing
            // asset throws even then.
            if (file.exists()) {
                return file.getAbsolutePath();
            }

            try (FileOutputStream fosC = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    fosC.write(buffer, 0, length);
                }
            }
        }

        file.setExecutable(true);

        return file.getAbsolutePath();
    }

    private String getCpuArch() {
        CpuInfo.Arch arch = CpuInfo.getArch();

        // Any architecture other than MIPS or X86, including unknown ones, falls back to
        // "armeabi".
        if (arch == CpuInfo.Arch.ARM)
            return "armeabi";
        else if (arch == CpuInfo.Arch.MIPS)
            return "mips";
        else if (arch == CpuInfo.Arch.X86)
            return "x86";
        else
            return "armeabi";
    }
}

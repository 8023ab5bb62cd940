/*
 * Runs an engine provided by another installed app through the chess engine support library,
 * finding it among the installed engines by this instance's id and copying its executable into the
 * engine folder.
 */
package com.welvavo.chessfimee.engine;

import com.welvavo.chessfimee.utils.Utils;
import com.kalab.chess.enginesupport.ChessEngine;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OpenExchangeEngine extends ExternalEngine {

    public OpenExchangeEngine(String name, String id) {
        super(name, id);
    }

    @Override
    protected String copyEngineTo(File dir) throws IOException {
        ChessEngine engine = getChessEngine();
        if (engine == null) {
            // The IOException propagates through initProcess and is recorded by start.
            throw new IOException("Engine not found: " + getId());
        }
        return engine.copyToFiles(getContext().getContentResolver(), dir, mContext).getAbsolutePath();
    }

    private ChessEngine getChessEngine() {
        // The list is untyped, so each element is cast to Utils.LocalEngine; the first id match
        // wins.
        List engines = Utils.getInstalledEngines(getContext());
        for (int i = 0; i < engines.size(); i++) {
            Utils.LocalEngine engine = (Utils.LocalEngine) engines.get(i);
            if (engine.getId().equals(getId())) {
                return engine.getOpenExchangeEngine();
            }
        }
        return null;
    }
}

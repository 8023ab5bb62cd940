/*
 * Keeps one EngineWrapper at a time and builds a new one only when a different engine is asked
 * for. An id resolves to the built-in Stockfish or LcZero engine, or else to an installed external
 * engine that Utils lists under that id.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.utils.Utils;

import java.util.List;

public class EngineManager {

  public EngineManager(Context context) {
    mContext = context;
  }

  public EngineWrapper getWrapper() {
    if (mEngineWrapper == null) {
      mEngineWrapper = new EngineWrapper(new StockfishEngineLocal());
    }
    return mEngineWrapper;
  }

  public EngineWrapper getWrapper(String id) {
    // With no id, the current wrapper is reused whatever engine it holds; a Stockfish wrapper is
    // created only if none exists yet.
    if (id == null) return getWrapper();
    if (id.equals(Config.DEFAULT_MAIA_ID)) {
      // The Maia id runs on the LcZero engine, so switching between Maia and LcZero keeps the same
      // wrapper.
      id = LcZeroEngine.ID;
    }
    if (null == mEngineWrapper
        || null == mEngineWrapper.getEngine()
        || !id.equals(mEngineWrapper.getEngine().getId())) {
      mEngineWrapper = new EngineWrapper(getEngineById(id));
    }
    return mEngineWrapper;
  }

  private Engine getEngineById(String id) {

    if (id.equals(StockfishEngineLocal.ID)) {
      return new StockfishEngineLocal();
    }
    if (id.equals(LcZeroEngine.ID)) {
      return new LcZeroEngine();
    }

    List<Utils.LocalEngine> engineList = Utils.getInstalledEngines(mContext);
    for (int i = 0; i < engineList.size(); i++) {
      if (engineList.get(i).getId().equals(id)) {
        return new OpenExchangeEngine(engineList.get(i).getName(), id);
      }
    }

    // An id that matches no engine yields null, and that null is passed to the new wrapper as it
    // is.
    return null;
  }

  private final Context mContext;
  private EngineWrapper mEngineWrapper;
}

/*
 * Turns an EngineData into the UCI commands that start a search, and leaves the transport to
 * subclasses through writeLine. writeAnalysisData sets the position and analysis options, then
 * starts an endless search. writeGameData sets the position, then a playing strength or thread
 * count depending on the engine id, then a clock-based search. Each command is written in order,
 * with the position first and go last.
 */
package com.welvavo.chessfimee.engine;

import com.welvavo.chessfimee.utils.Utils;

public abstract class BaseEngine {
  void writeAnalysisData(EngineData engineData) throws Exception {
    writeLine("position fen " + engineData.getFen());
    writeLine("setoption name Threads value " + engineData.getThreads());
    writeLine("setoption name MultiPV value " + engineData.getMultipv());
    writeLine("setoption name Contempt value 0");
    writeLine("setoption name Analysis Contempt value Off");
    writeLine("setoption name UCI_AnalyseMode value true");
    writeLine("setoption name UCI_LimitStrength value false");
    writeLine("setoption name Slow Mover value 84");
    writeLine("go infinite");
  }

  void writeGameData(EngineData engineData) throws Exception {
    // A UCI Elo of 0 means no level was chosen. In that case the engine gets 1350 and WeakenEngine
    // true; any other value is sent as UCI_Elo with WeakenEngine false.
    boolean weakenEngine = engineData.getUciElo() == 0;
    int uci_elo = weakenEngine ? 1350 : engineData.getUciElo();
    writeLine("position fen " + engineData.getFen());

    if (StockfishEngineLocal.ID.equals(engineData.getId())) {
      writeLine("setoption name Slow Mover value 10");
      writeLine("setoption name UCI_AnalyseMode value false");
      writeLine("setoption name UCI_LimitStrength value true");
      writeLine("setoption name UCI_Elo value " + uci_elo);
      writeLine("setoption name WeakenEngine value " + weakenEngine);
    }

    if (LcZeroEngine.ID.equals(engineData.getId())) {
      // Leaves one core free when there are several, e.g. 8 cores gives 7 threads; a single core
      // still gets 1.
      writeLine(
          "setoption name Threads value "
              + (Utils.getNumberOfCores() > 1 ? Utils.getNumberOfCores() - 1 : 1));
    }

    // Clock times are capped at 60000 ms, and -1 also becomes 60000: e.g. 90000 gives 60000, -1
    // gives 60000, and 30000 is kept.
    int timew = Math.min(60000, engineData.getTimeW());
    int timeb = Math.min(60000, engineData.getTimeB());
    writeLine(
        "go wtime "
            + (-1 == timew ? 60000 : timew)
            + " btime "
            + (-1 == timeb ? 60000 : timeb)
            + " winc "
            + engineData.getIncr()
            + " binc "
            + engineData.getIncr());
  }

  abstract void writeLine(String line) throws Exception;
}

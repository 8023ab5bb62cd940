/*
 * Reads an engine's UCI output on a background thread that the constructor starts, and turns it
 * into PGNData items on a blocking queue that read takes from. Info lines with a pv become
 * Variations, grouped by MultiPV index. When an index repeats, the collected set is pushed as one
 * item and a new set begins. A bestmove line pushes the pending set and then the move as its own
 * item. destroy stops the thread.
 */
package com.welvavo.chessfimee.engine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;

public class EngineOutputParser {
  public EngineOutputParser(Engine engine) {
    mEngine = engine;
    mParserThread = makeParserThread();
    mParserThread.start();
  }

  /**
   * "b" makes every parsed score change sign, turning the engine's side-to-move scores into
   * White's point of view.
   */
  public void setInitialTurn(String initialTurn) {
    mInitialTurn = initialTurn;
  }

  /**
   * Drops what is queued and, if a search is running, its output up to its bestmove: a stopped
   * search's last lines are not the next position's.
   */
  public void skipStoppedSearch() {
    // If no search is running, nothing is skipped and only the queue is emptied. The parser thread
    // clears mSkipping once it reads the stopped search's bestmove.
    mSkipping = mSearching;
    mBuffer.clear();
  }

  public void destroy() {
    // Only the parser thread is interrupted; a thread blocked in read stays in take until an item
    // arrives or that thread is interrupted itself.
    mParserThread.interrupt();
  }

  public PGNData read() {
    if (mBuffer != null && mParserThread != null) {
      try {
        // Blocks until the parser pushes an item; an interrupt of the calling thread is caught and
        // yields null.
        return mBuffer.take();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  private Thread makeParserThread() {
    return new Thread(
        new Runnable() {
          @Override
          public void run() {
            ArrayList<PGNData.Variation> engineEvaluation = new ArrayList<>();

            while (!Thread.interrupted()) {
              try {
                String inputLine = mEngine.readLine();
                // A null line is skipped, so the loop keeps polling the engine until the thread is
                // interrupted.
                if (inputLine == null) {
                  continue;
                }
                // A search runs from its first info line to its bestmove.
                String bestmove = parseBestMove(inputLine);
                if (bestmove != null || inputLine.startsWith("info")) {
                  // An info line sets searching to true and a bestmove line sets it to false; any
                  // other line leaves it as it was.
                  mSearching = bestmove == null;
                }
                if (mSkipping) {
                  // Skipping ends with the bestmove line itself, which sets mSearching to false.
                  // That line and every line before it are dropped along with the partial set.
                  mSkipping = mSearching;
                  engineEvaluation.clear();
                  continue;
                }
                PGNData.Variation variation = parseVariation(inputLine);
                if (variation != null) { // read variations
                  boolean shouldAddVariation = true;
                  // With MultiPV 3, lines for indexes 1, 2 and 3 fill the set; the next line with
                  // index 1 pushes those three and starts a new set with itself.
                  for (int i = 0; i < engineEvaluation.size(); i++) {
                    if (engineEvaluation.get(i).multiPvIndex == variation.multiPvIndex) {
                      shouldAddVariation = false;
                      break;
                    }
                  }
                  if (shouldAddVariation) {
                    engineEvaluation.add(variation);
                  } else { // depth change
                    pushDataToBuffer(engineEvaluation);
                    engineEvaluation.clear();
                    engineEvaluation.add(variation);
                  }
                } else {
                  // On bestmove, the pending set is pushed first and the move follows as a
                  // separate item. Nothing is pushed for "(none)" or when no variations have been
                  // collected. The set ends with its search.
                  if (bestmove != null && !bestmove.contains("none")) {
                    if (engineEvaluation.size() > 0) {
                      pushDataToBuffer(engineEvaluation);
                      pushBestMoveToBuffer(bestmove);
                    }
                  }
                  if (bestmove != null) {
                    engineEvaluation.clear();
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        });
  }

  private PGNData.Variation parseVariation(String engineOutput) {
    PGNData.Variation currentVariation = null;
    int mPvIndex = engineOutput.indexOf("info");
    int pvIndex = engineOutput.indexOf("pv");
    // Plain substring search, so any line containing "info" and "pv" is parsed; "multipv" alone
    // satisfies the "pv" check.
    if (mPvIndex >= 0 && pvIndex >= 0) {
      currentVariation = new PGNData.Variation();

      String lineArray[] = engineOutput.split(" ");

      for (int i = 0; i < lineArray.length; i++) {
        if (lineArray[i].equals("score")) {
          // The word after "score" is its type ("cp" or "mate") and the next one its value, e.g.
          // "score cp 150" calls normalizedScore("cp", "150").
          currentVariation.score = normalizedScore(lineArray[i + 1], lineArray[i + 2]);
        } else if (lineArray[i].equals("depth")) {
          currentVariation.depth = Integer.parseInt(lineArray[i + 1]);
        } else if (lineArray[i].equals("nps")) {
          currentVariation.nps = Integer.parseInt(lineArray[i + 1]);
        } else if (lineArray[i].equals("multipv")) {
          currentVariation.multiPvIndex = Integer.parseInt(lineArray[i + 1]);
        } else if (lineArray[i].equals("pv")) {
          // Every token after "pv" is taken as a move.
          currentVariation.moves.addAll(
              Arrays.asList(Arrays.copyOfRange(lineArray, i + 1, lineArray.length)));
        }
      }
    }
    return currentVariation;
  }

  private String normalizedScore(String type, String scoreToNormalize) {
    int score;
    try {
      score = Integer.parseInt(scoreToNormalize);
      if (mInitialTurn.equals("b")) score *= -1;
    } catch (Exception e) {
      return scoreToNormalize;
    }
    if (type.equals("mate")) return "#" + score;

    DecimalFormat df = new DecimalFormat("#.##");
    // Converts centipawns to pawns with at most two decimals: e.g. cp 1234 gives "12.34", and cp
    // -150 with black to move becomes 150, giving "1.5". Mate 3 with black to move gives "#-3". A
    // value that is not an integer is returned as it stands.
    return df.format(score / (double) 100);
  }

  private String parseBestMove(String inputLine) {
    int index = inputLine.indexOf("bestmove");
    // Takes the word after "bestmove", e.g. "bestmove e2e4 ponder e7e5" gives "e2e4"; the ponder
    // move is ignored.
    if (index >= 0) return inputLine.split(" ")[1];
    return null;
  }

  private void pushBestMoveToBuffer(String bestmove) {
    PGNData pgnData = new PGNData();
    pgnData.engine = mEngine.getName();
    pgnData.bestMove = bestmove;
    try {
      mBuffer.put(pgnData);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void pushDataToBuffer(ArrayList<PGNData.Variation> variations) {
    PGNData pgnData = new PGNData();
    pgnData.variations = new ArrayList<>(variations);
    // The item's depth is taken from the last variation added to the set.
    pgnData.depth = variations.get(variations.size() - 1).depth;
    pgnData.engine = mEngine.getName();
    try {
      mBuffer.put(pgnData);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private final LinkedBlockingDeque<PGNData> mBuffer = new LinkedBlockingDeque<>();
  private final Engine mEngine;
  private final Thread mParserThread;
  private volatile String mInitialTurn;
  /**
   * Written by the parser thread and read by skipStoppedSearch on a caller's thread, hence
   * volatile.
   */
  private volatile boolean mSearching;
  private volatile boolean mSkipping;
  private static final String TAG = "EngineParser";
}

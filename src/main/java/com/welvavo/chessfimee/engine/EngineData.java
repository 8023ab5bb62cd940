/*
 * Holds the inputs for one engine search, and the constructor used decides the mode. The
 * four-argument form makes an analysis request with thread and MultiPV counts. The seven-argument
 * form makes a game request with a level, clock times and an increment. Fields the chosen form
 * does not set keep their defaults of 0 or null, and isAnalysis tells the two forms apart.
 */
package com.welvavo.chessfimee.engine;

public class EngineData {
  public EngineData(
      String fen,
      int threads,
      int multipv,
      String id) {
    mFen = fen;
    mThreads = threads;
    mMultipv = multipv;
    mAnalysis = true;
    mId = id;
  }

  public EngineData(
      String fen, int level, String style, int timew, int timeb, int incr, String id) {
    mFen = fen;
    mStyle = style;
    // The level argument is stored as the UCI Elo that BaseEngine reads through getUciElo; 0 there
    // makes BaseEngine request a weakened engine.
    mUciElo = level;
    mTimew = timew;
    mTimeb = timeb;
    mIncr = incr;
    mAnalysis = false;
    mId = id;
  }

  public String getFen() {
    return mFen;
  }

  public int getLevel() {
    return mLevel;
  }

  public int getThreads() {
    return mThreads;
  }

  public boolean isAnalysis() {
    return mAnalysis;
  }

  public int getMultipv() {
    return mMultipv;
  }

  public int getTimeW() {
    return mTimew;
  }

  public int getTimeB() {
    return mTimeb;
  }

  public int getIncr() {
    return mIncr;
  }

  public String getStyle() {
    return mStyle;
  }

  public int getUciElo() {
    return mUciElo;
  }

  public String getId() {
    return mId;
  }

  private final String mFen;
  private String mStyle;
  private int mUciElo;
  private int mLevel;
  private int mThreads;
  private int mMultipv;
  private int mTimew;
  private int mTimeb;
  private int mIncr;
  private final boolean mAnalysis;
  private final String mId;
}

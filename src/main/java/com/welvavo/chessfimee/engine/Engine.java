/*
 * Contract for a chess engine that is started, given search data, read line by line and stopped.
 */
package com.welvavo.chessfimee.engine;

public interface Engine {
  void start();

  String readLine();

  void stop();

  void setEngineData(EngineData engineData);

  String getName();

  String getId();

  boolean isLocal();
}

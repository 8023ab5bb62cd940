/*
 * Callback for a scan outcome: a FEN and its id on success, or a message and status on failure.
 */
package com.welvavo.chessfimee.chesscamera;

public interface FenReciever {
    String getSource();

    void sendSuccess(String fen, String fid);

    void sendFail(String desc, int status);
}

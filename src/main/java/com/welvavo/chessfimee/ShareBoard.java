/*
 * Lists the share and copy actions for a board: images, PGN, FEN or video.
 */
package com.welvavo.chessfimee;

public enum ShareBoard {
  SHARE_IMAGES,
  SHARE_IMAGE,
  SHARE_PGN,
  SHARE_FEN,
  SHARE_VIDEO,
  COPY_FEN,
  COPY_PGN,
}

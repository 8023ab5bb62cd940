/*
 * Maps the JVM's os.arch property to one of four processor families, or null for an unrecognized
 * one.
 */
package com.welvavo.chessfimee.engine;

class CpuInfo {
  enum Arch {
    ARM,
    MIPS,
    X86,
    AARCH64
  }

  public static Arch getArch() {
    String arch = System.getProperty("os.arch").toUpperCase();
    // Apart from "AARCH64", only the first three letters are compared, so "ARMV7L" gives ARM and
    // "I686" gives X86.
    String arch3 = arch.substring(0, 3);
    if (arch.equals("AARCH64")) return Arch.AARCH64;
    switch (arch3) {
      case "ARM":
        return Arch.ARM;
      case "MIP":
        return Arch.MIPS;
      case "X86":
      case "I68":
        return Arch.X86;
    }

    return null;
  }
}

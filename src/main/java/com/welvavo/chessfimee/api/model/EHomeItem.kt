/*
 * A fixed set of nine item kinds with lowercase constant names, such as pdf_scan.
 */
package com.welvavo.chessfimee.api.model

enum class EHomeItem{
    profile,
    analyze,
    play,
    scan,
    pdf_scan,
    live,
    clock,
    support,
    subscriptions
}

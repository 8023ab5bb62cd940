/*
 * Pairs an error flag and an optional message with an optional parsed ScanResponse.
 */
package com.welvavo.chessfimee.api.model

data class ScanResponseHandler(val hasError: Boolean, val errorMessage: String?, val scanResponse: ScanResponse?)

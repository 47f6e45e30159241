package com.belsaria.classmanager.ui.screens

/**
 * The serial of the [index]th certificate of a batch: the number that ends [serial] advanced by
 * [index], keeping its width ("TC-009", 2 gives "TC-011"); a serial with no number at its end stays
 * the same.
 */
fun getIncrementedTcSerial(serial: String, index: Int): String {
    val digits = serial.takeLastWhile { it.isDigit() }
    if (digits.isEmpty()) return serial
    // BigInteger adds to a digit run of any length without overflow; a carry past the width makes
    // it longer: "TC-99" with 1 gives "TC-100".
    return serial.dropLast(digits.length) + (digits.toBigInteger() + index.toBigInteger()).toString().padStart(digits.length, '0')
}

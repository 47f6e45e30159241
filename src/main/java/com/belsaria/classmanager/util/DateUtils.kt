package com.belsaria.classmanager.util

import java.time.format.DateTimeFormatter
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toKotlinLocalDate

/** Today in the system time zone. */
fun getCurrentDate(): LocalDate = java.time.LocalDate.now().toKotlinLocalDate()

/**
 * Without this name, the JVM getter would clash with the function getCurrentDate().
 */
@get:JvmName("currentDate")
val currentDate: LocalDate get() = getCurrentDate()

/** Today as "dd/MM/yyyy", the form test dates and certificate issue dates are typed and parsed in. */
fun getCurrentDateString(): String = java.time.LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))

/** Now as "yyyy-MM-dd HH:mm:ss", which sorts as text in time order (activity log, records). */
fun getCurrentDateTimeString(): String =
    java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

/**
 * Milliseconds since the epoch. Unlike the string helpers here, it does not depend on the time
 * zone.
 */
fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

/** This month as "yyyy-MM", the key of the monthly roll history. */
fun getCurrentMonthYear(): String = java.time.YearMonth.now().toString()

/*
 * Number extensions give float points: 10.mm is 28.3465, and pt passes through unchanged.
 */
package com.belsaria.classmanager.pdf.dsl

val Number.mm: Float get() = this.toFloat() * 2.83465f
val Number.pt: Float get() = this.toFloat()

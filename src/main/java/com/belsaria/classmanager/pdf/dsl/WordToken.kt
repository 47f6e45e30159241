/*
 * Holds one piece of text with a flag marking it as bold.
 */
package com.belsaria.classmanager.pdf.dsl

data class WordToken(val text: String, val isBold: Boolean)

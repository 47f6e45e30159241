/*
 * Three horizontal alignment choices for text: left, centre, right.
 */
package com.belsaria.classmanager.pdf.dsl

enum class TextAlign { LEFT, CENTER, RIGHT }

/*
 * Defines four fixed subject action values for Excel import code.
 */
package com.belsaria.classmanager.data.excel

enum class SubjectAction { MATCHED, AUTO_ADD, MANUAL_MAP, SKIP }

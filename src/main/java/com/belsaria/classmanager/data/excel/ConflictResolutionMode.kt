/*
 * Names the two ways to settle a clash between Excel data and existing database data.
 */
package com.belsaria.classmanager.data.excel

enum class ConflictResolutionMode { OVERWRITE_EXCEL, KEEP_EXISTING_DB }

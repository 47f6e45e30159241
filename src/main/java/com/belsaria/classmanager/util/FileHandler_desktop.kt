/*
 * Returns a new DesktopFileHandler as the FileHandler on each call.
 */
package com.belsaria.classmanager.util

fun getFileHandler(): FileHandler = DesktopFileHandler()

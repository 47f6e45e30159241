/*
 * Plain enum of three restore kinds, with no fields or methods.
 */
package com.belsaria.classmanager.ui.screens

enum class RestoreType { None, Normal, Encrypted }

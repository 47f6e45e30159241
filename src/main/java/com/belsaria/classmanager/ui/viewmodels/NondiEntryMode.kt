/*
 * Declares two entry modes, SELECT and TYPE, with no behaviour attached.
 */
package com.belsaria.classmanager.ui.viewmodels

enum class NondiEntryMode {
    SELECT,
    TYPE,
}

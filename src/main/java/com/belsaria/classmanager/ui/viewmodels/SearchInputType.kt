/*
 * Kinds of input a search criterion asks for: text, one date, or two dates.
 */
package com.belsaria.classmanager.ui.viewmodels

enum class SearchInputType {
    TEXT, DATE, DATE_RANGE
}

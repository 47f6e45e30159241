package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.ClassItem

import kotlin.comparisons.compareValues

/**
 * Comparator for sorting classes by grade level.
 */
class HomeScreenHomeScreenLambdaInlinedSortedByClosure14x1<T> : Comparator<T> {
    /**
     * Throws ClassCastException if either item is not a ClassItem; a null grade sorts before any
     * value.
     */
    override fun compare(a: T, b: T): Int {
        // Lower grades first
        return compareValues((a as ClassItem).grade, (b as ClassItem).grade)
    }
}

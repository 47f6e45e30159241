package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Subject

/**
 * A [Comparator] that orders [Subject] instances according to a standard core order based on their name.
 * If a subject matches a core name, its priority is further adjusted by class index, day index, and period.
 *
 * @param standardCoreOrder The standard order of core subjects.
 * @param classIdx The current class index.
 * @param dayIdx The current day index.
 * @param period The current period.
 */
class TimetableRepositoryGenerateMultiClassTimetablesLambdaInlinedSortedByClosure2x0x1<T>(
    private val standardCoreOrder: List<String>,
    private val classIdx: Int,
    private val dayIdx: Int,
    private val period: Int
) : Comparator<T> {
    /**
     * Casts both arguments to Subject, so a non-Subject argument throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int {
        val s = a as Subject
        // Uses the first core name contained in the subject name. An empty list gives -1, so the
        // modulo never divides by zero.
        val coreRankA = standardCoreOrder.indexOfFirst { s.name.contains(it) }
        // Rotates the core order by one shared offset, e.g. size 4, rank 1, classIdx 1, dayIdx 0,
        // period 2 gives (1+2+0+2)%4 = 1. Non-core subjects get 99 and sort after core ones.
        val orderA = if (coreRankA >= 0) {
            (coreRankA + classIdx * 2 + dayIdx + period) % standardCoreOrder.size
        } else 99

        val s2 = b as Subject
        // Matching is by substring, so a name that contains several core names takes the one
        // listed earliest in standardCoreOrder, not the one appearing first in the name.
        val coreRankB = standardCoreOrder.indexOfFirst { s2.name.contains(it) }
        // Same formula as for a, so both sides share one offset and distinct core ranks stay
        // distinct after the modulo.
        val orderB = if (coreRankB >= 0) {
            (coreRankB + classIdx * 2 + dayIdx + period) % standardCoreOrder.size
        } else 99

        // All non-core subjects tie at 99, as do subjects matching the same core name, so compare
        // returns 0 for them and their relative order is left to the sort.
        return compareValues(orderA, orderB)
    }
}

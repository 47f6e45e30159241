/*
 * Turns an (index, log) key function into an index-only one by fetching the log from the captured
 * list.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.ActivityLog

class RecentActivitiesScreenActivityTimelineLambdaInlinedItemsIndexedDefaultClosure0x0x1(
    private val key: (index: Int, item: ActivityLog) -> Any,
    private val items: List<ActivityLog>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

/*
 * Maps each index of the captured log list to a null content type.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.ActivityLog

class RecentActivitiesScreenActivityTimelineLambdaInlinedItemsIndexedDefaultClosure0x0x2(
    private val items: List<ActivityLog>
) : (Int) -> Any? {
    // Items have no content type.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here.
        items[index]
        return null
    }
}

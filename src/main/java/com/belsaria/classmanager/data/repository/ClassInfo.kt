/*
 * Bundles a class with its timetable configuration and subject list into a single value.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.TimetableConfig

data class ClassInfo(
    val cls: Class,
    val cfg: TimetableConfig,
    val subjs: List<Subject>
)

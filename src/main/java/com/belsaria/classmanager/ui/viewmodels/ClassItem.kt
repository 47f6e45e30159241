/*
 * Holds one class's summary values; classTeacherName defaults to null.
 */
package com.belsaria.classmanager.ui.viewmodels

data class ClassItem(
    val id: Long,
    val name: String,
    val grade: Int,
    val studentCount: Int,
    val year: String,
    val classTeacherName: String? = null
)

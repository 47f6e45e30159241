/*
 * Pairs one student with a class name for one identity card.
 */
package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.Student

/**
 * IdCardSheetElement keeps these in its cards list.
 */
data class IdCardItem(
    val student: Student,
    val className: String
)

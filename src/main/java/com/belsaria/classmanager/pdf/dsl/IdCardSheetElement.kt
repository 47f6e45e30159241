package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.School

/** A sheet of student identity cards for a school. */
data class IdCardSheetElement(
    val cards: List<IdCardItem>,
    val school: School,
    val isMarathi: Boolean = true
) : DocumentElement()

package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.Subject

/**
 * Row of the Excel-to-class subject match table; matchedClassSubject, isMissingInClass, action and
 * selectedSubjectId are var so the match can be changed after creation.
 */
data class SubjectMapping(
    val excelSubjectName: String,
    var matchedClassSubject: Subject? = null,
    val isAutoMatched: Boolean = false,
    // true when this Excel subject has no counterpart in the class's subject list.
    var isMissingInClass: Boolean = false,
    // How this Excel subject is to be handled on import.
    var action: SubjectAction = SubjectAction.MATCHED,
    // Id of the existing class subject this Excel subject was matched to, if any.
    var selectedSubjectId: Long? = null
)

/*
 * Builds a short display fragment for one subject's grace allocation: the subject name, a colon,
 * then the marks after a plus sign.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.SubjectGraceAllocation

/**
 * Formats one subject grace allocation as "Subject: +marks".
 */
internal object GradeCardScreenGradeCardScreenSubjDetailsClosure12x1x2x1x1x2x1 :
    (SubjectGraceAllocation) -> CharSequence {

    /**
     * The marks are appended with string concatenation, so subject "Maths" with 5 grace marks
     * gives "Maths: +5".
     */
    override fun invoke(allocation: SubjectGraceAllocation): CharSequence =
        allocation.subjectName + ": +" + allocation.graceMarks
}

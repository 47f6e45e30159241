/*
 * Lists the two grade card kinds: CCE progress card and annual grade card.
 */
package com.belsaria.classmanager.ui.viewmodels

enum class GradeCardMode {
    CCE_PROGRESS_CARD,
    ANNUAL_GRADE_CARD
}

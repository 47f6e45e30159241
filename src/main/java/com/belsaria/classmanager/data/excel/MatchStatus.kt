/*
 * Four outcomes for matching spreadsheet rows: automatic, needs review, or present on only one
 * side.
 */
package com.belsaria.classmanager.data.excel

enum class MatchStatus {
    AUTO_MATCHED,
    NEEDS_REVIEW,
    EXTRA_IN_EXCEL,
    MISSING_IN_EXCEL
}

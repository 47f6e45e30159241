/*
 * Holds one immutable snapshot of a multi-step CCE workbook import: the file's name and raw bytes,
 * its parsed header and student rows, how rows matched students and subjects, the conflict mode
 * and target class and school, and loading, progress, error and success fields for the screen.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceWorkbookHeaderInfo
import com.belsaria.classmanager.data.excel.ConflictResolutionMode
import com.belsaria.classmanager.data.excel.ExcelStudentRow
import com.belsaria.classmanager.data.excel.NamePattern
import com.belsaria.classmanager.data.excel.StudentMatchResult
import com.belsaria.classmanager.data.excel.SubjectMapping
import com.belsaria.classmanager.data.model.Subject

/**
 * Because fileBytes is a ByteArray, the generated equals and hashCode compare it by reference, not
 * by content; currentStep starts at 1.
 */
data class CceImportUiState(
    val currentStep: Int = 1,
    val fileName: String = "",
    val fileBytes: ByteArray = ByteArray(0),
    val headerInfo: CceWorkbookHeaderInfo? = null,
    val namePattern: NamePattern = NamePattern.SURNAME_FIRST,
    val parsedStudents: List<ExcelStudentRow> = emptyList(),
    val matchResults: List<StudentMatchResult> = emptyList(),
    val subjectMappings: List<SubjectMapping> = emptyList(),
    val conflictMode: ConflictResolutionMode = ConflictResolutionMode.OVERWRITE_EXCEL,
    val classId: Long = 0L,
    val schoolId: Long = 0L,
    val isNewSchoolMode: Boolean = false,
    val isNewClassMode: Boolean = false,
    val isLoading: Boolean = false,
    val progressMessage: String = "",
    val errorMessage: String? = null,
    val classSubjects: List<Subject> = emptyList(),
    val isSuccess: Boolean = false,
    val successSummary: String = ""
)

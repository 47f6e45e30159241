/*
 * Builds one class's CCE report for the selected semester, holds it in StateFlows for the UI, and
 * derives an Excel export and summary statistics from it. Creating the view model starts a load at
 * once; later keys accepted by onSemesterChange reach a collector on selectedSemesterKey. Each
 * load cancels the previous one, builds the report on Dispatchers.Default, and publishes either
 * the report or an error message, with the loading flags cleared at the end. Export and statistics
 * read whatever report was last published, and export reports its progress through exportState and
 * validationErrors.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.CceReportData
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.util.CceExportEvaluation
import com.belsaria.classmanager.util.CceReportExportData
import com.belsaria.classmanager.util.CceStudentExportReport
import com.belsaria.classmanager.util.CceSubjectExportPerformance
import com.belsaria.classmanager.util.CceToolExportEvaluation
import com.belsaria.classmanager.util.ExcelExportUtils
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.TestEvaluationConstants
import com.belsaria.classmanager.util.getPreferencesManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop

/**
 * The repositories and classId are not read by the methods shown here; the report-building closure
 * and the semester collector receive this view model and can reach them through it, which is why
 * they are internal.
 */
class CceViewModel(
    internal val schoolRepository: SchoolRepository,
    internal val classRepository: ClassRepository,
    internal val studentRepository: StudentRepository,
    internal val testRepository: TestRepository,
    internal val testMarksRepository: TestMarksRepository,
    internal val subjectRepository: SubjectRepository,
    internal val classId: Long
) : ViewModel() {

    internal val preferencesManager: PreferencesManager = getPreferencesManager()

    private val SEMESTER_KEY_SEMESTER_1: String = "SEMESTER_1"

    /**
     * Serves both as the option list published by semesterOptionKeys and as the whitelist that
     * onSemesterChange checks keys against.
     */
    private val CCE_SEMESTER_KEYS_ORDERED: List<String> = listOf(
        "SEMESTER_1",
        "SEMESTER_2"
    )

    /**
     * Starts at SEMESTER_1, so the load started in init uses the first semester.
     */
    private val _selectedSemesterKey = MutableStateFlow(SEMESTER_KEY_SEMESTER_1)
    val selectedSemesterKey: StateFlow<String> = _selectedSemesterKey.asStateFlow()
    /**
     * Nothing writes this flow after construction, so collectors always see the same two keys.
     */
    val semesterOptionKeys: StateFlow<List<String>> = MutableStateFlow(CCE_SEMESTER_KEYS_ORDERED) // Constant list

    private val _reportData = MutableStateFlow<CceReportData?>(null)
    val reportData: StateFlow<CceReportData?> = _reportData.asStateFlow()

    /**
     * Holds the running load so that the next call can cancel it before starting another.
     */
    private var loadJob: Job? = null

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Internal rather than private, so code outside this class can advance the step; the load in
     * this file sets FETCHING_STUDENTS at its start and resets the step to null at its end.
     */
    internal val _loadingStep = MutableStateFlow<CceLoadingStep?>(null)
    val loadingStep: StateFlow<CceLoadingStep?> = _loadingStep.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // Export functionality
    private val _exportState = MutableStateFlow<ExportState>(ExportState.Idle)
    val exportState: StateFlow<ExportState> = _exportState.asStateFlow()
    
    // Validation state
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Keys are "school", "class", "students" and "subjects"; each validation replaces the whole
     * map, so a passing check leaves it empty.
     */
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    enum class CceLoadingStep {
        FETCHING_STUDENTS,
        FETCHING_MARKS,
        PREPARING_TABLE
    }
    
    sealed class ExportState {
        object Idle : ExportState()
        object Loading : ExportState()
        data class Success(val fileName: String) : ExportState()
        data class Error(val message: String) : ExportState()
    }

    init {
        // The first load runs with the default semester before any change is observed.
        loadCceReportDataInternal()

        // Observe semester key changes after the initial value
        viewModelScope.launch {
            // drop(1) skips the value a StateFlow replays to a new collector, so only later
            // semester changes reach CceViewModelClosure1x1 and the initial load is not repeated
            // by this path.
            _selectedSemesterKey
                .drop(1)
                .collect(CceViewModelClosure1x1<String>(this@CceViewModel))
        }
    }

    fun onSemesterChange(selectedKey: String) {
        // Keys outside the list are ignored silently. Setting the key it already holds emits
        // nothing, because StateFlow drops equal values.
        if (CCE_SEMESTER_KEYS_ORDERED.contains(selectedKey)) {
            _selectedSemesterKey.value = selectedKey
        }
    }

    fun loadReportData() {
        // Public entry for a retry; like every load it cancels any load still running.
        loadCceReportDataInternal()
    }

    /**
     * A test with more than 10 max marks always counts as a written exam and never as an oral
     * exam. For example, an evalTool of TOOL_ORAL_EXAM with 20 max marks returns false for
     * TOOL_ORAL_EXAM but true for TOOL_WRITTEN_EXAM. Other targets need an exact tool match, or
     * activity or practical-annual for a practical exam.
     */
    internal fun isSummativeToolMatch(test: Test, targetToolKey: String): Boolean {
        if (test.maxMarks > 10.0) {
            return when (targetToolKey) {
                "TOOL_WRITTEN_EXAM" -> true
                "TOOL_ORAL_EXAM" -> false
                else -> if (test.evalTool == targetToolKey) true else when (targetToolKey) {
                    "TOOL_PRACTICAL_EXAM" -> test.evalTool == "TOOL_ACTIVITY" || test.evalTool == "TOOL_PRACTICAL_ANNUAL"
                    else -> false
                }
            }
        }
        // With at most 10 marks, a test also fills a summative slot from its formative
        // counterpart. For example, TOOL_ORAL_WORK with 10 marks matches TOOL_ORAL_EXAM.
        if (test.evalTool == targetToolKey) return true
        return when (targetToolKey) {
            "TOOL_PRACTICAL_EXAM" -> test.evalTool == "TOOL_ACTIVITY" || test.evalTool == "TOOL_PRACTICAL_ANNUAL"
            "TOOL_WRITTEN_EXAM" -> test.evalTool == "TOOL_WRITTEN_TEST"
            "TOOL_ORAL_EXAM" -> test.evalTool == "TOOL_ORAL_WORK"
            else -> false
        }
    }

    /**
     * Mirror of the summative mapping without any marks threshold: an exact match, or a summative
     * tool counted under its formative counterpart. For example, TOOL_PRACTICAL_EXAM matches
     * TOOL_ACTIVITY.
     */
    internal fun isFormativeToolMatch(test: Test, targetToolKey: String): Boolean {
        if (test.evalTool == targetToolKey) return true
        return when (targetToolKey) {
            "TOOL_WRITTEN_TEST" -> test.evalTool == "TOOL_WRITTEN_EXAM"
            "TOOL_ACTIVITY" -> test.evalTool == "TOOL_PRACTICAL_EXAM" || test.evalTool == "TOOL_PRACTICAL_ANNUAL"
            "TOOL_ORAL_WORK" -> test.evalTool == "TOOL_ORAL_EXAM"
            else -> false
        }
    }

    internal fun loadCceReportDataInternal() {
        // Cancelling first means a quick run of semester changes leaves only the newest load able
        // to publish data or clear the flags.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _isLoading.value = true
            _loadingStep.value = CceLoadingStep.FETCHING_STUDENTS
            _error.value = null

            // The key is read once here, so a semester change during the build does not mix the
            // two semesters; that change starts its own load.
            val currentSelectedSemesterKey = _selectedSemesterKey.value

            // A missing category in EVAL_TOOLS_MAP gives an empty tool list, not an exception.
            val FORMATIVE_TOOL_KEYS_ORDERED = TestEvaluationConstants.EVAL_TOOLS_MAP["EVAL_FORMATIVE"] ?: emptyList()
            val SUMMATIVE_TOOL_KEYS_ORDERED = TestEvaluationConstants.EVAL_TOOLS_MAP["EVAL_SUMMATIVE"] ?: emptyList()

            try {
                // The full report is built off the main thread
                val processedReport = withContext(
                    Dispatchers.Default,
                    CceViewModelLoadCceReportDataInternalFullReportClosure1x1(
                        this@CceViewModel,
                        FORMATIVE_TOOL_KEYS_ORDERED,
                        SUMMATIVE_TOOL_KEYS_ORDERED,
                        currentSelectedSemesterKey
                    )
                )
                // The build returns null when the class or school cannot be resolved, and that
                // case becomes a user-facing error instead of an empty report.
                if (processedReport == null) {
                    _error.value = "Class or School details not found."
                } else {
                    // On error, the previously published report is left in place, so the UI can
                    // still show data from an older semester next to the error.
                    _reportData.value = processedReport
                }

            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer load ends this coroutine quietly and is
                // not shown as a load failure.
                throw e
            } catch (e: Exception) {
                _error.value = "Failed to load CCE report / CCE अहवाल लोड करण्यात अयशस्वी: ${e.message}"
            } finally {
                // The loading flags are cleared in finally, so the spinner stops on success, null
                // result and failure alike, unless a newer load has replaced this one.
                if (isActive) {
                    _isLoading.value = false
                    _loadingStep.value = null
                }
            }
        }
    }
    
    /**
     * Export CCE report to Excel format, returning the workbook bytes
     */
    fun exportToExcel(): Result<ByteArray> {
        // Runs synchronously on the caller's thread. A missing report or a failed validation
        // returns early without touching exportState, so that flow then keeps its earlier value.
        return try {
            val currentReportData = _reportData.value
                ?: return Result.failure(IllegalStateException("CCE report data not available / CCE अहवाल डेटा उपलब्ध नाही"))
            
            // Validate data before export
            val validationResult = validateExportData(currentReportData)
            // Only the first error message goes into the failure; the full set is in
            // validationErrors.
            if (!validationResult.isValid) {
                return Result.failure(IllegalStateException(validationResult.errorMessage))
            }
            
            _exportState.value = ExportState.Loading
            
            // The semester key is read now, not taken from the report. If a semester change is
            // still loading, the sheet is labelled with the new semester but holds the previous
            // semester's data.
            val excelData = ExcelExportUtils.exportCceReport(
                reportData = currentReportData,
                selectedSemester = _selectedSemesterKey.value
            )
            
            // Generate filename
            val semesterText = TestEvaluationConstants.getSemesterDisplayString(_selectedSemesterKey.value)
            // For example, class name "7A" gives "CCE_Report_7A_<semester display text>.xlsx". The
            // name is only reported in Success; the caller writes the bytes.
            val fileName = "CCE_Report_${currentReportData.className}_${semesterText}.xlsx"
            
            _exportState.value = ExportState.Success(fileName)
            Result.success(excelData)
        } catch (e: Exception) {
            val errorMessage = "Failed to export CCE report / CCE अहवाल निर्यात करण्यात अयशस्वी: ${e.message}"
            // Any exception from the exporter or the filename helper ends here, with Error state
            // and the original exception in the Result.
            _exportState.value = ExportState.Error(errorMessage)
            Result.failure(e)
        }
    }
    
    /**
     * Export CCE report to PDF format
     * Not implemented: always reports an error
     */
    fun exportToPdf(): Result<Nothing> {
        return try {
            _exportState.value = ExportState.Loading
            _exportState.value = ExportState.Error("PDF export not yet implemented / PDF निर्यात अद्याप लागू केले नाही")
            Result.failure(UnsupportedOperationException("PDF export not yet implemented"))
        } catch (e: Exception) {
            val errorMessage = "Failed to export to PDF / PDF मध्ये निर्यात करण्यात अयशस्वी: ${e.message}"
            _exportState.value = ExportState.Error(errorMessage)
            Result.failure(e)
        }
    }
    
    /**
     * Validate report data before export
     */
    private fun validateExportData(reportData: CceReportData): ValidationResult {
        // mutableMapOf keeps insertion order, so the checks below fix which message becomes
        // errorMessage. For example, a blank class name together with no students reports the
        // class message.
        val errors = mutableMapOf<String, String>()
        
        if (reportData.schoolName.isBlank()) {
            errors["school"] = "School name not available / शाळेचे नाव उपलब्ध नाही"
        }
        
        if (reportData.className.isBlank()) {
            errors["class"] = "Class name not available / वर्गाचे नाव उपलब्ध नाही"
        }
        
        if (reportData.studentReports.isEmpty()) {
            errors["students"] = "No student data available for export / निर्यातीसाठी विद्यार्थी डेटा उपलब्ध नाही"
        }
        
        if (reportData.uniqueSubjectNamesOrdered.isEmpty()) {
            errors["subjects"] = "No subject data available / विषय डेटा उपलब्ध नाही"
        }
        
        // Published on every call, including an empty map when all checks pass.
        _validationErrors.value = errors
        
        // errorMessage is null exactly when isValid is true.
        return ValidationResult(
            isValid = errors.isEmpty(),
            errorMessage = if (errors.isNotEmpty()) errors.values.first() else null
        )
    }
    
    /**
     * Validation result data class
     */
    data class ValidationResult(
        val isValid: Boolean,
        val errorMessage: String? = null
    )
    
    /**
     * Convert CceReportData to CceReportExportData
     */
    private fun convertToExportFormat(reportData: CceReportData): CceReportExportData {
        return CceReportExportData(
            className = reportData.className,
            schoolName = reportData.schoolName,
            formativeToolKeysOrdered = reportData.formativeToolKeysOrdered,
            summativeToolKeysOrdered = reportData.summativeToolKeysOrdered,
            uniqueSubjectNamesOrdered = reportData.uniqueSubjectNamesOrdered,
            studentReports = reportData.studentReports.map { student ->
                CceStudentExportReport(
                    studentRollNo = student.studentRollNo?.toIntOrNull() ?: 0,
                    studentName = student.studentName,
                    subjectPerformances = student.subjectPerformances.map { subject ->
                        CceSubjectExportPerformance(
                            subjectName = subject.subjectName,
                            evaluations = subject.evaluations.map { eval ->
                                CceExportEvaluation(
                                    categoryKey = eval.categoryKey,
                                    tools = eval.tools.map { tool ->
                                        CceToolExportEvaluation(
                                            toolKey = tool.toolKey,
                                            marks = tool.marks?.toInt()
                                        )
                                    },
                                    categoryTotal = eval.categoryTotal?.toInt()
                                )
                            },
                            subjectTotal = subject.subjectTotal?.toInt(),
                            subjectGrade = subject.subjectGrade
                        )
                    },
                    grandTotal = student.grandTotal?.toInt(),
                    overallGrade = student.overallGrade
                )
            }
        )
    }
    
    /**
     * Calculate CCE statistics for the report
     */
    fun calculateCceStatistics(): CceStatistics {
        // No report, and a report with zero students, both give an all-default result instead of
        // an error.
        val reportData = _reportData.value ?: return CceStatistics()

        return try {
            val totalStudents = reportData.studentReports.size
            if (totalStudents == 0) return CceStatistics()

            // Calculate grade distribution
            val gradeDistribution = mutableMapOf<String, Int>()
            reportData.studentReports.forEach { student ->
                val grade = student.overallGrade ?: "N/A"
                // Students without an overall grade are counted together under "N/A", so the
                // counts always add up to totalStudents.
                gradeDistribution[grade] = (gradeDistribution[grade] ?: 0) + 1
            }

            // Calculate subject-wise statistics
            val subjectStatistics = mutableMapOf<String, SubjectStatistics>()
            // find takes the first performance with a matching name, and students with no
            // performance or a null total are left out. For example, totals 40, 50 and null give
            // an average of 45, a highest of 50, a lowest of 40 and studentsEvaluated 2.
            reportData.uniqueSubjectNamesOrdered.forEach { subject ->
                val subjectMarks = reportData.studentReports.mapNotNull { student ->
                    student.subjectPerformances.find { it.subjectName == subject }?.subjectTotal
                }
                // A subject with no totals at all gets no entry, not a zero entry.
                if (subjectMarks.isNotEmpty()) {
                    val average = subjectMarks.average()
                    val highest = subjectMarks.maxOrNull() ?: 0.0
                    val lowest = subjectMarks.minOrNull() ?: 0.0
                    subjectStatistics[subject] = SubjectStatistics(
                        averageMarks = average,
                        highestMarks = highest,
                        lowestMarks = lowest,
                        studentsEvaluated = subjectMarks.size
                    )
                }
            }

            // Calculate overall statistics
            val allGrandTotals = reportData.studentReports.mapNotNull { it.grandTotal }
            // totalStudents counts everyone, but the overall figures and studentsEvaluated use
            // only non-null grand totals.
            val overallAverage = if (allGrandTotals.isNotEmpty()) allGrandTotals.average() else 0.0
            val overallHighest = allGrandTotals.maxOrNull() ?: 0.0
            val overallLowest = allGrandTotals.minOrNull() ?: 0.0

            CceStatistics(
                totalStudents = totalStudents,
                studentsEvaluated = allGrandTotals.size,
                overallAverage = overallAverage,
                overallHighest = overallHighest,
                overallLowest = overallLowest,
                gradeDistribution = gradeDistribution,
                subjectStatistics = subjectStatistics
            )
        } catch (e: Exception) {
            // Any failure throws away partial results and returns the default statistics.
            CceStatistics()
        }
    }
    
    /**
     * Clear export state
     */
    fun clearExportState() {
        // Returns the export flow to Idle; nothing here does this on its own after Success or
        // Error.
        _exportState.value = ExportState.Idle
    }
    
    /**
     * Clear validation errors
     */
    fun clearValidationErrors() {
        // Clears the messages shown to the user; the next export will validate again and publish a
        // new map.
        _validationErrors.value = emptyMap()
    }
    
    /**
     * CCE statistics data class
     */
    data class CceStatistics(
        val totalStudents: Int = 0,
        val studentsEvaluated: Int = 0,
        val overallAverage: Double = 0.0,
        val overallHighest: Double = 0.0,
        val overallLowest: Double = 0.0,
        val gradeDistribution: Map<String, Int> = emptyMap(),
        val subjectStatistics: Map<String, SubjectStatistics> = emptyMap()
    )
    
    /**
     * Subject statistics data class
     */
    data class SubjectStatistics(
        val averageMarks: Double = 0.0,
        val highestMarks: Double = 0.0,
        val lowestMarks: Double = 0.0,
        val studentsEvaluated: Int = 0
    )
}

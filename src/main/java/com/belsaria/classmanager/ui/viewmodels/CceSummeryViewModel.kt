/*
 * Loads one class's data for one semester and builds per-student CCE reports from it. It then
 * counts grades per subject and per caste category, derives summary statistics, and publishes
 * everything through read-only StateFlows. Construction starts loadCceSummaryData, which runs in
 * three stages: it fetches a SummarySnapshot on Dispatchers.IO, computes the summaries on
 * Dispatchers.Default, and only then writes the results to the flows. exportToExcel reads those
 * published values, so it can only succeed after a load has set the class and school details.
 * ExportState reports the progress of an export separately from the load's isLoading, loadingStep
 * and error flows.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.CceEvaluationCategory
import com.belsaria.classmanager.data.model.CceEvaluationTool
import com.belsaria.classmanager.data.model.CceStudentReport
import com.belsaria.classmanager.data.model.CceSubjectPerformance
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.model.calculateGrandTotalAndOverallGrade
import com.belsaria.classmanager.data.model.calculateSubjectTotalsAndGrade
import com.belsaria.classmanager.data.model.calculateTotals
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.util.ExcelExportUtils
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.TestEvaluationConstants
import com.belsaria.classmanager.util.getPreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * classId and semester are fixed at construction, so a view model instance always summarises the
 * same class and semester; reloading goes through loadCceSummaryData.
 */
class CceSummeryViewModel(
    internal val classRepository: ClassRepository,
    internal val studentRepository: StudentRepository,
    internal val testRepository: TestRepository,
    internal val testMarksRepository: TestMarksRepository,
    internal val subjectRepository: SubjectRepository,
    internal val schoolRepository: SchoolRepository,
    internal val classId: Long,
    internal val semester: String
) : ViewModel() {

    internal val preferencesManager: PreferencesManager = getPreferencesManager()

    /**
     * Maps each subject's canonical name to a map of grade to the number of students who got that
     * grade in that subject.
     */
    private val _subjectSummary = MutableStateFlow<Map<String, Map<String, Int>>>(emptyMap())
    val subjectSummary: StateFlow<Map<String, Map<String, Int>>> = _subjectSummary.asStateFlow()

    /**
     * Maps each caste category, or "N/A" when it is null, to a map of overall grade to student
     * count.
     */
    private val _categorySummary = MutableStateFlow<Map<String, Map<String, Int>>>(emptyMap())
    val categorySummary: StateFlow<Map<String, Map<String, Int>>> = _categorySummary.asStateFlow()

    private val _classDetails = MutableStateFlow<Class?>(null)
    val classDetails: StateFlow<Class?> = _classDetails.asStateFlow()

    private val _schoolDetails = MutableStateFlow<School?>(null)
    val schoolDetails: StateFlow<School?> = _schoolDetails.asStateFlow()

    /** Tracks which phase of data loading is active. */
    enum class CceSummaryLoadingStep {
        // Holds while the snapshot is being read on the IO dispatcher; COMPUTING_SUMMARY follows
        // once the snapshot has arrived.
        FETCHING_DATA,
        COMPUTING_SUMMARY
    }

    /**
     * Null whenever no load is running, because the finally block of loadCceSummaryData clears it.
     */
    private val _loadingStep = MutableStateFlow<CceSummaryLoadingStep?>(null)
    val loadingStep: StateFlow<CceSummaryLoadingStep?> = _loadingStep.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // Export state management
    sealed class ExportState {
        object Idle : ExportState()
        object Loading : ExportState()
        data class Success(val fileName: String) : ExportState()
        data class Error(val message: String) : ExportState()
    }

    /**
     * Moves Idle to Loading to Success or Error inside exportToExcel and returns to Idle only
     * through clearExportState.
     */
    private val _exportState = MutableStateFlow<ExportState>(ExportState.Idle)
    val exportState: StateFlow<ExportState> = _exportState.asStateFlow()

    // Summary statistics
    data class SummaryStatistics(
        val totalStudents: Int = 0,
        val totalSubjects: Int = 0,
        val totalCategories: Int = 0,
        val overallGradeDistribution: Map<String, Int> = emptyMap(),
        val excellentPerformers: Int = 0, // A+ and A
        val goodPerformers: Int = 0,      // B+ and B
        val averagePerformers: Int = 0,   // C+ and C
        val needsImprovement: Int = 0,    // D and F
        val subjectPerformanceTrends: Map<String, Double> = emptyMap(), // Subject -> percentage of A+ and A grades
        val bestPerformingSubject: String? = null,
        val worstPerformingSubject: String? = null,
        val bestSubjectPercentage: Double = 0.0,
        val worstSubjectPercentage: Double = 0.0
    )

    /**
     * Stays null until the first load succeeds, and keeps its last value if a later load fails.
     */
    private val _summaryStatistics = MutableStateFlow<SummaryStatistics?>(null)
    val summaryStatistics: StateFlow<SummaryStatistics?> = _summaryStatistics.asStateFlow()

    /**
     * Starts the load during construction, so observers first see empty maps and null details
     * until the coroutine finishes.
     */
    init {
        loadCceSummaryData()
    }

    /**
     * Raw data snapshot collected before the summary is computed.
     */
    internal data class SummarySnapshot(
        val students: List<Student>,
        val subjects: List<Subject>,
        val tests: List<Test>,
        val testMarks: List<TestMarks>,
        val classDetails: Class?,
        val schoolDetails: School?
    )

    /**
     * Each call launches a new coroutine in viewModelScope and clears any earlier error first. Two
     * overlapping calls both run, and whichever finishes last writes the final values.
     */
    fun loadCceSummaryData() {
        viewModelScope.launch {
            _isLoading.value = true
            _loadingStep.value = CceSummaryLoadingStep.FETCHING_DATA
            _error.value = null
            try {
                // ── Step 1: Fetch all data on IO dispatcher ──────────────────────
                delay(80)
                // The snapshot object passed to withContext is the block that runs on IO, and
                // whatever it returns becomes the snapshot that the computing step consumes.
                val snapshot = withContext(
                    Dispatchers.IO,
                    CceSummeryViewModelLoadCceSummaryDataSnapshotClosure1x1(this@CceSummeryViewModel)
                )

                // ── Step 2: Compute summaries on Default dispatcher ──────────────
                _loadingStep.value = CceSummaryLoadingStep.COMPUTING_SUMMARY

                // The compute block must return a value with three components, such as a Triple,
                // which are destructured into the subject summary, the category summary and the
                // statistics.
                val (subjSummary, catSummary, stats) = withContext(
                    Dispatchers.Default,
                    CceSummeryViewModelLoadCceSummaryDataClosure1x1(this@CceSummeryViewModel, snapshot)
                )

                // ── Step 3: Push results to UI state ────────────────────────────
                _subjectSummary.value   = subjSummary
                // No flow changes until both withContext steps have returned, so a failure in
                // either step leaves the previously published summaries and details as they were.
                _categorySummary.value  = catSummary
                _summaryStatistics.value = stats
                // Class and school details are published together with the summaries, which is
                // what lets exportToExcel succeed afterwards.
                _classDetails.value     = snapshot.classDetails
                _schoolDetails.value    = snapshot.schoolDetails

            } catch (e: Exception) {
                // The message is bilingual, English then Marathi, and carries the exception's
                // message, which may be the text "null" when the exception has none.
                _error.value = "Failed to load summary data / सारांश डेटा लोड करण्यात अयशस्वी: ${e.message}"
            } finally {
                // Runs on success and on failure alike, so the UI never stays stuck in a loading
                // state.
                _isLoading.value = false
                _loadingStep.value = null
            }
        }
    }

    /**
     * Each report contributes one count per subject that has a non-null grade. For example, Math
     * grades A, B and A across three reports give {"Math": {"A": 2, "B": 1}}. A subject whose
     * grades are all null never appears as a key.
     */
    internal fun generateSubjectWiseSummary(reports: List<CceStudentReport>): Map<String, Map<String, Int>> {
        val summary = mutableMapOf<String, MutableMap<String, Int>>()
        reports.forEach { report ->
            report.subjectPerformances.forEach { subjectPerf ->
                val subjectName = subjectPerf.subjectName
                val subjectGrade = subjectPerf.subjectGrade
                if (subjectGrade != null) {
                    val gradeMap = summary.getOrPut(subjectName) { mutableMapOf() }
                    gradeMap[subjectGrade] = (gradeMap[subjectGrade] ?: 0) + 1
                }
            }
        }
        return summary
    }

    /**
     * Counts overall grades per caste category. A report whose studentId has no matching student,
     * or whose overallGrade is null, is skipped entirely.
     */
    internal fun generateCategoryWiseSummary(
        reports: List<CceStudentReport>,
        students: List<Student>
    ): Map<String, Map<String, Int>> {
        val summary = mutableMapOf<String, MutableMap<String, Int>>()
        // associateBy keeps the last student for a repeated id, so duplicate ids resolve to the
        // later entry.
        val studentMap = students.associateBy { it.id }

        reports.forEach { report ->
            val student = studentMap[report.studentId]
            if (student != null) {
                val casteCategory = student.casteCategory ?: "N/A"
                val grade = report.overallGrade
                if (grade != null) {
                    val gradeMap = summary.getOrPut(casteCategory) { mutableMapOf() }
                    gradeMap[grade] = (gradeMap[grade] ?: 0) + 1
                }
            }
        }
        return summary
    }

    // Optimized CCE Report Generation
    internal fun getCceStudentReportsOptimized(
        students: List<Student>,
        subjects: List<Subject>,
        tests: List<Test>,
        testMarks: List<TestMarks>,
        grade: Int,
        twauMode: String
    ): List<com.belsaria.classmanager.data.model.CceStudentReport> {
        // The resolved list decides which subjects every report contains and in what order, and
        // matches() later decides which tests belong to each subject.
        val cceSubjects = CceSubjectResolver.resolveCceSubjects(subjects, grade, twauMode, true)
        // The comparator sets the order of the returned reports, so the summaries are built in
        // that student order.
        val sortedStudents = students.sortedWith(CceSummeryViewModelGetCceStudentReportsOptimizedInlinedSortedByClosure())
        // If a tool map key is missing, the list is empty and every subject's formative or
        // summative category then has no tools.
        val formativeToolKeys = TestEvaluationConstants.EVAL_TOOLS_MAP["EVAL_FORMATIVE"] ?: emptyList()
        val summativeToolKeys = TestEvaluationConstants.EVAL_TOOLS_MAP["EVAL_SUMMATIVE"] ?: emptyList()

        // Marks are keyed by the pair (testId, studentId). If the same pair occurs more than once,
        // associate keeps the last entry.
        val marksLookup = testMarks.associate { (it.testId to it.studentId) to it.marksObtained }

        // Pre-calculate subject-wise test groupings: (subject name, formative tests by tool, summative tests by tool)
        val precomputedSubjects = cceSubjects.map { cceSubj ->
            val allFormTictForSubj = tests.filter { cceSubj.matches(it.subject, grade) && it.evalType == "EVAL_FORMATIVE" }
            // Tests are filtered once per subject here, instead of once per student, so the
            // per-student loop below only does map lookups.
            val allSumTestsForSubj = tests.filter { cceSubj.matches(it.subject, grade) && it.evalType == "EVAL_SUMMATIVE" }

            // Every tool key gets an entry, even when no test uses that tool, so the lookups below
            // find an empty list rather than null.
            val formTestsByTool = formativeToolKeys.associateWith { toolKey ->
                allFormTictForSubj.filter { it.evalTool == toolKey }
            }
            val sumTestsByTool = summativeToolKeys.associateWith { toolKey ->
                allSumTestsForSubj.filter { it.evalTool == toolKey }
            }

            Triple(cceSubj.canonicalName, formTestsByTool, sumTestsByTool)
        }

        // Build one report per student
        return sortedStudents.map { student ->
            val subjectPerformances = precomputedSubjects.map { (subjectName, formTestsByTool, sumTestsByTool) ->
                val formTools = formativeToolKeys.map { toolKey ->
                    val relevantTests = formTestsByTool[toolKey] ?: emptyList()
                    // Marks come from the first test in the tool's list that has a mark for this
                    // student, and are null when none does. maxMarks is null only when the tool
                    // has no tests at all.
                    val marks = relevantTests.firstNotNullOfOrNull { marksLookup[it.id to student.id] }
                    val maxMarks = relevantTests.firstOrNull()?.maxMarks
                    CceEvaluationTool(toolKey, marks, maxMarks)
                }
                val formativeEval = CceEvaluationCategory("EVAL_FORMATIVE", formTools)
                formativeEval.calculateTotals()
                val sumTools = summativeToolKeys.map { toolKey ->
                    val relevantTests = sumTestsByTool[toolKey] ?: emptyList()
                    val marks = relevantTests.firstNotNullOfOrNull { marksLookup[it.id to student.id] }
                    val maxMarks = relevantTests.firstOrNull()?.maxMarks
                    CceEvaluationTool(toolKey, marks, maxMarks)
                }
                val summativeEval = CceEvaluationCategory("EVAL_SUMMATIVE", sumTools)
                summativeEval.calculateTotals()
                // Each subject performance always holds exactly two categories, formative first
                // and summative second.
                val subjectPerf = CceSubjectPerformance(subjectName, listOf(formativeEval, summativeEval))
                subjectPerf.calculateSubjectTotalsAndGrade()
                subjectPerf
            }
            val report = CceStudentReport(
                student.id,
                student.rollNo,
                "${student.firstName} ${student.fathersName ?: ""} ${student.surname ?: ""}".trim().replace("  ", " "),
                subjectPerformances
            )
            // Derives the grand total and overall grade from the subject performances;
            // generateCategoryWiseSummary reads that overallGrade later.
            report.calculateGrandTotalAndOverallGrade()
            report
        }
    }

    /**
     * Computes summary statistics without touching any StateFlow.
     */
    internal fun computeSummaryStatisticsPure(
        subjectSummary: Map<String, Map<String, Int>>,
        categorySummary: Map<String, Map<String, Int>>
    ): SummaryStatistics {
        // The whole computation is wrapped so that any exception returns a SummaryStatistics with
        // all default values instead of failing the load.
        return try {
            // The student total is the sum of the category counts, so it counts only students who
            // had a matching record and a non-null overall grade.
            val totalStudents = categorySummary.values.sumOf { it.values.sum() }
            val overallGradeDistribution = mutableMapOf<String, Int>()
            // The distribution adds up subject-level grades, so it counts subject-grade entries
            // rather than students. For example, 10 students across 5 graded subjects contribute
            // up to 50 entries.
            subjectSummary.values.forEach { subjectGrades ->
                subjectGrades.forEach { (grade, count) ->
                    overallGradeDistribution[grade] = (overallGradeDistribution[grade] ?: 0) + count
                }
            }
            // Only the eight labels listed across these four lines fall into a band, so any other
            // grade string is counted in the distribution but in no band.
            val excellentPerformers = overallGradeDistribution.filterKeys { it in listOf("A+", "A") }.values.sum()
            val goodPerformers = overallGradeDistribution.filterKeys { it in listOf("B+", "B") }.values.sum()
            val averagePerformers = overallGradeDistribution.filterKeys { it in listOf("C+", "C") }.values.sum()
            val needsImprovement = overallGradeDistribution.filterKeys { it in listOf("D", "F") }.values.sum()
            val subjectPerformanceTrends = subjectSummary.mapValues { (_, grades) ->
                val total = grades.values.sum()
                val excellent = grades.filterKeys { it in listOf("A+", "A") }.values.sum()
                // A subject's trend is the share of A+ and A grades among its counted grades. For
                // example, 3 of 12 gives (3.0 / 12) * 100 = 25.0.
                if (total > 0) (excellent.toDouble() / total) * 100 else 0.0
            }
            // The maps keep insertion order, so on a tie maxByOrNull and minByOrNull pick the
            // subject met first. An empty map yields null names and 0.0 percentages.
            val bestSubject = subjectPerformanceTrends.maxByOrNull { it.value }
            val worstSubject = subjectPerformanceTrends.minByOrNull { it.value }
            SummaryStatistics(
                totalStudents = totalStudents,
                totalSubjects = subjectSummary.size,
                totalCategories = categorySummary.size,
                overallGradeDistribution = overallGradeDistribution,
                excellentPerformers = excellentPerformers,
                goodPerformers = goodPerformers,
                averagePerformers = averagePerformers,
                needsImprovement = needsImprovement,
                subjectPerformanceTrends = subjectPerformanceTrends,
                bestPerformingSubject = bestSubject?.key,
                worstPerformingSubject = worstSubject?.key,
                bestSubjectPercentage = bestSubject?.value ?: 0.0,
                worstSubjectPercentage = worstSubject?.value ?: 0.0
            )
        } catch (e: Exception) {
            SummaryStatistics()
        }
    }

    /**
     * Runs synchronously on the caller's thread and returns the workbook bytes. Missing class or
     * school details return a failure early, without changing exportState.
     */
    fun exportToExcel(): kotlin.Result<ByteArray> {
        return try {
            val currentClassDetails = _classDetails.value
                ?: return kotlin.Result.failure(IllegalStateException("Class details not available / वर्गाचे तपशील उपलब्ध नाहीत"))

            val currentSchoolDetails = _schoolDetails.value
                ?: return kotlin.Result.failure(IllegalStateException("School details not available / शाळेचे तपशील उपलब्ध नाहीत"))

            // Loading and Success are both set within this one call, so a collector may only ever
            // observe the final state.
            _exportState.value = ExportState.Loading

            val exportData = createSummaryExportData(currentClassDetails, currentSchoolDetails)
            val excelData = ExcelExportUtils.exportCceSummary(exportData)
            val semesterDisplay = TestEvaluationConstants.getSemesterDisplayString(semester)
            // For example, grade 7 and class name "B" produce "CCE_Summary_7B_" followed by the
            // semester display string and ".xlsx". The same name is carried in
            // ExportState.Success.
            val fileName = "CCE_Summary_${currentClassDetails.grade}${currentClassDetails.name}_$semesterDisplay.xlsx"

            _exportState.value = ExportState.Success(fileName)
            kotlin.Result.success(excelData)
        } catch (e: Exception) {
            val errorMessage = "Failed to export CCE summary / CCE सारांश निर्यात करण्यात अयशस्वी: ${e.message}"
            _exportState.value = ExportState.Error(errorMessage)
            kotlin.Result.failure(e)
        }
    }

    /**
     * Copies the currently published summaries, so it exports whatever the last successful load
     * produced. Null statistics become default values and a null academic year becomes an empty
     * string.
     */
    private fun createSummaryExportData(classDetails: Class, schoolDetails: School): CceSummaryExportData {
        return CceSummaryExportData(
            className = "${classDetails.grade}${classDetails.name}",
            schoolName = schoolDetails.name,
            semester = TestEvaluationConstants.getSemesterDisplayString(semester),
            subjectSummary = _subjectSummary.value,
            categorySummary = _categorySummary.value,
            statistics = _summaryStatistics.value ?: SummaryStatistics(),
            academicYear = classDetails.academicYear ?: ""
        )
    }

    /**
     * Returns the export state to Idle so the UI can handle a Success or Error only once before
     * the next export.
     */
    fun clearExportState() {
        _exportState.value = ExportState.Idle
    }

    // Data class for CCE summary export
    data class CceSummaryExportData(
        val className: String,
        val schoolName: String,
        val semester: String,
        val subjectSummary: Map<String, Map<String, Int>>,
        val categorySummary: Map<String, Map<String, Int>>,
        val statistics: SummaryStatistics,
        val academicYear: String = ""
    )
}

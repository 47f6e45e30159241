package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.CceEvaluationCategory
import com.belsaria.classmanager.data.model.CceEvaluationTool
import com.belsaria.classmanager.data.model.CceReportData
import com.belsaria.classmanager.data.model.CceStudentReport
import com.belsaria.classmanager.data.model.CceSubjectPerformance
import com.belsaria.classmanager.data.model.calculateGrandTotalAndOverallGrade
import com.belsaria.classmanager.data.model.calculateSubjectTotalsAndGrade
import com.belsaria.classmanager.data.model.calculateTotals
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.util.CceLogicRules
import com.belsaria.classmanager.util.getTwauEvaluationMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Assembles a full CCE report for the view model's class from the given ordered tool key lists.
 */
internal class CceViewModelLoadCceReportDataInternalFullReportClosure1x1(
    private val viewModel: CceViewModel,
    private val formativeToolKeysOrdered: List<String>,
    private val summativeToolKeysOrdered: List<String>,
    private val currentSelectedSemesterKey: String
) : suspend (CoroutineScope) -> CceReportData? {

    override suspend fun invoke(scope: CoroutineScope): CceReportData? {
        // Load all raw data in a single pass on the IO dispatcher.
        val rawData = withContext(
            Dispatchers.IO,
            CceViewModelLoadCceReportDataInternalFullReportRawDataClosure1x1x1(viewModel, currentSelectedSemesterKey)
        )

        // All data loading is complete — move on to the table-preparing step.
        viewModel._loadingStep.value = CceViewModel.CceLoadingStep.PREPARING_TABLE

        val classEntity = rawData.classEntity
        val schoolEntity = rawData.schoolEntity
        val studentsInClass = rawData.studentsInClass
        val subjectsForClass = rawData.subjectsForClass
        val allTestsForClassInSemester = rawData.allTestsForClassInSemester
        val allTestMarksForClass = rawData.allTestMarks

        // Missing class or school returns null rather than an empty report, so callers must be
        // able to tell "nothing to show" from "no data yet".
        if (classEntity == null || schoolEntity == null) {
            return null  // early exit when the class or school is missing
        }

        val twauMode = viewModel.preferencesManager.getTwauEvaluationMode(viewModel.classId)

        // Resolve the CCE subjects; their canonical names give the report's column order.
        val cceSubjects = CceSubjectResolver.resolveCceSubjects(subjectsForClass, classEntity.grade, twauMode, true)
        // This order drives both the skeleton and the full report, and precomputedSubjects keeps
        // the same order, so subject columns line up with performances.
        val uniqueSubjectNamesOrdered = cceSubjects.map { it.canonicalName }


        // The skeleton path only runs when students exist; with no students and no tests the code
        // falls through and returns a report with an empty student list but a full header map.
        if (allTestsForClassInSemester.isEmpty() && studentsInClass.isNotEmpty()) {
            val emptySkeletonReports = studentsInClass.map { student ->
                CceStudentReport(
                    student.id,
                    student.rollNo,
                    "${student.firstName} ${student.fathersName ?: ""} ${student.surname ?: ""}".trim().replace("  ", " "),
                    uniqueSubjectNamesOrdered.map { cceSubjectName ->
                        CceSubjectPerformance(
                            cceSubjectName,
                            listOf(
                                CceEvaluationCategory("EVAL_FORMATIVE", formativeToolKeysOrdered.map { CceEvaluationTool(it) }),
                                CceEvaluationCategory("EVAL_SUMMATIVE", summativeToolKeysOrdered.map { CceEvaluationTool(it) })
                            )
                        )
                    }
                )
            }
            // Return early with an empty skeleton when no test data exists yet.
            return CceReportData(
                schoolName = schoolEntity.name,
                className = "${classEntity.grade} (${classEntity.name})",
                academicYear = classEntity.academicYear,
                uniqueSubjectNamesOrdered = uniqueSubjectNamesOrdered,
                formativeToolKeysOrdered = formativeToolKeysOrdered,
                summativeToolKeysOrdered = summativeToolKeysOrdered,
                studentReports = emptySkeletonReports,
                maxMarksHeaderRow = emptyMap()
            )
        }

        // Pre-compute a marks lookup keyed by (testId, studentId) and per-subject test maps.
        // Avoids repeated inner-loop iteration over all test marks per student per subject.
        val marksLookup: HashMap<Pair<Long, Long>, Double> =
            HashMap<Pair<Long, Long>, Double>(allTestMarksForClass.size).apply {
                for (mark in allTestMarksForClass) {
                    // A second mark for the same (testId, studentId) pair overwrites the first, so
                    // only the last one in the list counts.
                    put(Pair(mark.testId, mark.studentId), mark.marksObtained)
                }
            }

        // Precompute per-subject test maps once (shared between maxMarksHeader and student loop)
        val precomputedSubjects = cceSubjects.map { cceSubject ->
            val subjectName = cceSubject.canonicalName
            // A test goes to every CCE subject whose matches() accepts it, so a test accepted by
            // two subjects counts toward both.
            val formTestsForSubj = allTestsForClassInSemester.filter { cceSubject.matches(it.subject, classEntity.grade) && it.evalType == "EVAL_FORMATIVE" }
            val sumTestsForSubj = allTestsForClassInSemester.filter { cceSubject.matches(it.subject, classEntity.grade) && it.evalType == "EVAL_SUMMATIVE" }

            // Co-curricular subjects without summative tests are taken as 100 formative / 0 summative
            // instead of looking the limits up in CceLogicRules.
            val expectedFormMax = if (cceSubject.isCoCurricular && sumTestsForSubj.isEmpty()) 100.0 else CceLogicRules.getMaxMarksLimit(classEntity.grade.toString(), subjectName, "EVAL_FORMATIVE")
            // Both limits share the same condition, so a co-curricular subject with no summative
            // tests always gets 100 formative and 0 summative, and never reaches CceLogicRules.
            val expectedSumMax = if (cceSubject.isCoCurricular && sumTestsForSubj.isEmpty()) 0.0 else CceLogicRules.getMaxMarksLimit(classEntity.grade.toString(), subjectName, "EVAL_SUMMATIVE")

            SubjectCcePrecomputed(
                cceSubject,
                subjectName = subjectName,
                expectedFormMax = expectedFormMax,
                expectedSumMax = expectedSumMax,
                formativeToolTests = formativeToolKeysOrdered.associateWith { toolKey ->
                    formTestsForSubj.filter { test -> viewModel.isFormativeToolMatch(test, toolKey) }
                },
                summativeToolTests = summativeToolKeysOrdered.associateWith { toolKey ->
                    sumTestsForSubj.filter { test -> viewModel.isSummativeToolMatch(test, toolKey) }
                }
            )
        }

        // Prepare the maxMarksHeader for consumers of this data.
        // Per subject, each key is "<evaluation type>-<tool key>" and the value is the highest
        // maxMarks among the tests matched to that tool, or null when there are none.
        val maxMarksHeader = mutableMapOf<String, Map<String, Double>>()

        precomputedSubjects.forEach { prep ->
            val subjectSpecificMaxMarks = mutableMapOf<String, Double>()

            formativeToolKeysOrdered.forEach { toolKey ->
                val marksForThisTool = prep.formativeToolTests[toolKey]?.maxOfOrNull { it.maxMarks }
                marksForThisTool?.let { subjectSpecificMaxMarks["EVAL_FORMATIVE-$toolKey"] = it }
            }

            summativeToolKeysOrdered.forEach { toolKey ->
                val marksForThisTool = prep.summativeToolTests[toolKey]?.maxOfOrNull { it.maxMarks }
                marksForThisTool?.let { subjectSpecificMaxMarks["EVAL_SUMMATIVE-$toolKey"] = it }
            }
            // Header keys are canonical subject names; if two CCE subjects share a name, the later
            // one replaces the earlier entry.
            maxMarksHeader[prep.subjectName] = subjectSpecificMaxMarks
        }

        // Students keep the order returned by the raw data load; no sorting by roll number is done
        // here.
        val computedStudentReports = studentsInClass.map { student ->
            val subjectPerformances = precomputedSubjects.map { prep -> // Reuse the precomputed per-subject test maps

                val formativeTools = formativeToolKeysOrdered.map { toolKey ->
                    val markedTest = prep.formativeToolTests[toolKey]?.firstOrNull { t ->
                        marksLookup.containsKey(Pair(t.id, student.id))
                    }
                    val mark = markedTest?.let { marksLookup[Pair(it.id, student.id)] }
                    // The per-tool max comes from the test the mark was taken from (or the first
                    // matched test when there is no mark), while the header uses
                    // the highest maxMarks across all matched tests, so the two can differ when
                    // one tool matches several tests with different limits.
                    val maxMarkForTool = (markedTest ?: prep.formativeToolTests[toolKey]?.firstOrNull())?.maxMarks
                    CceEvaluationTool(toolKey, mark, maxMarkForTool)
                }
                val formativeEval = CceEvaluationCategory("EVAL_FORMATIVE", formativeTools, null, null, prep.expectedFormMax)
                // calculateTotals is called for its effect on formativeEval; its return value is
                // not used, so the totals must end up on the object itself before it goes into the
                // subject performance.
                formativeEval.calculateTotals()

                val summativeTools = summativeToolKeysOrdered.map { toolKey ->
                    val markedTest = prep.summativeToolTests[toolKey]?.firstOrNull { t ->
                        marksLookup.containsKey(Pair(t.id, student.id))
                    }
                    val mark = markedTest?.let { marksLookup[Pair(it.id, student.id)] }
                    val maxMarkForTool = (markedTest ?: prep.summativeToolTests[toolKey]?.firstOrNull())?.maxMarks
                    CceEvaluationTool(toolKey, mark, maxMarkForTool)
                }
                val summativeEval = CceEvaluationCategory("EVAL_SUMMATIVE", summativeTools, null, null, prep.expectedSumMax)
                summativeEval.calculateTotals()

                val subjectPerf = CceSubjectPerformance(
                    subjectName = prep.subjectName,
                    evaluations = listOf(formativeEval, summativeEval)
                )
                // This must run after both categories have their totals, since the subject total
                // is built from the two evaluations passed in.
                subjectPerf.calculateSubjectTotalsAndGrade()
                subjectPerf
            }

            val studentReport = CceStudentReport(
                studentId = student.id,
                studentRollNo = student.rollNo,
                studentName = "${student.firstName} ${student.fathersName ?: ""} ${student.surname ?: ""}".trim().replace("  ", " "),
                subjectPerformances = subjectPerformances
            )
            // The divisor given here is the number of resolved CCE subjects, which equals
            // subjectPerformances.size, because every precomputed subject yields one performance.
            studentReport.calculateGrandTotalAndOverallGrade(cceSubjects.size)
            studentReport
        }

        return CceReportData(
            schoolName = schoolEntity.name,
            className = "${classEntity.grade} (${classEntity.name})",
            academicYear = classEntity.academicYear,
            uniqueSubjectNamesOrdered = uniqueSubjectNamesOrdered, // Pass the determined subject order
            formativeToolKeysOrdered = formativeToolKeysOrdered, // Pass ordered keys
            summativeToolKeysOrdered = summativeToolKeysOrdered, // Pass ordered keys
            studentReports = computedStudentReports,
            maxMarksHeaderRow = maxMarksHeader
        )
    }
}

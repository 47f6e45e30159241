/*
 * Decides a student's annual pass status, adding grace marks where the rules allow. calculateGrace
 * first drops co-curricular subjects and takes the pass mark for the grade. It then follows one of
 * three paths. With no failing subject, it returns the marks unchanged. With a non-null override
 * map, it applies those grace values as given. Otherwise it checks the failing deficits against
 * the three caps and awards them in full or not at all.
 */
package com.belsaria.classmanager.domain

import com.belsaria.classmanager.util.CceLogicRules

object GraceMarksEngine {

    /**
     * These caps apply only in automatic mode: the total deficit, the number of failing subjects,
     * and the largest single-subject deficit.
     */
    const val MAX_TOTAL_GRACE_MARKS = 10
    const val MAX_SUBJECTS_FOR_GRACE = 3
    const val MAX_GRACE_PER_SUBJECT = 5

    /**
     * Returns the minimum passing mark threshold for a given grade.
     */
    fun getMinPassMarks(grade: Int): Int {
        // Grade 5 passes at 18, and any other grade value passes at 21.
        return if (grade == 5) 18 else 21
    }

    /**
     * Returns the maximum marks for a subject for a given grade.
     */
    fun getMaxMarks(grade: Int): Int {
        // Only copied into each allocation; no step here limits finalMarks by it.
        return if (grade == 5) 50 else 60
    }

    /**
     * Main function to allocate or verify grace marks for a student.
     * Can be run in auto-calculation mode or manual-verification mode.
     */
    fun calculateGrace(
        studentId: Long,
        studentName: String,
        rollNo: String,
        grade: Int,
        scores: List<AnnualSubjectScore>,
        manualOverrides: Map<String, Int>? = null // subjectName -> grace marks
    ): StudentGraceResult {
        val minPass = getMinPassMarks(grade)
        val maxMarks = getMaxMarks(grade)

        // Exclude co-curricular subjects, whether flagged or recognised by name
        val academicScores = scores.filter {
            // A score is dropped if either its own flag or the CceLogicRules name check marks it
            // co-curricular, so it never fails or receives grace.
            !it.isCoCurricular && !com.belsaria.classmanager.util.CceLogicRules.isCoCurricular(it.subjectName)
        }

        // Failing means strictly below minPass, so a mark equal to minPass passes.
        val failingSubjects = academicScores.filter { it.marksObtained < minPass }

        // If no subjects are below min pass threshold, student is already Uttirna
        if (failingSubjects.isEmpty()) {
            val unchangedAllocations = academicScores.map { score ->
                SubjectGraceAllocation(
                    subjectName = score.subjectName,
                    rawMarks = score.marksObtained,
                    minPassMarks = minPass,
                    maxMarks = maxMarks,
                    deficit = 0,
                    graceMarks = 0,
                    finalMarks = score.marksObtained,
                    isPassed = true
                )
            }
            return StudentGraceResult(
                studentId = studentId,
                studentName = studentName,
                rollNo = rollNo,
                isEligibleForGrace = false,
                isPassedWithGrace = false,
                wasAlreadyPassed = true,
                totalGraceMarks = 0,
                subjectAllocations = unchangedAllocations,
                overallRemark = "उत्तीर्ण"
            )
        }

        // 1. Manual Verification / Override Mode
        if (manualOverrides != null) {
            // Subjects missing from the map get 0, and map keys that match no academic subject are
            // ignored.
            var overriddenTotalGrace = 0
            val allocations = academicScores.map { score ->
                val overrideGrace = manualOverrides[score.subjectName] ?: 0
                overriddenTotalGrace += overrideGrace
                val finalMarks = score.marksObtained + overrideGrace
                val passed = finalMarks >= minPass
                // The deficit is only reported; the override is applied with no check against the
                // deficit or the caps.
                val deficitVal = (minPass - score.marksObtained.toInt()).coerceAtLeast(0)

                SubjectGraceAllocation(
                    subjectName = score.subjectName,
                    rawMarks = score.marksObtained,
                    minPassMarks = minPass,
                    maxMarks = maxMarks,
                    deficit = deficitVal,
                    graceMarks = overrideGrace,
                    finalMarks = finalMarks,
                    isPassed = passed
                )
            }

            val allPassed = allocations.all { it.isPassed }
            // This path is reached only when some subject fails, so eligibility is always reported
            // true.
            return StudentGraceResult(
                studentId = studentId,
                studentName = studentName,
                rollNo = rollNo,
                isEligibleForGrace = true,
                isPassedWithGrace = allPassed && overriddenTotalGrace > 0,
                wasAlreadyPassed = false,
                totalGraceMarks = overriddenTotalGrace,
                subjectAllocations = allocations,
                overallRemark = if (allPassed) "उत्तीर्ण" else "पुनर्परीक्षा"
            )
        }

        // 2. Automatic Eligibility Criteria verification
        val failingDeficits = failingSubjects.map { sub ->
            val deficit = (minPass - sub.marksObtained.toInt()).coerceAtLeast(0)
            // toInt() drops any fraction of the mark before subtracting.
            sub.subjectName to deficit
        }

        val countFails = failingDeficits.size
        val maxSingleDeficit = failingDeficits.maxOfOrNull { it.second } ?: 0
        val totalDeficit = failingDeficits.sumOf { it.second }

        // Grace is all or nothing. For grade 6 with marks 18 and 19, the deficits are 3 and 2: two
        // fails, largest 3, total 5, so both subjects are eligible and rise to 21. A single
        // deficit of 6 breaks the per-subject cap, and no grace is awarded.
        val isEligible = (countFails in 1..MAX_SUBJECTS_FOR_GRACE) &&
                (maxSingleDeficit <= MAX_GRACE_PER_SUBJECT) &&
                (totalDeficit <= MAX_TOTAL_GRACE_MARKS)

        // For a repeated subject name, toMap keeps the last deficit, and every score with that
        // name looks up that value.
        val deficitMap = failingDeficits.toMap()
        var autoTotalGrace = 0

        val autoAllocations = academicScores.map { score ->
            val neededDeficit = deficitMap[score.subjectName] ?: 0
            // When ineligible, the deficit is still recorded but 0 is awarded, so failing subjects
            // stay below minPass and the second remark is used.
            val awarded = if (isEligible) neededDeficit else 0
            autoTotalGrace += awarded
            val final = score.marksObtained + awarded
            val passed = final >= minPass

            SubjectGraceAllocation(
                subjectName = score.subjectName,
                rawMarks = score.marksObtained,
                minPassMarks = minPass,
                maxMarks = maxMarks,
                deficit = neededDeficit,
                graceMarks = awarded,
                finalMarks = final,
                isPassed = passed
            )
        }

        val autoAllPassed = autoAllocations.all { it.isPassed }
        return StudentGraceResult(
            studentId = studentId,
            studentName = studentName,
            rollNo = rollNo,
            isEligibleForGrace = isEligible,
            isPassedWithGrace = isEligible && autoAllPassed,
            wasAlreadyPassed = false,
            totalGraceMarks = autoTotalGrace,
            subjectAllocations = autoAllocations,
            overallRemark = if (autoAllPassed) "उत्तीर्ण" else "पुनर्परीक्षा"
        )
    }
}

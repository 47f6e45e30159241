/*
 * Builds a school grade card for one class. On creation it loads the class, its school and its
 * active students sorted by roll number, then selects the first student and computes that
 * student's card. For the selected student it reads subjects, tests, marks, health records,
 * anecdotal notes and attendance from the repositories. From these it derives per-term subject
 * grades, monthly attendance, health entries and, for grades 5 and 8, an annual marks card with
 * grace marks from GraceMarksEngine. All results live in one immutable GradeCardUiState held in a
 * StateFlow, and every change replaces it with a copy. Grace overrides are kept per student in
 * that state and read each time an annual card is built, so editing them rebuilds the selected
 * student's annual card.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.getGrade
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.AnnualSubjectScore
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.domain.GraceMarksEngine
import com.belsaria.classmanager.domain.StudentGraceResult
import com.belsaria.classmanager.util.getPreferencesManager
import com.belsaria.classmanager.util.getTwauEvaluationMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Holds the repositories and the grade card UI state, loads the initial class,
 * school and student data, and handles grade card mode, date and grace override changes.
 */
class GradeCardViewModel(
    private val classId: Long,
    private val studentRepository: StudentRepository,
    private val subjectRepository: SubjectRepository,
    private val anecdotalRepo: AnecdotalRecordRepository,
    private val healthRecordRepository: HealthRecordRepository,
    private val testRepository: TestRepository,
    private val testMarksRepository: TestMarksRepository,
    private val classRepository: ClassRepository,
    private val schoolRepository: SchoolRepository,
    private val attendanceRepository: AttendanceRepository
) : ViewModel() {

    /**
     * Single holder of UI state; methods replace the whole value with a copy instead of mutating
     * it, so collectors of uiState see each change as a new emission.
     */
    private val _uiState = MutableStateFlow(GradeCardUiState())
    val uiState: StateFlow<GradeCardUiState> = _uiState.asStateFlow()

    /**
     * Loading starts as soon as the view model is constructed, so classId must already identify
     * the class; there is no separate load call.
     */
    init {
        loadInitialData()
    }
    /**
     * Reads one snapshot of each repository flow with first(), so later database changes to the
     * class, school or roster are not picked up by this load.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                val classData = classRepository.getClassById(classId).first()
                val school = classData?.let {
                    // A missing class yields a null school, and later grade lookups fall back to
                    // their defaults because classDetails stays null.
                    schoolRepository.getSchoolById(it.schoolId).first()
                }
                // Students are ordered by StudentRollNoComparator before storage, so both the list
                // order and the automatic first selection follow roll numbers.
                val sortedStudents = studentRepository
                    .getActiveStudentsForClass(classId)
                    .first()
                    .sortedWith(StudentRollNoComparator())

                // isLoading is cleared here, but selectStudent just below sets it back to true
                // while the first card loads.
                _uiState.value = _uiState.value.copy(
                    classDetails = classData,
                    schoolDetails = school,
                    students = sortedStudents,
                    isLoading = false
                )

                // An empty roster selects nobody, leaving every per-student field at its
                // GradeCardUiState default.
                sortedStudents.firstOrNull()?.let { first ->
                    selectStudent(first)
                }
            } catch (e: Exception) {
                // A failure in any of the three reads ends loading and publishes only the
                // exception message; none of the data read so far is stored.
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    /**
     * Only changes which card layout is shown; no data is reloaded.
     */
    fun setGradeCardMode(mode: GradeCardMode) {
        _uiState.value = _uiState.value.copy(selectedMode = mode)
    }

    fun setReopeningDate(date: String) {
        // The date is written both to the nested annual state and to the top-level field, because
        // buildAnnualGradeCardForStudent copies the top-level dates into every annual state it
        // builds; a date written only to the nested copy would be lost on the next rebuild.
        val cs = _uiState.value.annualGradeCardState
        _uiState.value = _uiState.value.copy(
            annualGradeCardState = cs.copy(reopeningDate = date),
            reopeningDate = date
        )
    }

    /**
     * Same double write as the reopening date, for the same reason.
     */
    fun setResultDate(date: String) {
        val cs = _uiState.value.annualGradeCardState
        _uiState.value = _uiState.value.copy(
            annualGradeCardState = cs.copy(resultDate = date),
            resultDate = date
        )
    }

    fun setGraceOverrideForStudent(studentId: Long, subjectName: String, grace: Int) {
        // Both map levels are copied before editing so the map inside the state currently held by
        // the StateFlow is not changed in place; an in-place edit would make the new state equal
        // to the old one and the flow would not emit.
        val currentOverrides = _uiState.value.graceOverrides.toMutableMap()
        val studentOverrides = currentOverrides.getOrElse(studentId) { mutableMapOf() }.toMutableMap()
        // Replaces only this subject's grace for this student and keeps the student's other
        // subject overrides; a grace of 0 is stored as an explicit entry, not as a removal.
        studentOverrides[subjectName] = grace
        currentOverrides[studentId] = studentOverrides
        
        _uiState.value = _uiState.value.copy(graceOverrides = currentOverrides)
        // Only the annual card is rebuilt, and only when the edited student is on screen;
        // overrides for other students take effect when their card is next built.
        val selected = _uiState.value.selectedStudent
        if (selected != null && selected.id == studentId) {
            loadAnnualGradeCardData(selected)
        }
    }

    fun applyBatchGraceApproval(approvedStudentIds: Set<Long>, batchResults: List<StudentGraceResult>) {
        val currentOverrides = _uiState.value.graceOverrides.toMutableMap()
        // Each batch result either replaces the student's whole override map with the engine's
        // allocations (approved) or removes the student's overrides (not approved); students
        // absent from batchResults keep whatever overrides they had.
        batchResults.forEach { allocation ->
            if (allocation.studentId in approvedStudentIds) {
                // If two allocations share a subject name, associate keeps the last one.
                val overrideMap = allocation.subjectAllocations.associate { it.subjectName to it.graceMarks }
                currentOverrides[allocation.studentId] = overrideMap
            } else {
                currentOverrides.remove(allocation.studentId)
            }
        }
        _uiState.value = _uiState.value.copy(graceOverrides = currentOverrides)
        // The selected student's annual card is rebuilt whether or not that student was in the
        // batch.
        val selected = _uiState.value.selectedStudent
        if (selected != null) {
            loadAnnualGradeCardData(selected)
        }
    }

    /**
     * The selection is published before loading starts, which loadGradeCardData relies on: its
     * result is kept only if this student is still selected when loading ends.
     */
    fun selectStudent(student: Student) {
        _uiState.value = _uiState.value.copy(selectedStudent = student)
        loadGradeCardData(student)
    }

    private fun loadAnnualGradeCardData(student: Student) {
        // Writes only annualGradeCardState, or error on failure; isLoading is left as it is.
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(annualGradeCardState = buildAnnualGradeCardForStudent(student))
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message)
            }
        }
    }

    /**
     * Every card path sends raw class subjects through here, so all cards list the same resolved
     * CceSubject set in the resolver's order; the evaluation mode is read per class from
     * preferences, and isMarathi is always passed as true.
     */
    private suspend fun getProcessedGradeCardSubjects(rawSubjects: List<Subject>, grade: Int): List<CceSubject> {
        val prefs = getPreferencesManager()

        val twauMode = prefs.getTwauEvaluationMode(classId)
        return CceSubjectResolver.resolveCceSubjects(
            classSubjects = rawSubjects,
            grade = grade,
            twauMode = twauMode,
            isMarathi = true
        )
    }

    suspend fun getAllEligibleGraceStudents(): List<StudentGraceResult> {
        // Depends on the initial load: before classDetails is in state this returns an empty list,
        // and the student list comes from state as well.
        val classInfo = _uiState.value.classDetails ?: return emptyList()
        val grade = classInfo.grade
        
        // Grace marks are only computed for grades 5 and 8
        if (grade != 5 && grade != 8) return emptyList()

        val students = _uiState.value.students
        // Subjects and tests are read once for the whole class and then reused for every student.
        val subjects = subjectRepository.getSubjectsForClass(classId).first().let { processed ->
            getProcessedGradeCardSubjects(processed, grade)
        }
        val allTests = testRepository.getTestsForClass(classId).first()
        
        val result = mutableListOf<StudentGraceResult>()

        for (student in students) {
            // A subject's annual score is the sum of the student's marks in matching SEMESTER_2
            // tests whose evalType is EVAL_SUMMATIVE or contains the Devanagari marker string. For
            // example, two such tests marked 32 and 18 give 50.0. Co-curricular subjects are
            // summed the same way and passed with their flag set.
            val scores = subjects.map { subject ->
                // Annual marks are the sum of the second-semester summative tests
                val sa2Tests = allTests.filter { test ->
                    subject.matches(test.subject, grade) &&
                            (test.semester.equals("SEMESTER_2", ignoreCase = true)) &&
                            (test.evalType == "EVAL_SUMMATIVE" || test.evalType.contains("संकलित", ignoreCase = true))
                }
                
                // A missing mark adds 0.0, and a subject with no matching tests scores 0.0; there
                // is one repository lookup per matching test per student.
                val annualMarks = sa2Tests.fold(0.0) { sum, test ->
                    val mark = testMarksRepository.getMarkForStudent(test.id, student.id)
                    sum + (mark?.marksObtained ?: 0.0)
                }
                
                AnnualSubjectScore(
                    subjectName = subject.canonicalName,
                    marksObtained = annualMarks,
                    isCoCurricular = subject.isCoCurricular
                )
            }
            
            // trim removes only outer spaces, so an empty middle part still leaves a double space
            // inside the name.
            val fullName = "${student.firstName} ${student.fathersName} ${student.surname}".trim()
            // The student's overrides from state are passed along, including those set by
            // setGraceOverrideForStudent or applyBatchGraceApproval; the map is null when the
            // student has none.
            val graceResult = GraceMarksEngine.calculateGrace(
                studentId = student.id,
                studentName = fullName,
                rollNo = student.rollNo,
                grade = grade,
                scores = scores,
                manualOverrides = _uiState.value.graceOverrides[student.id]
            )
            
            // Only students the engine marks eligible who actually receive grace are returned, so
            // a student who needs no grace is left out.
            if (graceResult.isEligibleForGrace && graceResult.totalGraceMarks > 0) {
                result.add(graceResult)
            }
        }
        return result
    }
    
    /**
     * Builds the grade card state for the given student, starting from the current [GradeCardUiState],
     * and returns it without publishing it.
     */
    suspend fun buildUiStateForStudent(student: Student): GradeCardUiState {
        // Reads the current state but never writes it; the caller decides whether to publish the
        // returned copy, which also carries isLoading false and error null.
        val base = _uiState.value
        // Grade defaults to 1 here when class details are missing, while
        // buildAnnualGradeCardForStudent defaults to 5.
        val grade = base.classDetails?.grade ?: 1

        val subjects = getProcessedGradeCardSubjects(
            rawSubjects = subjectRepository.getSubjectsForClass(classId).first(),
            grade = grade
        )
        val tests = testRepository.getTestsForClass(classId).first()
        val currentStudentHealthRecords = healthRecordRepository.getHealthRecords(student.id).first()
        // Newest-first order lets the companion healthVal return the most recent matching record
        // in each term.
        val sortedRecords = currentStudentHealthRecords.sortedByDescending { it.recordDate }

        // Map weight/height into per-semester health entries
        val weight = HealthEntry(
            first = healthVal(sortedRecords, "weight", "first"),
            second = healthVal(sortedRecords, "weight", "second")
        )
        val height = HealthEntry(
            first = healthVal(sortedRecords, "height", "first"),
            second = healthVal(sortedRecords, "height", "second")
        )

        // Build monthly attendance
    val monthlyAttendance = buildMonthlyAttendanceForStudent(student.id)

    // Annual totals are plain sums of the monthly figures; an empty list (no class, no academic
    // year or an unparsable start year) gives 0 for both.
    val totalWorkingDays = monthlyAttendance.sumOf { it.workingDays }
    val totalPresentDays = monthlyAttendance.sumOf { it.presentDays }

        val classDetails = base.classDetails

        // Build CCE row data for Semester 1
        val (cceRowsSem1, tatkalikaOverallSem1) = buildSemRows(
            tests, subjects, grade, student, "SEMESTER_1"
        )

        // Build CCE row data for Semester 2
        val (cceRowsSem2, tatkalikaOverallSem2) = buildSemRows(
            tests, subjects, grade, student, "SEMESTER_2"
        )

        // Build Annual Progress Card data for Grade 5 & 8 only
        val annualGradeCardUiState = if (classDetails?.grade == 5 || classDetails?.grade == 8) {
            // The annual card is computed only for grade 5 or 8; other grades, or missing class
            // details, get an empty default annual state.
            buildAnnualGradeCardForStudent(student)
        } else {
            AnnualGradeCardUiState()
        }

        val newState = base.copy(
            selectedStudent = student,
            monthlyAttendance = monthlyAttendance,
            annualWorkingDays = totalWorkingDays,
            annualPresentDays = totalPresentDays,
            weightEntry = weight,
            heightEntry = height,
            term1SubjectRows = cceRowsSem1,
            term1OverallGrade = tatkalikaOverallSem1,
            term1SpecialProgress = getSpecialNondi(student, "SEMESTER_1", "SPECIAL_PROGRESS"),
            term1Hobbies = getSpecialNondi(student, "SEMESTER_1", "HOBBIES"),
            term1Improvements = getSpecialNondi(student, "SEMESTER_1", "IMPROVEMENTS"),
            term2SubjectRows = cceRowsSem2,
            term2OverallGrade = tatkalikaOverallSem2,
            term2SpecialProgress = getSpecialNondi(student, "SEMESTER_2", "SPECIAL_PROGRESS"),
            term2Hobbies = getSpecialNondi(student, "SEMESTER_2", "HOBBIES"),
            term2Improvements = getSpecialNondi(student, "SEMESTER_2", "IMPROVEMENTS"),
            annualGradeCardState = annualGradeCardUiState,
            isLoading = false,
            error = null
        )
        return newState
    }

    // ── Per-student load ──────────────────────────────────────────────────────

    private fun loadGradeCardData(student: Student) {
        viewModelScope.launch {
            // Clears any earlier error and shows loading while this student's data is read.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                // Grade falls back to 1 when class details are not loaded; this value drives
                // subject resolution and test matching below.
                val grade = _uiState.value.classDetails?.grade ?: 1
                val rawSubjects = subjectRepository.getSubjectsForClass(classId).first()
                val subjects = getProcessedGradeCardSubjects(rawSubjects, grade)

                val allTests = testRepository.getTestsForClass(classId).first()

                // ── Health records for the student ────────────────────────────
                val healthRecords = healthRecordRepository.getHealthRecords(student.id).first()
                // Sort descending by record date
                val sorted = healthRecords.sortedByDescending { it.recordDate }

                // Months 6–10 fall in the first term, 11–12 and 1–5 in the second; month 6 if unparsable
                fun getTermForDate(dateStr: String): String {
                    // The month is the second dash-separated field, so "2024-11-03" gives 11 and
                    // the second term, while "2024-07-15" gives 7 and the first term. A date with
                    // no dash, such as "15/07/2024", has no second field and falls back to month
                    // 6, the first term.
                    val month = dateStr.split("-").getOrNull(1)?.toIntOrNull() ?: 6
                    return if (month == 11 || month == 12 || month in 1..5) "second" else "first"
                }

                // Picks the newest record in the requested term whose parameter name contains the
                // keyword, ignoring case, so "Body Weight" matches "weight"; no match yields an
                // empty string.
                fun healthVal(param: String, semester: String) = sorted.firstOrNull {
                    it.parameterName.contains(param, ignoreCase = true) &&
                    getTermForDate(it.recordDate) == semester
                }?.parameterValue ?: ""

                val heightEntry = HealthEntry(healthVal("height", "first"), healthVal("height", "second"))
                val weightEntry = HealthEntry(healthVal("weight", "first"), healthVal("weight", "second"))

                // ── Attendance ────────────────────────────────────────────────
                val monthly = buildMonthlyAttendance(student.id)

                // ── Term 1 subject rows ───────────────────────────────────────
                val (term1Rows, term1Overall) = buildSemRows(allTests, subjects, grade, student, "SEMESTER_1")

                // ── Term 2 subject rows ───────────────────────────────────────
                val (term2Rows, term2Overall) = buildSemRows(allTests, subjects, grade, student, "SEMESTER_2")

                // ── Annual summary (G5/G8 only) ───────────────────────────────
                val classDetails = _uiState.value.classDetails
                // Same grade 5 or 8 rule as buildUiStateForStudent; other grades get an empty
                // annual state.
                val isGenericSenior = classDetails?.grade == 5 || classDetails?.grade == 8
                val annualState = if (isGenericSenior) {
                    buildAnnualGradeCardForStudent(student)
                } else AnnualGradeCardUiState()

                // A newer selection owns the card; this result is dropped.
                if (_uiState.value.selectedStudent?.id != student.id) return@launch
                // All per-student fields are replaced together in one assignment instead of piece
                // by piece.
                _uiState.value = _uiState.value.copy(
                    monthlyAttendance = monthly,
                    annualWorkingDays = monthly.sumOf { it.workingDays },
                    annualPresentDays = monthly.sumOf { it.presentDays },
                    weightEntry = weightEntry, heightEntry = heightEntry,
                    term1SubjectRows = term1Rows, term1OverallGrade = term1Overall,
                    // Term-1 non-scholastic areas
                    term1SpecialProgress = getSpecialNondi(student, "SEMESTER_1", "SPECIAL_PROGRESS"),
                    term1Hobbies         = getSpecialNondi(student, "SEMESTER_1", "HOBBIES"),
                    term1Improvements    = getSpecialNondi(student, "SEMESTER_1", "IMPROVEMENTS"),
                    term2SubjectRows = term2Rows, term2OverallGrade = term2Overall,
                    // Term-2 non-scholastic areas
                    term2SpecialProgress = getSpecialNondi(student, "SEMESTER_2", "SPECIAL_PROGRESS"),
                    term2Hobbies         = getSpecialNondi(student, "SEMESTER_2", "HOBBIES"),
                    term2Improvements    = getSpecialNondi(student, "SEMESTER_2", "IMPROVEMENTS"),
                    annualGradeCardState = annualState,
                    isLoading = false
                )
            } catch (e: Exception) {
                // A failure for a student who is no longer selected is dropped, so it cannot
                // overwrite the loading or error state of the newer selection.
                if (_uiState.value.selectedStudent?.id != student.id) return@launch
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    /**
     * Every resolved subject gets a row, even one with no tests in the term; that row's grade
     * comes from getGrade(null).
     */
    private suspend fun buildSemRows(
        allTests: List<Test>,
        subjects: List<CceSubject>,
        grade: Int,
        student: Student,
        semester: String
    ): Pair<List<GradeCardSubjectRow>, String> {
        // Semester matching ignores case, so "semester_1" and "SEMESTER_1" select the same tests.
        val semTests = allTests.filter { it.semester.equals(semester, ignoreCase = true) }
        var grandMax = 0.0; var grandObt = 0.0
        val rows = subjects.mapIndexed { index, subject ->
            val subTests = semTests.filter { subject.matches(it.subject, grade) }
            var obt = 0.0
            // A missing mark counts as 0 obtained while the test's maxMarks still counts, so an
            // absent entry lowers the percentage.
            subTests.forEach { obt += testMarksRepository.getMarkForStudent(it.id, student.id)?.marksObtained ?: 0.0 }
            // Example: tests with maximums 50 and 30 where the student scored 40 and 20 give 60 /
            // 80 = 75%, passed to getGrade as 75.0.
            val max = subTests.sumOf { it.maxMarks }
            grandMax += max; grandObt += obt
            val pct = if (max > 0) (obt / max) * 100.0 else null
            // index is 1-based and follows the resolved subject order, with co-curricular subjects
            // included.
            GradeCardSubjectRow(
                index = index + 1,
                subjectLabel = subject.canonicalName,
                grade = getGrade(pct),
                isCoCurricular = subject.isCoCurricular
            )
        }
        // The overall percentage pools raw marks across subjects, so subjects with larger maximums
        // weigh more: 60/80 and 10/20 give 70/100 = 70%, not the 62.5% average of 75% and 50%.
        val overall = if (grandMax > 0) (grandObt / grandMax) * 100.0 else null
        return Pair(rows, getGrade(overall))
    }

    /** Returns the non-scholastic anecdotal texts for a student in a given semester & subject type. */
    private suspend fun getSpecialNondi(
        student: Student, semester: String, subjectType: String
    ): List<String> {
        // subjectId 0 selects notes not tied to any subject; they are ordered by recordIndex and
        // only their text is kept, so an empty list means nothing was recorded.
        return anecdotalRepo
            .getAllForStudentAndSemesterOnce(student.id, semester)
            .filter { it.subjectType == subjectType && it.subjectId == 0L }
            .sortedBy { it.recordIndex }
            .map { it.text }
    }

    /**
     * Builds the annual marks card. Academic subjects take marks only from SEMESTER_2 summative
     * tests, co-curricular subjects get a percentage grade from all their tests, and
     * GraceMarksEngine allocates grace. A non-null overrides map replaces the student's stored
     * overrides for this call, while null uses the ones in state. Nothing is published; callers
     * assign the result.
     */
    suspend fun buildAnnualGradeCardForStudent(
        student: Student,
        overrides: Map<String, Int>? = null
    ): AnnualGradeCardUiState {
        // Grade falls back to 5 when class details are missing; it sets both the per-subject pass
        // mark and the per-subject maximum taken from GraceMarksEngine.
        val grade = _uiState.value.classDetails?.grade ?: 5
        val minPass = GraceMarksEngine.getMinPassMarks(grade)
        val maxPerSubj = GraceMarksEngine.getMaxMarks(grade)
        
        val rawSubjects = subjectRepository.getSubjectsForClass(classId).first()
        val subjects = getProcessedGradeCardSubjects(rawSubjects, grade)
        val allTests = testRepository.getTestsForClass(classId).first()
        
        val scores = mutableListOf<AnnualSubjectScore>()
        val coScholasticGrades = mutableMapOf<String, String>()
        
        subjects.forEach { subj ->
            if (subj.isCoCurricular) {
                // Co-scholastic: store grade separately, no marks
                val subTests = allTests.filter { subj.matches(it.subject, grade) }
                var obt = 0.0
                subTests.forEach { test ->
                    val m = testMarksRepository.getMarkForStudent(test.id, student.id)
                    obt += m?.marksObtained ?: 0.0
                }
                val max = subTests.sumOf { it.maxMarks }
                val pct = if (max > 0) (obt / max) * 100.0 else null
                coScholasticGrades[subj.canonicalName] = getGrade(pct)
                
                // The co-curricular subject is still passed to the engine, with 0.0 marks and the
                // co-curricular flag set.
                scores.add(AnnualSubjectScore(subj.canonicalName, 0.0, true))
            } else {
                // Academic Subject: compute strictly from SEMESTER_2 SUMMATIVE
                val sa2Tests = allTests.filter { 
                    subj.matches(it.subject, grade) && 
                    it.semester.equals("SEMESTER_2", ignoreCase = true) &&
                    (it.evalType == "EVAL_SUMMATIVE" || it.evalType.contains("संकलित", ignoreCase = true))
                }
                
                // Example: two matching summative tests marked 35 and 27 give 62.0; a missing mark
                // adds nothing.
                var sa2Obtained = 0.0
                sa2Tests.forEach { test ->
                    val mark = testMarksRepository.getMarkForStudent(test.id, student.id)
                    sa2Obtained += (mark?.marksObtained ?: 0.0)
                }
                
                scores.add(AnnualSubjectScore(subj.canonicalName, sa2Obtained, false))
            }
        }
        
        // Calculate Grace
        val studentDisplay = "${student.firstName} ${student.fathersName} ${student.surname}".trim()
        val graceRes = GraceMarksEngine.calculateGrace(
            studentId = student.id,
            studentName = studentDisplay,
            rollNo = student.rollNo,
            grade = grade,
            scores = scores,
            manualOverrides = overrides ?: _uiState.value.graceOverrides[student.id]
        )
        
        // Map Grace Allocations back to subjects for display
        val gracePerSubjectMap = graceRes.subjectAllocations.associateBy { it.subjectName }
        
        var totalObtainedWithGrace = 0.0
        var pSubjectIndex = 0
        
        // Rows keep the resolved subject order, and srNo counts co-curricular rows too. Academic
        // rows read raw and grace marks back from the engine's allocation by canonical name, so a
        // subject without an allocation shows 0.0 raw and 0 grace.
        val rows = subjects.mapIndexed { index, subj ->
            if (subj.isCoCurricular) {
                AnnualGradeCardSubjectRow(
                    srNo = index + 1,
                    subjectName = subj.canonicalName,
                    minRequiredMarks = null, maxMarks = null, marksObtained = null, totalMarks = null,
                    isCocurricular = true,
                    grade = coScholasticGrades[subj.canonicalName] ?: "—",
                    isPassed = true
                )
            } else {
                pSubjectIndex++
                val allocation = gracePerSubjectMap[subj.canonicalName]
                val raw = allocation?.rawMarks ?: 0.0
                val grace = allocation?.graceMarks ?: 0
                val totalWithGrc = raw + grace
                
                // Only academic rows add to the total, so co-curricular grades never affect the
                // overall percentage.
                totalObtainedWithGrace += totalWithGrc
                
                // Pass is judged on raw plus grace: if minPass were 35, raw 31 with grace 4 would
                // total 35 and pass.
                AnnualGradeCardSubjectRow(
                    srNo = index + 1,
                    subjectName = subj.canonicalName,
                    minRequiredMarks = minPass,
                    maxMarks = maxPerSubj,
                    marksObtained = raw,
                    graceMarks = grace,
                    totalMarks = totalWithGrc,
                    grade = null,
                    isPassed = totalWithGrc >= minPass
                )
            }
        }
        
        // The overall maximum is 250 for grade 5 and 360 for any other grade, set here rather than
        // summed from the rows. Example: 200 marks with grace in grade 5 give 200 / 250 = 80%.
        val maxOverall = if (grade == 5) 250.0 else 360.0
        val pctOverall = if (maxOverall > 0) (totalObtainedWithGrace / maxOverall) * 100.0 else 0.0
        
        return AnnualGradeCardUiState(
            subjectRows = rows,
            totalMarksObtained = totalObtainedWithGrace,
            totalGraceMarks = graceRes.totalGraceMarks,
            totalMaxMarks = maxOverall,
            percentage = pctOverall,
            overallRemark = graceRes.overallRemark,
            resultDate = _uiState.value.resultDate,
            reopeningDate = _uiState.value.reopeningDate,
            graceResult = graceRes
        )
    }

    /**
     * Convert Devanagari (Marathi) numerals to Latin (English) numerals in a string.
     * e.g. "२०२५-२६" → "2025-26"
     */
    private fun convertMarathiToEnglishNumerals(input: String?): String {
        // Null or blank input gives an empty string, which then fails year parsing, so no
        // attendance is built.
        if (input.isNullOrBlank()) return ""
        val marathiNumerals = "०१२३४५६७८९"
        val englishNumerals = "0123456789"
        var result: String = input
        // Each index pairs a Devanagari digit with the Latin digit at the same position, so both
        // strings must keep the same digit order; all other characters pass through unchanged.
        for (i in marathiNumerals.indices) {
            result = result.replace(marathiNumerals[i], englishNumerals[i])
        }
        return result
    }

    /**
     * Build monthly attendance list using the distinct days approach:
     * - `workingDays`: count of distinct dates in the class that have at least one attendance record
     * - `presentDays`: count of distinct dates the student was marked present
     *
     * Academic year months:
     *   June → December of startYear, January → April of endYear, May of endYear
     */
    private suspend fun buildMonthlyAttendance(studentId: Long): List<MonthAttendance> {
        data class MonthDef(val year: Int, val month: Int, val label: String)

        // Missing class details, a missing academic year or an unparsable start year each yield an
        // empty list rather than twelve zero months.
        val cls = _uiState.value.classDetails ?: return emptyList()
        val academicYear = cls.academicYear ?: return emptyList()
        
        // Convert Marathi numerals to English before parsing
        val convertedAcademicYear = convertMarathiToEnglishNumerals(academicYear)
        
        val yearParts = convertedAcademicYear.split("-")
        // Only the text before the first dash is parsed; the end year is always startYear + 1,
        // whatever follows the dash. Example: "२०२५-२६" becomes "2025-26", so the months run from
        // June 2025 to May 2026.
        val startYear = yearParts.getOrNull(0)?.trim()?.toIntOrNull() ?: return emptyList()

        val months = listOf(
            MonthDef(startYear,     6, "जून"),
            MonthDef(startYear,     7, "जुलै"),
            MonthDef(startYear,     8, "ऑगस्ट"),
            MonthDef(startYear,     9, "सप्टें."),
            MonthDef(startYear,    10, "ऑक्टो."),
            MonthDef(startYear,    11, "नोव्हें."),
            MonthDef(startYear,    12, "डिसें."),
            MonthDef(startYear + 1, 1, "जाने."),
            MonthDef(startYear + 1, 2, "फेब्रु."),
            MonthDef(startYear + 1, 3, "मार्च"),
            MonthDef(startYear + 1, 4, "एप्रिल"),
            MonthDef(startYear + 1, 5, "मे")
        )

        val allRecords = attendanceRepository.getStudentAttendanceHistory(studentId).first()
        // The history covers every class the student has attendance in, so records are narrowed to
        // this class before counting.
        val thisClassRecords = allRecords.filter { it.classId == classId }

        // Each month makes one repository call for working days. yearMonth is zero-padded, so 2026
        // and month 1 give "2026-01", which prefix-matches only dates that begin with the year, a
        // dash and a two-digit month.
        return months.map { m ->
            val yearMonth = "${m.year}-${m.month.toString().padStart(2, '0')}"
            
            // Working days: distinct days the class was held (has any attendance records)
            val workingDays = attendanceRepository.countDistinctAttendanceDaysForClassInMonth(classId, yearMonth)
            
            // Present days: distinct days the student was marked present
            val presentDays = thisClassRecords
                .filter { it.date.startsWith(yearMonth) && it.isPresent() }
                .map { it.date.take(10) }
                .distinct()
                .size

            // presentDays counts days, not records: each date is cut to its first ten characters
            // before distinct, so two present marks on the same day count once.
            MonthAttendance(
                monthLabel  = m.label,
                workingDays = workingDays,
                presentDays = presentDays
            )
        }
    }

    // ── Public helpers ───────────────────────────────────────────

    /** Public wrapper for building monthly attendance for any student */
    suspend fun buildMonthlyAttendanceForStudent(studentId: Long): List<MonthAttendance> =
        buildMonthlyAttendance(studentId)

    // ── Internal helpers ─────────────────────────────────────────

    companion object {
        /** Returns "first" or "second" based on calendar month */
        private fun termForDate(dateStr: String): String {
            // Uses the same month rule as the local getTermForDate in loadGradeCardData. Months
            // 11, 12 and 1 to 5 are the second term; every other month is the first term,
            // including an unparsable month, which defaults to 6.
            val month = dateStr.split("-").getOrNull(1)?.toIntOrNull() ?: 6
            return when (month) {
                11, 12, 1, 2, 3, 4, 5 -> "second"
                else -> "first"
            }
        }

        // Expects records sorted newest first, as buildUiStateForStudent passes them, so
        // firstOrNull returns the latest match in the term; no match gives an empty string.
        private fun healthVal(records: List<HealthRecord>, paramKeyword: String, sem: String): String =
            records.firstOrNull {
                it.parameterName.contains(paramKeyword, ignoreCase = true) && termForDate(it.recordDate) == sem
            }?.parameterValue ?: ""
    }
}

/**
 * One term's row on the card: index is the 1-based position set by buildSemRows, and grade is
 * getGrade's result for that subject's term percentage, or getGrade(null) when the term has no
 * tests for it.
 */
data class GradeCardSubjectRow(
    val index        : Int,
    val subjectLabel : String,
    val grade        : String?,
    val isCoCurricular: Boolean
)

/*
 * Backs a CCE export screen. It loads a class with its school, students and subjects, assigns the
 * class's subjects to export slots 1 to 9, and builds workbook parts from a template. All screen
 * state is one CceExportUiState held in a MutableStateFlow and exposed read-only, and every method
 * replaces it with a modified copy. loadClassDetails must run first, because the slot setters and
 * getters read classSubjects from that state. Slot results are not cached: computeSlotAllocation
 * recomputes them from the subjects and the custom mapping on every setter or getter call.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CceExportViewModel(
    internal val classRepository: ClassRepository,
    internal val schoolRepository: SchoolRepository,
    internal val studentRepository: StudentRepository,
    internal val subjectRepository: SubjectRepository,
    internal val testRepository: TestRepository,
    internal val testMarksRepository: TestMarksRepository,
    internal val attendanceRepository: AttendanceRepository,
    internal val healthRecordRepository: HealthRecordRepository,
    internal val anecdotalRecordRepository: AnecdotalRecordRepository
) : ViewModel() {

    /**
     * Every update copies the current value, so fields not named in a copy call keep their
     * previous values.
     */
    internal val _uiState = MutableStateFlow(CceExportUiState())
    val uiState: StateFlow<CceExportUiState> = _uiState.asStateFlow()

    /**
     * Single source of truth for slot allocation.
     * Step 1: Synonym matching (fixed subjects).
     * Step 2: Custom slot mapping for remaining subjects.
     * Returns: Triple(slotsLeft, eligibleForReconciliation, skipped)
     */
    private fun computeSlotAllocation(
        subjects: List<Subject>,
        customSlotMapping: Map<Long, Int>
    ): Triple<List<Int>, List<Subject>, List<Subject>> {
        val occupiedSlots = mutableSetOf<Int>()
        val unmapped = mutableListOf<Subject>()
        val fixedSubjectIds = mutableSetOf<Long>()

        // Step 1: Fixed synonym matching
        for (subject in subjects) {
            // A synonym slot is claimed only if no earlier subject in list order took it. A later
            // subject with the same synonym slot is not fixed and falls through to step 2.
            val slot = SubjectMatcher.getSlotForSubjectName(subject.name)
            if (slot != null && slot !in occupiedSlots) {
                occupiedSlots.add(slot)
                fixedSubjectIds.add(subject.id)
            }
        }

        // Step 2: Custom mapping for non-fixed subjects
        for (subject in subjects) {
            // Fixed subjects are tracked by id, so step 2 never gives them a second slot, even if
            // they also have a custom mapping entry.
            if (subject.id in fixedSubjectIds) continue
            val customSlot = customSlotMapping[subject.id]
            // A subject with no custom entry, or whose custom slot is already occupied, becomes
            // unmapped. Its entry stays in the mapping passed in.
            if (customSlot != null && customSlot !in occupiedSlots) {
                occupiedSlots.add(customSlot)
            } else {
                unmapped.add(subject)
            }
        }

        // Example: A matches slot 1 by synonym, B also matches slot 1, and C has custom slot 3.
        // Then A is fixed, B is unmapped, C takes 3, and slotsLeft is 2 and 4 through 9, which is
        // seven slots.
        val slotsLeft = (1..9).filter { it !in occupiedSlots }

        val eligibleForReconciliation: List<Subject>
        val skipped: List<Subject>
        // With no free slot, every unmapped subject is skipped. Otherwise unmapped subjects fill
        // free slots in list order.
        if (slotsLeft.isEmpty()) {
            eligibleForReconciliation = emptyList()
            skipped = unmapped
        } else if (unmapped.size > slotsLeft.size) {
            eligibleForReconciliation = unmapped.take(slotsLeft.size)
            skipped = unmapped.drop(slotsLeft.size)
        } else {
            eligibleForReconciliation = unmapped
            skipped = emptyList()
        }

        return Triple(slotsLeft, eligibleForReconciliation, skipped)
    }

    /**
     * Loads the class, its school, students and subjects and computes the initial slot allocation.
     */
    fun loadClassDetails(classId: Long) {
        viewModelScope.launch {
            // Clears any earlier error so a stale message does not stay on screen during the
            // reload.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)

            try {
                val classEntity = withContext(
                    Dispatchers.IO,
                    CceExportViewModelLoadClassDetailsClassEntityClosure1x1(this@CceExportViewModel, classId)
                )
                // A missing class ends loading with an error message and leaves the previously
                // loaded fields in state unchanged.
                if (classEntity == null) {
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "वर्ग सापडला नाही.")
                    return@launch
                }

                // The school, student and subject lookups run one after another on Dispatchers.IO.
                // An exception from any of them lands in the catch below.
                val school = withContext(
                    Dispatchers.IO,
                    CceExportViewModelLoadClassDetailsSchoolClosure1x1(classEntity, this@CceExportViewModel)
                )
                val students = withContext(
                    Dispatchers.IO,
                    CceExportViewModelLoadClassDetailsStudentsClosure1x1(this@CceExportViewModel, classId)
                )
                val subjects = withContext(
                    Dispatchers.IO,
                    CceExportViewModelLoadClassDetailsSubjectsClosure1x1(this@CceExportViewModel, classId)
                )

                // For 101 students, (101 + 49) / 50 gives 3 parts, and 100 students give 149 / 50
                // = 2. Zero students is set to 1 explicitly because the formula would yield 0.
                val totalStudents = students.size
                // One part per 50 students, at least one part
                val numParts = if (totalStudents == 0) 1 else (totalStudents + 49) / 50

                // Passes an empty mapping, so the slots and skipped list reflect synonym matching
                // alone. The customSlotMapping already in state is not touched.
                val (slotsLeft, _, skipped) = computeSlotAllocation(
                    subjects = subjects,
                    customSlotMapping = emptyMap()
                )

                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    classEntity = classEntity,
                    school = school,
                    totalStudents = totalStudents,
                    classSubjects = subjects,
                    availableSlots = slotsLeft,
                    skippedSubjects = skipped,
                    estimatedParts = numParts,
                    generatedParts = emptyList()
                )
            } catch (e: Exception) {
                // Uses the exception's message when present, otherwise a fixed error text.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "डेटा लोड करताना त्रुटी आली."
                )
            }
        }
    }

    /**
     * Sets a custom slot mapping for a subject.
     */
    fun setCustomSlotMapping(subjectId: Long, slotNumber: Int) {
        // Overwrites any existing entry for this subject. The entry is stored even if the slot is
        // taken, and in that case the subject stays unmapped.
        val newMapping = _uiState.value.customSlotMapping.toMutableMap()
        newMapping[subjectId] = slotNumber

        val (slotsLeft, _, skipped) = computeSlotAllocation(
            subjects = _uiState.value.classSubjects,
            customSlotMapping = newMapping
        )

        _uiState.value = _uiState.value.copy(
            customSlotMapping = newMapping,
            availableSlots = slotsLeft,
            skippedSubjects = skipped
        )
    }

    fun setAllCustomSlotMappings(mappings: Map<Long, Int>) {
        // Merges into the existing mapping. Entries in the argument overwrite those for the same
        // subject ids, and other entries are kept.
        val newMapping = _uiState.value.customSlotMapping.toMutableMap()
        newMapping.putAll(mappings)

        val (slotsLeft, _, skipped) = computeSlotAllocation(
            subjects = _uiState.value.classSubjects,
            customSlotMapping = newMapping
        )

        _uiState.value = _uiState.value.copy(
            customSlotMapping = newMapping,
            availableSlots = slotsLeft,
            skippedSubjects = skipped
        )
    }

    /**
     * Returns the middle element, which holds the subjects without a slot that still fit into free
     * slots, in list order. Subjects counted as skipped are excluded.
     */
    fun getUnmappedSubjects(): List<Subject> {
        val (_, unmapped, _) = computeSlotAllocation(
            subjects = _uiState.value.classSubjects,
            customSlotMapping = _uiState.value.customSlotMapping
        )
        return unmapped
    }

    /**
     * Recomputed from current state on each call, so it can be read before any mapping is set.
     */
    fun getAvailableSlots(): List<Int> {
        val (slotsLeft, _, _) = computeSlotAllocation(
            subjects = _uiState.value.classSubjects,
            customSlotMapping = _uiState.value.customSlotMapping
        )
        return slotsLeft
    }

    /**
     * Gives the unmapped subjects beyond the number of free slots, or all unmapped subjects when
     * no slot is free.
     */
    fun getSkippedSubjects(): List<Subject> {
        val (_, _, skipped) = computeSlotAllocation(
            subjects = _uiState.value.classSubjects,
            customSlotMapping = _uiState.value.customSlotMapping
        )
        return skipped
    }

    /**
     * Fetches the export data and builds the multipart workbooks from the template.
     */
    fun generateExportWorkbooks(classId: Long, templateBytes: ByteArray) {
        viewModelScope.launch {
            // Resets both messages and shows 10% progress at the fetching step before any work
            // starts.
            _uiState.value = _uiState.value.copy(
                isExporting = true,
                exportProgress = 0.1f,
                exportStep = CceExportStep.FETCHING_DATA,
                errorMessage = null,
                successMessage = null
            )

            try {
                // 1. Fetch export data
                val bundle = withContext(
                    Dispatchers.IO,
                    CceExportViewModelGenerateExportWorkbooksBundleClosure1x1(this@CceExportViewModel, classId)
                )

                // 2. Generate multipart workbooks
                val generatedParts = withContext(
                    Dispatchers.Default,
                    CceExportViewModelGenerateExportWorkbooksPartsClosure1x1(templateBytes, bundle, this@CceExportViewModel)
                )

                // Progress jumps straight to 1.0 and the step to COMPLETE. The success message
                // includes the number of parts produced.
                _uiState.value = _uiState.value.copy(
                    isExporting = false,
                    exportProgress = 1.0f,
                    exportStep = CceExportStep.COMPLETE,
                    generatedParts = generatedParts,
                    successMessage = "सर्व ${generatedParts.size} भाग यशस्वीरीत्या तयार झाले!"
                )
            } catch (t: Throwable) {
                // The catch takes Throwable rather than Exception so that an OutOfMemoryError
                // while building workbooks gets its own message instead of crashing.
                val errorMsg = when (t) {
                    is OutOfMemoryError -> "मेमरी संपली (Out of Memory). कृपया पुन्हा प्रयत्न करा."
                    else -> t.message ?: "एक्सेल तयार करताना त्रुटी आली."
                }
                // Only isExporting and errorMessage change here, so exportProgress and exportStep
                // keep the values they had when the failure happened.
                _uiState.value = _uiState.value.copy(
                    isExporting = false,
                    errorMessage = errorMsg
                )
            }
        }
    }

    fun setSurnameFirst(surnameFirst: Boolean) {
        // Only the flag in state changes. Slot allocation and generated parts are not recomputed.
        _uiState.value = _uiState.value.copy(surnameFirst = surnameFirst)
    }

    fun clearMessages() {
        // Both messages are cleared together, and all other state fields are kept.
        _uiState.value = _uiState.value.copy(
            errorMessage = null,
            successMessage = null
        )
    }
}

/*
 * Drives the home screen: on creation and on refresh it subscribes to the school list, takes the
 * first school as the current one and, on each emission, loads that school's classes together with
 * their active student counts. All changes go through updateState on the HomeScreenState in
 * _uiState, which init seeds before the first load. A new school load cancels the previous school
 * collector through schoolJob. Failures in either load pass through handleError and then get a
 * load-specific message. Navigation events are accepted but do nothing here.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class HomeViewModel(
    private val schoolRepository: SchoolRepository,
    private val classRepository: ClassRepository,
    private val studentRepository: StudentRepository
) : BaseViewModel<HomeScreenState, HomeScreenEvent>() {

    /**
     * Job of the latest school-loading coroutine, kept so the next load can cancel this collector.
     */
    private var schoolJob: Job? = null

    init {
        // Seeded first because most updates below use it?.copy, which leaves a null state null.
        _uiState.value = HomeScreenState()
        onEvent(HomeScreenEvent.LoadSchoolInfo)
    }

    override fun onEvent(event: HomeScreenEvent) {
        // LoadClasses needs a school id from an earlier school load; without one an error is
        // reported instead.
        when (event) {
            is HomeScreenEvent.LoadSchoolInfo -> loadSchoolInfo()
            is HomeScreenEvent.LoadClasses -> _uiState.value?.currentSchoolId?.let { loadClasses(it) } ?: handleError(Exception("School ID not available to load classes."))
            is HomeScreenEvent.RefreshData -> {
                // A fresh state drops the old school, id and class list before reloading.
                _uiState.value = HomeScreenState()
                loadSchoolInfo()
            }
            is HomeScreenEvent.NavigateToClass,
            is HomeScreenEvent.NavigateToAddSchool,
            is HomeScreenEvent.NavigateToCreateClass -> {}
        }
    }

    private fun loadSchoolInfo() {
        launchCoroutine {
            val previousJob = schoolJob
            // This job is stored before the old one is cancelled, so a later load can cancel this
            // one in turn.
            schoolJob = coroutineContext[Job]
            previousJob?.cancel()
            updateState { it?.copy(isLoadingSchool = true, error = null) ?: HomeScreenState(isLoadingSchool = true) }
            try {
                // Collection keeps running, so every change to the school list repeats this block;
                // only the first school in the list is used.
                schoolRepository.getAllSchools().collect { schoolList ->
                    val currentSchool = schoolList.firstOrNull()
                    if (currentSchool != null) {
                        updateState {
                            it?.copy(
                                school = currentSchool,
                                currentSchoolId = currentSchool.id,
                                schoolName = currentSchool.name,
                                schoolAddress = currentSchool.address,
                                schoolUdise = currentSchool.udise,
                                schoolLogo = currentSchool.logo,
                                schoolId = currentSchool.id,
                                isLoadingSchool = false,
                                error = null
                            )
                        }
                        // Every emission starts another class load; earlier class loads are not
                        // cancelled.
                        loadClasses(currentSchool.id)
                    } else {
                        // An empty list clears the school fields, but currentSchoolId and
                        // classList keep their old values.
                        updateState {
                            it?.copy(
                                school = null,
                                schoolName = null,
                                schoolAddress = null,
                                schoolUdise = null,
                                schoolLogo = null,
                                schoolId = null,
                                isLoadingSchool = false,
                                error = "No school configured."
                            )
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling through schoolJob ends the coroutine instead of
                // being reported as an error.
                throw e
            } catch (e: Exception) {
                handleError(e)
                // This runs after handleError, so this message replaces the plain exception
                // message set there.
                updateState { it?.copy(isLoadingSchool = false, error = "Failed to load school info: ${e.message}") }
            }
        }
    }

    // Student counts for all classes are fetched in a single batch query
    // instead of one count query per class.
    private fun loadClasses(schoolId: Long) {
        launchCoroutine {
            updateState { it?.copy(isLoadingClasses = true, error = null) }
            try {
                // Fetch all classes for this school
                val classesFlow = withContext(Dispatchers.IO) {
                    // first() reads a single snapshot, so later class changes show only after the
                    // next load.
                    classRepository.getClassesForSchool(schoolId).first()
                }

                // Fetch ALL active student counts grouped by class in one query
                val studentCountsFlow = withContext(Dispatchers.IO) {
                    studentRepository.getActiveStudentCountsByClass().first()
                }

                // Build a Map<classId, ClassStudentCount> for lookup in the merge step
                val countMap = studentCountsFlow.associateBy { it.classId }

                // Merge data: domain class + student count from the Map
                val mergedClasses = classesFlow.map { domainClass ->
                    ClassItem(
                        id = domainClass.id,
                        name = domainClass.name,
                        grade = domainClass.grade,
                        studentCount = countMap[domainClass.id]?.count ?: 0,
                        year = domainClass.academicYear,
                        classTeacherName = domainClass.classTeacherName
                    )
                }

                updateState {
                    it?.copy(
                        classList = mergedClasses,
                        isLoadingClasses = false,
                        error = null
                    )
                }
            } catch (e: Exception) {
                handleError(e)
                updateState { it?.copy(isLoadingClasses = false, error = "Failed to load classes: ${e.message}") }
            }
        }
    }

    /**
     * Clears both loading flags so that neither spinner stays on after a failure in either load.
     */
    override fun handleError(error: Exception) {
        super.handleError(error)
        updateState { it?.copy(isLoadingSchool = false, isLoadingClasses = false, error = error.message) }
    }
}

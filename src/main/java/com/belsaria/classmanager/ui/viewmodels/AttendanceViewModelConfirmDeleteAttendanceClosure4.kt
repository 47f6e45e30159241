/*
 * Runs as a suspend block on a coroutine scope and deletes one class's attendance for the date and
 * period held in a captured AttendanceState snapshot. The repository returns a Result. Each branch
 * clears isDeleting, stores an English and a Marathi message in the state, and sends one of them
 * to the view model's feedback channel. Only the success branch then reloads the class attendance.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.repository.DatabaseException
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.CoroutineScope

// Deletes the attendance of the selected period and reports the outcome
internal class AttendanceViewModelConfirmDeleteAttendanceClosure4(
    private val currentState: AttendanceState,
    private val viewModel: AttendanceViewModel,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Class, date and period all come from currentState as it was captured at construction, so
     * later changes to the view model's state do not change what is deleted or reloaded.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dateString = currentState.date.toString()
            val result = viewModel.attendanceRepository.deleteAttendanceByClassDateAndPeriod(
                classId = currentState.classId,
                date = dateString,
                periodName = currentState.selectedPeriodKey
            )

            // Failures returned inside the Result are handled here, while exceptions thrown by the
            // call itself fall to the catch block below.
            result.fold(
                onSuccess = {
                    // Refresh attendance data after deletion using currentState values
                    val successMessage = "Attendance for this period deleted successfully"
                    val successMessageMr = "या कालावधीसाठी उपस्थिती यशस्वीरित्या हटवली"
                    viewModel.updateState {
                        // When the state is null, the safe call keeps it null and nothing is
                        // stored. The feedback is still sent, and trySend neither suspends nor has
                        // its result checked, so a message it cannot deliver is dropped.
                        it?.copy(
                            error = successMessage,
                            errorMessageMr = successMessageMr,
                            isDeleting = false
                        )
                    }
                    // Emit feedback for UI
                    val isMarathi = LocaleHelper.language == "mr"
                    viewModel._feedbackMessage.trySend(if (isMarathi) successMessageMr else successMessage)
                    viewModel.loadClassAttendance(
                        currentState.classId,
                        className = currentState.className,
                        date = currentState.date,
                        periodKey = currentState.selectedPeriodKey,
                        true
                    )
                },
                onFailure = { error ->
                    val errorMessage = when (error) {
                        is DatabaseException -> "Failed to delete attendance"
                        else -> "Delete failed: ${error.message}"
                    }
                    val errorMessageMr = when (error) {
                        is DatabaseException -> "उपस्थिती हटवण्यात अयशस्वी"
                        else -> "हटवणे अयशस्वी: ${error.message}"
                    }
                    viewModel.updateState {
                        // A DatabaseException gets a fixed text, while any other Throwable has its
                        // own message appended, so a failure whose message is X yields "Delete
                        // failed: X".
                        it?.copy(
                            error = errorMessage,
                            errorMessageMr = errorMessageMr,
                            isDeleting = false
                        )
                    }
                    val isMarathi = LocaleHelper.language == "mr"
                    viewModel._feedbackMessage.trySend(if (isMarathi) errorMessageMr else errorMessage)
                }
            )
        } catch (e: Exception) {
            // Reached when the repository call throws instead of returning a failed Result.
            // isDeleting is still cleared here.
            val errorMessage = "Unexpected error occurred while deleting"
            val errorMessageMr = "हटवताना अनपेक्षित त्रुटी आली"
            viewModel.updateState {
                it?.copy(
                    error = errorMessage,
                    errorMessageMr = errorMessageMr,
                    isDeleting = false
                )
            }
            // The Marathi text is chosen only when LocaleHelper.language is exactly "mr", and
            // every other value gets English.
            val isMarathi = LocaleHelper.language == "mr"
            viewModel._feedbackMessage.trySend(if (isMarathi) errorMessageMr else errorMessage)
        }
    }
}

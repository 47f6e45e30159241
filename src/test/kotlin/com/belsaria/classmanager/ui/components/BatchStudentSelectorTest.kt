/*
 * Drives the BatchStudentSelector composable in the Compose UI test harness with two students.
 * Mode and selection are held in Compose state, which the mode callback or the test itself
 * updates. Every onSelectAll and onStudentToggled call is recorded as text, so the test can check
 * which clicks reach the caller. It then switches to ALL_STUDENTS to see the list locked.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.belsaria.classmanager.data.model.Student
import java.util.Locale
import kotlin.test.Test
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class BatchStudentSelectorTest {
    /**
     * Only the id and first name differ between students; every other field is blank or null.
     */
    private fun student(id: Long, name: String) = Student(
        id = id, classId = 1, genRegiNo = "$id", rollNo = "$id", firstName = name, fathersName = "", surname = "",
        sex = "", dob = "", religion = "", caste = "", subCaste = "", casteCategory = "", photo = null,
        birthPlace = "", birthPlaceAddress = "", adharNo = null, studentId = null, nationality = "",
        motherTongue = "", fathersProfession = "", mothersProfession = "", mothersName = "", address = "",
        fathersContact = ""
    )

    @Test
    fun selectAllAndToggleReachTheCallerOnlyInTheHandPickedMode() = runComposeUiTest {
        val students = listOf(student(1, "Asha"), student(2, "Bina"))
        var mode by mutableStateOf(BatchSelectionMode.SELECTED)
        // Asha alone starts picked, one of two, so Select all starts unticked.
        var selected by mutableStateOf(setOf(1L))
        val calls = mutableListOf<String>()
        setContent {
            BatchStudentSelector(
                allClassStudents = students, selectedSingleStudent = null, selectedStudentIds = selected,
                selectionMode = mode, onModeSelected = { mode = it }, onStudentSelected = {},
                onStudentToggled = { calls += "toggle $it" }, onSelectAll = { calls += "all $it" },
                documentType = "nirgam", onDismissProDialog = {}
            )
        }
        // One of two picked: the box is clear, so ticking it asks for all.
        onNodeWithText("Select all").performClick()
        onNodeWithText("Bina").performClick()
        // The toggle callback only records, so the test sets the selection itself. waitForIdle
        // lets the selector recompose with both picked before the next click asks to clear.
        selected = setOf(1L, 2L)
        waitForIdle()
        onNodeWithText("Select all").performClick()
        assertEquals(listOf("all true", "toggle 2", "all false"), calls)

        // The whole class is locked in ALL_STUDENTS.
        onNodeWithText("All students").performClick()
        waitForIdle()
        onNodeWithText("Asha").assertIsNotEnabled()
        assertEquals(BatchSelectionMode.ALL_STUDENTS, mode)
    }

    companion object {
        /**
         * Read when the companion initialises, which happens before english() can change it, so
         * restore puts back the JVM's own language.
         */
        private val locale = Locale.getDefault()

        // The labels are looked up in English; the JVM's own language comes back afterwards.
        @JvmStatic @BeforeAll fun english() = Locale.setDefault(Locale.ENGLISH)
        @JvmStatic @AfterAll fun restore() = Locale.setDefault(locale)
    }
}

/*
 * Shows a modal warning before leaving-certificate (TC) generation, listing each selected student
 * whose TC data is incomplete and offering four ways out. The caller supplies the ineligible list
 * and the total selection size, and every choice is reported back through a callback, so the
 * dialog keeps no state of its own. The language is read once and passed down so the whole dialog
 * uses the same language. Each list row is drawn by IneligibleStudentItem, which shows a badge for
 * each missing-data flag and the comma-joined missing fields.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belsaria.classmanager.pdf.batch.IneligibleTcStudent
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi

@Composable
fun ActiveStudentsTcWarningDialog(
    ineligibleStudents: List<IneligibleTcStudent>,
    totalSelectedCount: Int,
    onDismiss: () -> Unit,
    onProceedWithEligibleOnly: () -> Unit,
    onNavigateToDeleteScreen: () -> Unit,
    onNavigateToAdmissionScreen: () -> Unit = {}
) {


    // Read once per composition and passed to every row, so the title, rows and buttons all switch
    // language together.
    val isMarathi = LocaleHelper.isMarathi()
    // Assumes every ineligible student is also counted in totalSelectedCount; for example, 10
    // selected with 3 ineligible gives 7. If all are ineligible, the result is 0 and the Proceed
    // button is hidden.
    val eligibleCount = totalSelectedCount - ineligibleStudents.size

    // A tap outside the dialog or a back press calls the same onDismiss as the Cancel button.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The icon has no content description because the title text below already carries
                // the warning for screen readers.
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = MaterialTheme.colorScheme.error
                )

                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = if (isMarathi) "शाळा सोडल्याचा दाखला - अपूर्ण माहिती सूचना" else "Leaving Certificate - Incomplete Data Warning",
                    color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )

                Spacer(modifier = Modifier.height(10.dp))

                // The count shown here is the ineligible list size, not eligibleCount.
                Text(
                    text = if (isMarathi)
                        "खालील ${ineligibleStudents.size} विद्यार्थ्यांची शाळा सोडल्याचा दाखला (TC) काढण्यासाठी आवश्यक माहिती अपूर्ण आहे:"
                    else
                        "The following ${ineligibleStudents.size} student(s) have incomplete data required for generating a TC:",
                    fontSize = 13.sp,
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(modifier = Modifier.height(10.dp))

                // Scrollable list of ineligible students
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 180.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer.copy(
                            alpha = 0.25f
                        )
                    )
                ) {
                    // The parent card caps this list at 180dp, so a long list scrolls inside the
                    // card and the buttons below stay on screen.
                    LazyColumn(modifier = Modifier.padding(8.dp)) {
                        // Student ids are used as item keys, so they must be unique within
                        // ineligibleStudents; Compose rejects duplicate keys in a lazy list.
                        items(ineligibleStudents, key = { it.student.id }) { ineligible ->
                            IneligibleStudentItem(ineligible, isMarathi)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Buttons
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only show Proceed if there are eligible students
                    if (eligibleCount > 0) {
                        // Hands control back to the caller, which is expected to generate TCs only
                        // for the eligible students; the dialog itself filters nothing.
                        Button(
                            onClick = onProceedWithEligibleOnly,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = if (isMarathi) "केवळ सर्व माहिती भरलेल्यांचे दाखले काढा ($eligibleCount)" else "Proceed with Eligible Students ($eligibleCount)",
                                fontSize = 12.sp
                            )
                        }
                    }

                    // Navigate to Delete Screen Button
                    OutlinedButton(
                        onClick = onNavigateToDeleteScreen,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // This button and the admission button stay visible even when
                        // eligibleCount is 0, so the user can still fix data without proceeding.
                        Text(
                            text = if (isMarathi) "विद्यार्थी वगळा (पट कमी करा)" else "Remove / Mark Students as Left",
                            fontSize = 12.sp
                        )
                    }

                    // Navigate to Admission Screen Button
                    OutlinedButton(
                        onClick = onNavigateToAdmissionScreen,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // onNavigateToAdmissionScreen defaults to an empty lambda, so if the
                        // caller does not pass it, this button still shows and a tap does nothing.
                        Text(
                            text = if (isMarathi) "प्रवेश माहिती भरा" else "Fill Admission Info",
                            fontSize = 12.sp
                        )
                    }

                    // Cancel button
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The Marathi label keeps the English word in parentheses alongside the
                        // translation.
                        Text(text = if (isMarathi) "रद्द करा (Cancel)" else "Cancel", fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/**
 * One row of the warning list: the student's name, a badge for each kind of missing data, and the
 * missing fields.
 */
@Composable
private fun IneligibleStudentItem(ineligible: IneligibleTcStudent, isMarathi: Boolean) {
    // Only the student's three name parts are read here; all the eligibility data comes from the
    // IneligibleTcStudent wrapper.
    val student = ineligible.student
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // trim removes only the leading and trailing spaces left by empty first or last names. An
        // empty father's name still leaves two spaces between the other two parts.
        Text(
            text = "${student.firstName} ${student.fathersName} ${student.surname}".trim(),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
        // The two badges are independent, so a row may show none, one or both of them side by
        // side.
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            if (ineligible.missingDeletionInfo) {
                // The deletion badge uses the error container colour. Its content is a call on
                // isMarathi whose result is invoked at once inside the Surface's content slot.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = MaterialTheme.colorScheme.errorContainer,
                    content = { ActiveStudentsTcWarningDialogActiveStudentsTcWarningDialogClosure2x1x1x1x1x1x2x1x2x1(isMarathi)() }
                )
            }
            if (ineligible.missingAdmissionInfo) {
                // The admission badge uses the primary container colour so it stands apart from
                // the deletion badge.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    content = { ActiveStudentsTcWarningDialogActiveStudentsTcWarningDialogClosure2x1x1x1x1x1x2x1x2x2(isMarathi)() }
                )
            }
        }
        // The field line is skipped for an empty list, so a row with only flags set shows just the
        // name and badges.
        if (ineligible.missingFields.isNotEmpty()) {
            Text(
                text = ineligible.missingFields.joinToString(", "),
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

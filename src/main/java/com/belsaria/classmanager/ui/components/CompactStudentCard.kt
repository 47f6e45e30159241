/*
 * Draws one clickable card for a student: a round badge with the first name's initial, the full
 * name, a line with class and roll number, and, for an inactive student, an optional revert
 * button. Selection only changes colours: the container and border switch to the primary palette
 * when isSelected is true. The card runs onClick, while the revert button calls onRevert with the
 * same student. The caller owns both the selection and the student's active flag, so nothing here
 * changes them.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_revert_to_active
import classmanager.shared.generated.resources.cd_revert_student_button
import classmanager.shared.generated.resources.header_roll_no

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

import org.jetbrains.compose.resources.stringResource

/**
 * One student row of the student lists and search results: initial, name, class and roll number.
 * An inactive student gets the revert button when the list passes onRevert.
 */
@Composable
fun CompactStudentCard(
    student: Student,
    isSelected: Boolean,
    onClick: () -> Unit,
    studentClass: Class?,
    onRevert: ((Student) -> Unit)? = null
) {
    // The border is always drawn at one dp, and only its colour follows isSelected, so the card
    // keeps the same size whether or not it is selected.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface
        ),
        border = BorderStroke(1.dp, if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(36.dp).background(MaterialTheme.colorScheme.secondaryContainer, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // take(1) gives an empty string for an empty first name instead of throwing, so
                // the badge is then blank. For example, "asha" shows "A".
                Text(
                    student.firstName.take(1).uppercase(),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the width left over after the badge and the
            // optional revert button. A long name is then cut with an ellipsis instead of pushing
            // the button off the card.
            Column(modifier = Modifier.weight(1f)) {
                // trim only removes spaces at the ends. An empty surname drops the trailing space,
                // but an empty father's name in the middle leaves a double space.
                Text(
                    "${student.firstName} ${student.fathersName} ${student.surname}".trim(),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // listOfNotNull drops the class part when studentClass is null, so the line shows
                // only the roll label and number. With a class it reads like "5 A • <roll label>
                // 12".
                Text(
                    listOfNotNull(
                        studentClass?.let { "${it.grade} ${it.name}" },
                        "${stringResource(Res.string.header_roll_no)} ${student.rollNo}"
                    ).joinToString(" • "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The revert button needs both an inactive student and a callback. Lists that pass no
            // onRevert show inactive students without it.
            if (!student.isActive && onRevert != null) {
                TextButton(onClick = { onRevert(student) }) {
                    Icon(
                        Icons.Default.Restore,
                        contentDescription = stringResource(Res.string.cd_revert_student_button),
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(stringResource(Res.string.button_revert_to_active), style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}

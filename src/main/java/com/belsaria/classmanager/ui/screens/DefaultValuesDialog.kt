/*
 * Shows a dialog for editing ten student default values, seeded from the view model's defaults
 * flow. Each text field holds its own local state, keyed on the matching stored default, so edits
 * stay inside the dialog until Save is pressed. Save trims every entry, packs them into a
 * StudentDefaults, passes it to saveStudentDefaults and then calls onDismiss. Cancel, back and
 * outside taps call onDismiss without saving, and the caller decides when the dialog is shown.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.label_default_values_explanation
import com.belsaria.classmanager.ui.viewmodels.DefaultValuesViewModel
import com.belsaria.classmanager.util.StudentDefaults
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * There is no visibility flag here, so the caller must drop the dialog from composition inside
 * onDismiss. The view model comes from Koin by default, so callers usually pass only onDismiss.
 */
@Composable
fun DefaultValuesDialog(
    onDismiss: () -> Unit,
    viewModel: DefaultValuesViewModel = koinViewModel()
) {
    // collectAsState recomposes the dialog whenever the view model publishes new defaults, so
    // values that arrive after the dialog opens still reach the fields.
    val defaults by viewModel.defaults.collectAsState()
    
    // Because remember is keyed on the stored value, a changed default for this field replaces
    // whatever the user has typed, while an equal value keeps the edit. For example, if the user
    // types "A" while the stored value is "B", a re-emitted "B" leaves "A" in place, but an
    // emitted "C" resets the field to "C". The nine lines below follow the same rule for their own
    // fields.
    var religionInput by remember(defaults.religion) { mutableStateOf(defaults.religion) }
    var subCasteInput by remember(defaults.subCaste) { mutableStateOf(defaults.subCaste) }
    var birthPlaceInput by remember(defaults.birthPlace) { mutableStateOf(defaults.birthPlace) }
    var birthAddressInput by remember(defaults.birthAddress) { mutableStateOf(defaults.birthAddress) }
    var nationalityInput by remember(defaults.nationality) { mutableStateOf(defaults.nationality) }
    var motherTongueInput by remember(defaults.motherTongue) { mutableStateOf(defaults.motherTongue) }
    var mothersProfessionInput by remember(defaults.mothersProfession) { mutableStateOf(defaults.mothersProfession) }
    var fathersProfessionInput by remember(defaults.fathersProfession) { mutableStateOf(defaults.fathersProfession) }
    var fullAddressInput by remember(defaults.fullAddress) { mutableStateOf(defaults.fullAddress) }
    var bloodGroupInput by remember(defaults.bloodGroup) { mutableStateOf(defaults.bloodGroup) }

    // onDismissRequest runs the same callback as Cancel, so back presses and outside taps discard
    // edits. The column scrolls vertically because the explanation and ten fields can be taller
    // than the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(Strings.dialogDefaultValues) },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The explanation comes from the compose resources bundle through stringResource,
                // while the title, field labels and buttons read from Strings.
                Text(
                    text = stringResource(Res.string.label_default_values_explanation),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Each onValueChange writes only to its own local variable, so nothing reaches the
                // view model until Save builds the new defaults.
                OutlinedTextField(
                    value = religionInput,
                    onValueChange = { religionInput = it },
                    label = { Text(Strings.labelReligion) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = subCasteInput,
                    onValueChange = { subCasteInput = it },
                    label = { Text(Strings.labelSubCaste) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = birthPlaceInput,
                    onValueChange = { birthPlaceInput = it },
                    label = { Text(Strings.labelBirthPlace) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = birthAddressInput,
                    onValueChange = { birthAddressInput = it },
                    label = { Text(Strings.labelBirthAddress) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = nationalityInput,
                    onValueChange = { nationalityInput = it },
                    label = { Text(Strings.labelNationality) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = motherTongueInput,
                    onValueChange = { motherTongueInput = it },
                    label = { Text(Strings.labelMotherTongue) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = mothersProfessionInput,
                    onValueChange = { mothersProfessionInput = it },
                    label = { Text(Strings.labelMothersProfession) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = fathersProfessionInput,
                    onValueChange = { fathersProfessionInput = it },
                    label = { Text(Strings.labelFathersProfession) },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = fullAddressInput,
                    onValueChange = { fullAddressInput = it },
                    label = { Text(Strings.labelFullAddress) },
                    modifier = Modifier.fillMaxWidth()
                )
                // Like the other fields, this one takes any text. Its only normalisation is the
                // trim applied on Save, so " O+ " is stored as "O+".
                OutlinedTextField(
                    value = bloodGroupInput,
                    onValueChange = { bloodGroupInput = it },
                    label = { Text(Strings.labelBloodGroup) },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val newDefaults = StudentDefaults(
                        religion = religionInput.trim(),
                        subCaste = subCasteInput.trim(),
                        birthPlace = birthPlaceInput.trim(),
                        birthAddress = birthAddressInput.trim(),
                        nationality = nationalityInput.trim(),
                        motherTongue = motherTongueInput.trim(),
                        mothersProfession = mothersProfessionInput.trim(),
                        fathersProfession = fathersProfessionInput.trim(),
                        fullAddress = fullAddressInput.trim(),
                        bloodGroup = bloodGroupInput.trim()
                    )
                    viewModel.saveStudentDefaults(newDefaults)
                    onDismiss()
                }
            ) {
                // The click handler calls saveStudentDefaults before onDismiss, so the save
                // request is issued while the dialog is still in composition and still holds the
                // entered values.
                Text(Strings.buttonSave)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel only calls onDismiss. When the caller then removes the dialog, the
                // remembered input state is dropped, and the next opening seeds every field again
                // from the current defaults.
                Text(Strings.buttonCancel)
            }
        }
    )
}

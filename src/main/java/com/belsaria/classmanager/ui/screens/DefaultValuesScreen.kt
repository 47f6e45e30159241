/*
 * Renders an editor for the stored student default values. The view model's defaults are collected
 * as Compose state, copied into ten local text states, edited through OutlinedTextFields, and
 * written back as one StudentDefaults object when the button is pressed. The same ten state
 * variables feed both layouts, which are chosen on each composition from the window size class, so
 * only the arrangement of the fields differs between the wide and narrow forms. One coroutine
 * scope and one snackbar host state are created for the screen and shared by the save handler,
 * which posts a confirmation message resolved earlier during composition.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_back
import classmanager.shared.generated.resources.action_save
import classmanager.shared.generated.resources.label_blood_group
import classmanager.shared.generated.resources.label_default_values_explanation
import classmanager.shared.generated.resources.label_fathers_profession
import classmanager.shared.generated.resources.label_full_address
import classmanager.shared.generated.resources.label_mother_tongue
import classmanager.shared.generated.resources.label_mothers_profession
import classmanager.shared.generated.resources.label_nationality
import classmanager.shared.generated.resources.label_place_of_address
import classmanager.shared.generated.resources.label_place_of_birth
import classmanager.shared.generated.resources.label_religion
import classmanager.shared.generated.resources.label_sub_caste
import classmanager.shared.generated.resources.msg_default_values_saved
import classmanager.shared.generated.resources.title_set_default_values

import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.viewmodels.DefaultValuesViewModel
import com.belsaria.classmanager.util.StudentDefaults

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Container color of the TopAppBar, which is only composed in the narrow layout, so this color
 * never shows on desktop.
 */
private val NavyDark = Color(0xFF0D47A1)
/**
 * Background of the whole Scaffold in both layouts, visible around the card and behind the
 * padding.
 */
private val Ivory = Color(0xFFF8F9FB)

/**
 * Screen for editing the app-wide student defaults: Religion / Sub Caste /
 * Place of Birth / Place of Address / Nationality / Mother Tongue /
 * Mother's Profession / Father's Profession / Full Address / Blood Group.
 *
 * Saving trims every value, stores it through the view model and shows a
 * snackbar. Adaptive: on desktop an InlinePageHeader replaces the TopAppBar
 * and the fields are laid out in two 5-field columns side by side; on mobile
 * they form a single scrolling column.
 */
@Composable
fun DefaultValuesScreen(
    onNavigateBack: () -> Unit,
    viewModel: DefaultValuesViewModel = koinViewModel()
) {
    // Calling collectAsState with no initial value means the view model exposes a StateFlow, and
    // each new emission recomposes the screen. An emission also re-keys any field whose stored
    // value changed.
    val defaults by viewModel.defaults.collectAsState()
    // The scope is tied to this composition, so a snackbar coroutine launched from it is cancelled
    // when the screen leaves composition, for example after navigating back.
    val scope = rememberCoroutineScope()
    // The host state is remembered so that the Scaffold's SnackbarHost and the save handler work
    // on the same queue across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // Only Expanded selects the desktop form, and every other size class gets the single-column
    // form. The value is re-read on resize, and the layout can switch without losing typed text
    // because the field states below sit outside both branches.
    val isDesktop = rememberWindowSizeClass() == WindowSizeClass.Expanded

    // Local editable copies, re-seeded whenever the corresponding default changes.
    var religionText by remember(defaults.religion) { mutableStateOf(defaults.religion) }
    // Every remember below is keyed on its own stored value, so one field resets only when that
    // field's stored value changes. For example, if the stored subCaste changes from "A" to "B",
    // unsaved typing in this field is replaced by "B", while edits in the other nine fields
    // survive.
    var subCasteText by remember(defaults.subCaste) { mutableStateOf(defaults.subCaste) }
    // Keying on the value has a side effect. If the stored birthPlace is "Pune" and the user saves
    // "Pune " (with a trailing space), the trimmed value equals the key, so the field keeps
    // showing the untrimmed text.
    var birthPlaceText by remember(defaults.birthPlace) { mutableStateOf(defaults.birthPlace) }
    var birthAddressText by remember(defaults.birthAddress) { mutableStateOf(defaults.birthAddress) }
    var nationalityText by remember(defaults.nationality) { mutableStateOf(defaults.nationality) }
    var motherTongueText by remember(defaults.motherTongue) { mutableStateOf(defaults.motherTongue) }
    var mothersProfessionText by remember(defaults.mothersProfession) { mutableStateOf(defaults.mothersProfession) }
    var fathersProfessionText by remember(defaults.fathersProfession) { mutableStateOf(defaults.fathersProfession) }
    // Ten separate states are declared here, and each one must appear in both layout branches and
    // in the StudentDefaults constructor in the save handler. Adding a field therefore needs four
    // edits.
    var fullAddressText by remember(defaults.fullAddress) { mutableStateOf(defaults.fullAddress) }
    // The order of declaration has no effect on layout. Field order on screen is set separately in
    // each branch below.
    var bloodGroupText by remember(defaults.bloodGroup) { mutableStateOf(defaults.bloodGroup) }

    // stringResource is a composable, so the message is resolved here during composition. It
    // cannot be looked up inside the click lambda or the coroutine that shows the snackbar.
    val msgSaved = stringResource(Res.string.msg_default_values_saved)

    // On desktop no topBar content is emitted, so innerPadding carries no app bar height, and the
    // inline header below supplies the title and back action instead.
    Scaffold(
        topBar = {
            // On desktop the InlinePageHeader below takes the place of the TopAppBar.
            if (!isDesktop) {
                // On narrow screens, this bar and the explanation text inside the card together
                // replace the desktop InlinePageHeader's title and subtitle.
                TopAppBar(
                    title = { Text(stringResource(Res.string.title_set_default_values)) },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            // The tint is set explicitly so the back arrow stays visible against
                            // the NavyDark container.
                            Icon(Icons.Default.ArrowBack, contentDescription = stringResource(Res.string.action_back), tint = Color.White)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = NavyDark)
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Ivory
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header sits outside the scrolling Box, so on desktop it stays fixed while the
            // card scrolls underneath it.
            if (isDesktop) {
                // The explanation appears here as a subtitle on desktop. The check at the top of
                // the card keeps it from also being drawn inside the card.
                InlinePageHeader(
                    title = stringResource(Res.string.title_set_default_values),
                    subtitle = stringResource(Res.string.label_default_values_explanation),
                    onBack = onNavigateBack
                )
            }

            // The modifier order matters. verticalScroll comes before padding, so the 24dp or 16dp
            // inset is part of the scrolled content rather than a fixed frame. TopCenter centers
            // the card horizontally whenever the 760dp cap leaves spare width.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(if (isDesktop) 24.dp else 16.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                // Constrain the card to a readable width.
                val cardModifier = Modifier.widthIn(max = 760.dp).fillMaxWidth()

                // The card width is fillMaxWidth capped at 760dp. In a 1200dp-wide Box with 24dp
                // padding it is 760dp wide and centered. On a 360dp phone with 16dp padding it is
                // 328dp wide.
                Card(
                    modifier = cardModifier,
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // The 14dp spacing applies between every direct child: the explanation text,
                    // the fields or the Row, the spacer and the button.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // The explanation text is shown inside the card only on narrow screens,
                        // mirroring the desktop subtitle.
                        if (!isDesktop) {
                            Text(
                                stringResource(Res.string.label_default_values_explanation),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }

                        // Both branches bind the same state variables. Text typed in the
                        // single-column form is still present after the window widens into the
                        // two-column form, and the reverse also holds.
                        if (isDesktop) {
                            // Two columns of five fields each.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Both columns have weight 1f, so they split the width equally.
                                // With a 760dp card, 20dp inner padding on each side and a 16dp
                                // gap, each column is (720 − 16) / 2 = 352dp.
                                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                    // Each field writes straight into its local state on every
                                    // keystroke. Nothing reaches the view model until the save
                                    // button is pressed.
                                    OutlinedTextField(
                                        value = religionText,
                                        onValueChange = { religionText = it },
                                        label = { Text(stringResource(Res.string.label_religion)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = subCasteText,
                                        onValueChange = { subCasteText = it },
                                        label = { Text(stringResource(Res.string.label_sub_caste)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = birthPlaceText,
                                        onValueChange = { birthPlaceText = it },
                                        label = { Text(stringResource(Res.string.label_place_of_birth)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = birthAddressText,
                                        onValueChange = { birthAddressText = it },
                                        label = { Text(stringResource(Res.string.label_place_of_address)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = nationalityText,
                                        onValueChange = { nationalityText = it },
                                        label = { Text(stringResource(Res.string.label_nationality)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                }
                                // The right column holds the second five fields, in the same order
                                // they take in the narrow layout, so reading order stays
                                // consistent between forms.
                                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                    OutlinedTextField(
                                        value = motherTongueText,
                                        onValueChange = { motherTongueText = it },
                                        label = { Text(stringResource(Res.string.label_mother_tongue)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = mothersProfessionText,
                                        onValueChange = { mothersProfessionText = it },
                                        label = { Text(stringResource(Res.string.label_mothers_profession)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = fathersProfessionText,
                                        onValueChange = { fathersProfessionText = it },
                                        label = { Text(stringResource(Res.string.label_fathers_profession)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    // Even the full address is single-line. Enter does not insert
                                    // a line break, and long text scrolls horizontally inside the
                                    // field.
                                    OutlinedTextField(
                                        value = fullAddressText,
                                        onValueChange = { fullAddressText = it },
                                        label = { Text(stringResource(Res.string.label_full_address)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = bloodGroupText,
                                        onValueChange = { bloodGroupText = it },
                                        label = { Text(stringResource(Res.string.label_blood_group)) },
                                        singleLine = true,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                }
                            }
                        } else {
                            // All ten fields directly in the card's column.
                            OutlinedTextField(
                                value = religionText,
                                onValueChange = { religionText = it },
                                label = { Text(stringResource(Res.string.label_religion)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            // The narrow branch repeats the desktop fields one after another in
                            // the same order, relying on the card column's 14dp spacing instead of
                            // the 12dp spacing used by the desktop columns.
                            OutlinedTextField(
                                value = subCasteText,
                                onValueChange = { subCasteText = it },
                                label = { Text(stringResource(Res.string.label_sub_caste)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = birthPlaceText,
                                onValueChange = { birthPlaceText = it },
                                label = { Text(stringResource(Res.string.label_place_of_birth)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = birthAddressText,
                                onValueChange = { birthAddressText = it },
                                label = { Text(stringResource(Res.string.label_place_of_address)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = nationalityText,
                                onValueChange = { nationalityText = it },
                                label = { Text(stringResource(Res.string.label_nationality)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = motherTongueText,
                                onValueChange = { motherTongueText = it },
                                label = { Text(stringResource(Res.string.label_mother_tongue)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = mothersProfessionText,
                                onValueChange = { mothersProfessionText = it },
                                label = { Text(stringResource(Res.string.label_mothers_profession)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = fathersProfessionText,
                                onValueChange = { fathersProfessionText = it },
                                label = { Text(stringResource(Res.string.label_fathers_profession)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = fullAddressText,
                                onValueChange = { fullAddressText = it },
                                label = { Text(stringResource(Res.string.label_full_address)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            // This is the last field before the spacer. Any field added to this
                            // branch also needs a matching entry in one of the desktop columns
                            // above.
                            OutlinedTextField(
                                value = bloodGroupText,
                                onValueChange = { bloodGroupText = it },
                                label = { Text(stringResource(Res.string.label_blood_group)) },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }

                        // Together with the card column's spacing on both sides, this spacer puts
                        // 14 + 8 + 14 = 36dp between the last field (or the Row) and the button.
                        Spacer(Modifier.height(8.dp))

                        // Every value is trimmed only at save time, so the fields keep whatever
                        // spacing the user typed until then; for example, "  O+ " is stored as
                        // "O+" and a value of only spaces is stored empty. The snackbar is
                        // launched in the same click handler, right after the save call returns.
                        // showSnackbar suspends until the message is dismissed, which is why it
                        // runs in a launched coroutine rather than blocking the handler.
                        Button(
                            onClick = {
                                viewModel.saveStudentDefaults(
                                    StudentDefaults(
                                        religion = religionText.trim(),
                                        subCaste = subCasteText.trim(),
                                        birthPlace = birthPlaceText.trim(),
                                        birthAddress = birthAddressText.trim(),
                                        nationality = nationalityText.trim(),
                                        motherTongue = motherTongueText.trim(),
                                        mothersProfession = mothersProfessionText.trim(),
                                        fathersProfession = fathersProfessionText.trim(),
                                        fullAddress = fullAddressText.trim(),
                                        bloodGroup = bloodGroupText.trim()
                                    )
                                )
                                scope.launch { snackbarHostState.showSnackbar(msgSaved) }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            // Because the button has a fixed 48dp height, a long translated label
                            // is cut to one line with an ellipsis rather than growing the button.
                            Text(stringResource(Res.string.action_save), maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}

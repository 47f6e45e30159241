/*
 * Shows the three steps of offline activation as cards in one scrolling column that is at most 560
 * dp wide: this PC's display ID from the licence manager, the activation site's address, and a
 * field for the code. Both copy buttons put their text on the clipboard first and then launch a
 * closure in the screen's coroutine scope, passing it the snackbar host state. The Activate button
 * sets isActivating before it launches a closure that receives the licence manager and all three
 * state holders. Editing or clearing the code always resets the shown result to null.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.btn_activate
import classmanager.shared.generated.resources.offline_result_expired
import classmanager.shared.generated.resources.offline_result_invalid
import classmanager.shared.generated.resources.offline_result_success
import classmanager.shared.generated.resources.offline_result_wrong_device
import classmanager.shared.generated.resources.offline_step_code
import classmanager.shared.generated.resources.offline_step_device
import classmanager.shared.generated.resources.offline_step_url
import classmanager.shared.generated.resources.title_offline_activation
import com.belsaria.classmanager.license.DesktopLicenseManager
import com.belsaria.classmanager.license.OfflineActivationResult
import com.belsaria.classmanager.ui.screens.ComposableSingletonsOfflineActivationScreen as Pieces
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** The website where an offline activation code is issued for a device ID. */
private const val OFFLINE_ACTIVATION_URL = "https://vendor-site.example/"

/**
 * Activation of a PC without internet: the user copies this PC's device ID and the website's
 * address, gets a code on another device and enters it here; the licence manager checks it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfflineActivationScreen(onNavigateBack: () -> Unit) {
    // remember calls getInstance and getDisplayId only on the first composition and reuses both
    // values on every recomposition, so the ID on screen is the one read when the screen opened.
    val licenseManager = remember { DesktopLicenseManager.getInstance() }
    val displayId = remember { licenseManager.getDisplayId() }
    // The clipboard is read from the composition local and used directly in the click handlers
    // below.
    val clipboard = LocalClipboardManager.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // codeInput holds the typed code, already upper-cased by onValueChange.
    val codeInput = remember { mutableStateOf("") }
    // null means no check has produced a result yet, or the code was changed since the last one;
    // the result text below is drawn only while this is non-null.
    val activationResult = remember { mutableStateOf<OfflineActivationResult?>(null) }
    // While this is true the Activate button is disabled and shows a spinner. In this file it is
    // set only to true; the only other place it goes is the closure launched by that button, which
    // is handed the holder.
    val isActivating = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            ScreenTopBar(stringResource(Res.string.title_offline_activation), onNavigateBack)
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color(0xFFF8F9FB)
    ) { innerPadding ->
        Box(
            Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState()).padding(16.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // widthIn caps the column at 560 dp, so on a wide window the cards keep that width and
            // the Box's TopCenter alignment centres them.
            Column(Modifier.widthIn(max = 560.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                SettingsCard(stringResource(Res.string.offline_step_device)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // SelectionContainer also lets the user select the ID by hand, and
                        // weight(1f) gives the text all the row width that the copy button leaves.
                        SelectionContainer(Modifier.weight(1f)) {
                            Text(displayId, style = MaterialTheme.typography.headlineSmall, fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold)
                        }
                        // setText runs synchronously before the launch. The launched closure runs
                        // in a scope from rememberCoroutineScope, which is cancelled when this
                        // screen leaves composition.
                        Button(onClick = {
                            clipboard.setText(AnnotatedString(displayId))
                            scope.launch(block = OfflineActivationScreenOfflineActivationScreenClosure2x1x1x1x2x1x2x1x1(snackbarHostState))
                        }, content = Pieces.copyButtonContentLambda)
                    }
                }
                SettingsCard(stringResource(Res.string.offline_step_url)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        SelectionContainer(Modifier.weight(1f)) { Text(OFFLINE_ACTIVATION_URL, color = Color(0xFF1565C0)) }
                        // Same order as the device-ID button: the address is copied first, then a
                        // closure is launched with the snackbar host state.
                        IconButton(onClick = {
                            clipboard.setText(AnnotatedString(OFFLINE_ACTIVATION_URL))
                            scope.launch(block = OfflineActivationScreenOfflineActivationScreenClosure2x1x1x1x3x1x1x1x1x1x1(snackbarHostState))
                        }, content = { Pieces.copyUrlIconLambda.drawPiece() })
                    }
                }
                SettingsCard(stringResource(Res.string.offline_step_code)) {
                    // Each edit is upper-cased, so typing "ab12" stores "AB12". Each edit also
                    // clears any earlier result, so an old verdict never stays under a changed
                    // code. The clear icon exists only while there is text, and it resets the
                    // result as well.
                    OutlinedTextField(
                        value = codeInput.value,
                        onValueChange = { codeInput.value = it.uppercase(); activationResult.value = null },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        label = { Pieces.activationCodeLabelLambda.drawPiece() },
                        placeholder = { Pieces.activationCodePlaceholderLambda.drawPiece() },
                        trailingIcon = if (codeInput.value.isEmpty()) null else {
                            { IconButton(onClick = { codeInput.value = ""; activationResult.value = null }, content = { Pieces.clearIconLambda.drawPiece() }) }
                        }
                    )
                    // The when is used as an expression and has no else, so it must name every
                    // OfflineActivationResult value. SUCCESS gets one colour and the three
                    // failures share a second colour.
                    activationResult.value?.let { result ->
                        val (message, color) = when (result) {
                            OfflineActivationResult.SUCCESS -> Res.string.offline_result_success to Color(0xFF047857)
                            OfflineActivationResult.INVALID_CODE -> Res.string.offline_result_invalid to Color(0xFFB91C1C)
                            OfflineActivationResult.WRONG_DEVICE -> Res.string.offline_result_wrong_device to Color(0xFFB91C1C)
                            OfflineActivationResult.LICENSE_EXPIRED -> Res.string.offline_result_expired to Color(0xFFB91C1C)
                        }
                        Text(stringResource(message), color = color, fontWeight = FontWeight.SemiBold)
                    }
                    // The button is enabled only for a non-blank code while no check is running. A
                    // code of two spaces keeps it off, and a second tap during a check can't start
                    // another one. isActivating is set before the launch, so the next
                    // recomposition already disables the button.
                    Button(
                        onClick = {
                            isActivating.value = true
                            scope.launch(block = OfflineActivationScreenOfflineActivationScreenClosure2x1x1x1x4x4x1x1(snackbarHostState, licenseManager,
                                codeInput, activationResult, isActivating))
                        },
                        enabled = codeInput.value.isNotBlank() && !isActivating.value,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The spinner replaces the label for as long as isActivating stays true.
                        if (isActivating.value) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                        else Text(stringResource(Res.string.btn_activate), fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

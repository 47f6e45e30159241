/*
 * Draws the licence and account screen from the licence manager's two state flows and a set of
 * remembered local states. Each action that talks to the licence manager sets isWorking and then
 * launches a coroutine on the screen's scope through a function class. That class is handed the
 * states it may change and the snackbar host for its messages. While isWorking is true, the sync,
 * logout, submit and upgrade buttons are all disabled. The login card shows only while isLoggedIn
 * is false, and the upgrade, offline activation and ad section only while the licence is not
 * ACTIVATED.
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_upgrade_to_pro
import classmanager.shared.generated.resources.activation_buy_desc
import classmanager.shared.generated.resources.activation_label_expiry
import classmanager.shared.generated.resources.activation_label_tier
import classmanager.shared.generated.resources.activation_logged_in_as
import classmanager.shared.generated.resources.activation_status_activated
import classmanager.shared.generated.resources.activation_status_expired
import classmanager.shared.generated.resources.activation_status_free
import classmanager.shared.generated.resources.activation_status_suspended
import classmanager.shared.generated.resources.activation_tab_login
import classmanager.shared.generated.resources.activation_tab_register
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.LicenseState
import com.belsaria.classmanager.license.adRewardHandler
import com.belsaria.classmanager.license.getLicenseManager
import com.belsaria.classmanager.ui.screens.ComposableSingletonsActivationScreen as Pieces
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi
import com.belsaria.classmanager.util.platformActions
import com.belsaria.classmanager.util.rememberIsDesktop
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Used for the top bar and for the FREE status text.
 */
private val NavyDark = Color(0xFF0D47A1)
/**
 * The scaffold's background behind the cards.
 */
private val Ivory = Color(0xFFF8F9FB)

/**
 * Draws a lambda of the compiled singletons in place. They are composable lambda instances typed as
 * plain functions of the composer, so they are called with it rather than cast to a slot type.
 */
@Composable
internal fun Function2<Composer, Int, Unit>.drawPiece() { invoke(currentComposer, 0) }

/**
 * The licence and account: the licence state, log in or register by email, sync the licence online,
 * log out, buy Pro on the website (signed in through a single-sign-on token), offline activation,
 * and a rewarded ad for generation points where ads are served.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActivationScreen(onBack: () -> Unit, onOfflineActivation: () -> Unit) {
    // remember keeps one manager, one set of platform actions and one ad handler for the screen's
    // life, rather than fetching them on each recomposition.
    val licenseManager = remember { getLicenseManager() }
    val actions = remember { platformActions }
    val adHandler = remember { adRewardHandler }
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Read on every composition; only the not-logged-in upgrade message receives it.
    val isMarathi = LocaleHelper.isMarathi()
    // Only the buy coroutine receives the desktop flag.
    val isDesktop = rememberIsDesktop()
    // A new licence state recomposes the screen, which picks the status line and decides whether
    // the upgrade section shows.
    val licenseState by licenseManager.licenseState.collectAsState()
    val deviceLimitMessage by licenseManager.deviceLimitMessage.collectAsState()
    // Read from the manager only on first composition. The login and logout coroutines are handed
    // this state, and the shown code changes it nowhere else.
    val isLoggedIn = remember { mutableStateOf(licenseManager.isLoggedIn()) }
    // One flag for every online action, so sync, logout, submit and upgrade cannot be started
    // together from this screen.
    val isWorking = remember { mutableStateOf(false) }
    val isLoginTab = remember { mutableStateOf(true) }
    // The fields live outside the tab branch, so typed values survive switching tabs. Name and
    // phone go to the submit coroutine even on the login tab.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }

    // One snackbar host, shared by every coroutine below for its messages.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Pieces.titleLambda.drawPiece() },
                navigationIcon = { IconButton(onClick = onBack, content = { Pieces.backIconLambda.drawPiece() }) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = NavyDark)
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Ivory
    ) { innerPadding ->
        Box(
            Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState()).padding(16.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(Modifier.widthIn(max = 560.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                SettingsCard(null) {
                    // The when covers all four licence states, and each picks a status string and
                    // a text color; SUSPENDED and EXPIRED share a color.
                    val (status, color) = when (licenseState) {
                        LicenseState.ACTIVATED -> Res.string.activation_status_activated to Color(0xFF047857)
                        LicenseState.FREE -> Res.string.activation_status_free to NavyDark
                        LicenseState.SUSPENDED -> Res.string.activation_status_suspended to Color(0xFFB91C1C)
                        LicenseState.EXPIRED -> Res.string.activation_status_expired to Color(0xFFB91C1C)
                    }
                    Text(stringResource(status), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = color)
                    Text(stringResource(Res.string.activation_label_tier, licenseManager.getLicenseTier()))
                    // take(10) keeps the first ten characters and shows a shorter string whole;
                    // there is no line when the expiry is null.
                    licenseManager.getExpiryDate()?.let { Text(stringResource(Res.string.activation_label_expiry, it.take(10))) }
                    // Shown whenever the message is non-null, whether or not the user is logged
                    // in.
                    deviceLimitMessage?.let { Text(it, color = Color(0xFFB91C1C)) }
                    if (isLoggedIn.value) {
                        // Falls back to the email when the profile has no name; there is no line
                        // when there is no profile.
                        licenseManager.getUserProfile()?.let { Text(stringResource(Res.string.activation_logged_in_as, it.name ?: it.email)) }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The sync coroutine gets the manager, snackbar host and isWorking but
                            // not isLoggedIn, so through this state it cannot change whether the
                            // screen counts as logged in.
                            Button(onClick = {
                                isWorking.value = true
                                scope.launch(block = ActivationScreenActivationScreenClosure3x1x1x1x3x1x3x1x1x1(licenseManager, snackbarHostState, isWorking))
                            }, enabled = !isWorking.value, content = Pieces.syncOnlineButtonContentLambda)
                            // Logout also gets isLoggedIn, which is how the login card comes back
                            // after signing out.
                            OutlinedButton(onClick = {
                                isWorking.value = true
                                scope.launch(block = ActivationScreenActivationScreenClosure3x1x1x1x3x1x3x2x1x1(licenseManager, snackbarHostState, isLoggedIn, isWorking))
                            }, enabled = !isWorking.value, content = Pieces.logoutButtonContentLambda)
                        }
                    }
                }
                if (!isLoggedIn.value) {
                    SettingsCard(null) {
                        // Tab index 0 is login and 1 is register, derived from the flag.
                        TabRow(selectedTabIndex = if (isLoginTab.value) 0 else 1) {
                            Tab(isLoginTab.value, { isLoginTab.value = true }, text = { Text(stringResource(Res.string.activation_tab_login)) })
                            Tab(!isLoginTab.value, { isLoginTab.value = false }, text = { Text(stringResource(Res.string.activation_tab_register)) })
                        }
                        // Name and phone fields appear only on the register tab.
                        if (!isLoginTab.value) {
                            OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                                label = { Pieces.fullNameLabelLambda.drawPiece() }, leadingIcon = { Pieces.fullNameIconLambda.drawPiece() })
                            OutlinedTextField(phone.value, { phone.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                                label = { Pieces.mobileNumberLabelLambda.drawPiece() }, leadingIcon = { Pieces.mobileNumberIconLambda.drawPiece() })
                        }
                        OutlinedTextField(email.value, { email.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                            label = { Pieces.emailLabelLambda.drawPiece() }, leadingIcon = { Pieces.emailIconLambda.drawPiece() })
                        OutlinedTextField(password.value, { password.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                            label = { Pieces.passwordLabelLambda.drawPiece() }, leadingIcon = { Pieces.passwordIconLambda.drawPiece() },
                            visualTransformation = PasswordVisualTransformation())
                        // Checked before isWorking is set: a blank email, spaces included, or an
                        // empty password only launches a message and leaves the buttons enabled. A
                        // password made only of spaces passes this check.
                        Button(onClick = {
                            if (email.value.isBlank() || password.value.isEmpty()) {
                                scope.launch(block = ActivationScreenActivationScreenClosure3x1x1x1x4x1x7x1x1(snackbarHostState))
                            } else {
                                isWorking.value = true
                                // One coroutine serves both tabs; it gets the tab flag along with
                                // every field and the login and working states.
                                scope.launch(block = ActivationScreenActivationScreenClosure3x1x1x1x4x1x7x1x2(licenseManager, snackbarHostState,
                                    isLoginTab, email, password, isLoggedIn, name, phone, isWorking))
                            }
                        }, enabled = !isWorking.value, modifier = Modifier.fillMaxWidth()) {
                            // While work is running, a spinner replaces the button's label.
                            if (isWorking.value) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                            else Text(stringResource(if (isLoginTab.value) Res.string.activation_tab_login else Res.string.activation_tab_register))
                        }
                    }
                }
                // Everything below is hidden once the licence is ACTIVATED.
                if (licenseState != LicenseState.ACTIVATED) {
                    SettingsCard(null) {
                        Text(stringResource(Res.string.action_upgrade_to_pro), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        Text(stringResource(Res.string.activation_buy_desc), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // Buying needs a signed-in account. Logged out, the button only shows a
                        // message in the current language and sets no working flag; logged in, the
                        // buy coroutine gets the desktop flag and the platform actions.
                        Button(onClick = {
                            if (!isLoggedIn.value) {
                                scope.launch(block = ActivationScreenActivationScreenClosure3x1x1x1x5x1x1x3x1x1(snackbarHostState, isMarathi))
                            } else {
                                isWorking.value = true
                                scope.launch(block = ActivationScreenActivationScreenClosure3x1x1x1x5x1x1x3x1x2(licenseManager, isDesktop, actions, snackbarHostState, isWorking))
                            }
                        }, enabled = !isWorking.value, colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = Color(0xFFD97706))) {
                            Text(stringResource(Res.string.action_upgrade_to_pro), fontWeight = FontWeight.Bold)
                        }
                    }
                    // Offline activation is handed straight to the caller; this button ignores
                    // isWorking.
                    OutlinedButton(onClick = onOfflineActivation, modifier = Modifier.fillMaxWidth(), content = Pieces.offlineActivationButtonContentLambda)
                    // Where no ads are served (the desktop), no points are given for one.
                    if (adHandler.isAdSupported()) {
                        // onAdClosed does nothing. Points come only through onEarned, which calls
                        // addPoints with no argument on the shared GenerationPointsManager
                        // instance.
                        Button(onClick = { adHandler.showRewardedAd(onAdClosed = {}, onEarned = { GenerationPointsManager.getInstance().addPoints() }) },
                            modifier = Modifier.fillMaxWidth(), content = Pieces.watchRewardAdButtonContentLambda)
                    }
                }
            }
        }
    }
}

/*
 * Runs the first-launch setup card: the user picks a language, agrees to the terms, then starts
 * setup with demo data or with an empty school through OnboardingViewModel. Two flows from the
 * view model drive the card: isLoadingDemoData swaps the start buttons for a spinner and locks the
 * language rows, and onboardingCompleted turning true triggers the navigation step. A language tap
 * updates three places in turn: the local selection, which rebuilds the card under key, then the
 * view model's saved preference, then the window's callback. Both start buttons stay disabled
 * until the terms box is ticked, and each passes the language selected at that moment.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.onboarding_choose_language
import classmanager.shared.generated.resources.onboarding_demo_hint
import classmanager.shared.generated.resources.onboarding_loading_demo
import classmanager.shared.generated.resources.onboarding_start_demo
import classmanager.shared.generated.resources.onboarding_start_fresh
import classmanager.shared.generated.resources.onboarding_welcome
import classmanager.shared.generated.resources.terms_agree
import classmanager.shared.generated.resources.terms_read

import com.belsaria.classmanager.ui.dialogs.AppLogo
import com.belsaria.classmanager.ui.navigation.LocalLanguageChanged
import com.belsaria.classmanager.ui.viewmodels.OnboardingViewModel
import com.belsaria.classmanager.util.LocaleHelper

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/** The app's languages, each under its own name. */
private val languages = listOf("mr" to "मराठी", "en" to "English")

/**
 * First launch: the app's language, the terms, and a start with the demo school or an empty one.
 * Once set up, the onboarding flags are written and the dashboard replaces this screen.
 */
@Composable
fun LanguageOnboardingScreen(viewModel: OnboardingViewModel = koinViewModel()) {
    // currentOrThrow throws when no Voyager Navigator is present, so this screen must be shown
    // inside one.
    val navigator = LocalNavigator.currentOrThrow
    // While true, clicks on the language rows are ignored, and the hint and start buttons are
    // replaced by a progress indicator.
    val isLoadingDemoData by viewModel.isLoadingDemoData.collectAsState()
    val onboardingCompleted by viewModel.onboardingCompleted.collectAsState()
    // This is plain remember, unlike termsAgreed below, so a recreated screen reads the language
    // again from LocaleHelper.
    var language by remember { mutableStateOf(LocaleHelper.getLanguage()) }
    // The window keeps the language as well: it rebuilds its tree in the one picked here.
    val onLanguageChanged = LocalLanguageChanged.current
    // rememberSaveable keeps the tick when the screen is recreated; it starts false, which keeps
    // both start buttons disabled.
    var termsAgreed by rememberSaveable { mutableStateOf(false) }

    // Keyed on the flag, so the effect reruns on each change, but only a true value invokes the
    // step with the navigator, inside the effect's coroutine scope (this).
    LaunchedEffect(onboardingCompleted) {
        if (onboardingCompleted) LanguageOnboardingScreenLanguageOnboardingScreenClosure2x1x4x1x1x1(navigator).invoke(this)
    }

    // Rebuilt on a language change, so the texts follow the language just picked.
    key(language) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The scrolling Box keeps the whole card reachable on short windows while centring it
            // on tall ones.
            Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), contentAlignment = Alignment.Center) {
                // The card fills the width up to 520 dp, then stays at that width.
                Card(Modifier.widthIn(max = 520.dp).fillMaxWidth()) {
                    Column(
                        Modifier.padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        AppLogo(80.dp)
                        Text(stringResource(Res.string.onboarding_welcome), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                        Text(stringResource(Res.string.onboarding_choose_language))
                        languages.forEach { (code, name) ->
                            OutlinedCard(Modifier.fillMaxWidth().clickable(enabled = !isLoadingDemoData) {
                                // The local state is set first; that changes the key above and
                                // rebuilds the texts, and only then is the code saved and handed
                                // to the window.
                                language = code
                                viewModel.saveLanguagePreference(code)
                                onLanguageChanged(code)
                            }) {
                                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // onClick is null, so the radio only shows the selection; the
                                    // card's clickable handles the tap.
                                    RadioButton(selected = language == code, onClick = null)
                                    Text(name, Modifier.padding(start = 8.dp), style = MaterialTheme.typography.titleMedium)
                                }
                            }
                        }
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The whole label row toggles the flag, and the checkbox sets it
                            // directly; both write the same state.
                            Row(Modifier.weight(1f).clickable { termsAgreed = !termsAgreed }, verticalAlignment = Alignment.CenterVertically) {
                                Checkbox(checked = termsAgreed, onCheckedChange = { termsAgreed = it })
                                Text(stringResource(Res.string.terms_agree), style = MaterialTheme.typography.bodyMedium)
                            }
                            // Pushed on top of this screen in read-only mode, so going back
                            // returns here with the tick unchanged.
                            TextButton(onClick = { navigator.push(TermsAndConditionsScreenImpl(isReadOnly = true)) }) {
                                Text(stringResource(Res.string.terms_read))
                            }
                        }
                        // With the loading view shown in place of the buttons, setup cannot be
                        // started a second time from this card.
                        if (isLoadingDemoData) {
                            CircularProgressIndicator(Modifier.size(32.dp))
                            Text(stringResource(Res.string.onboarding_loading_demo))
                        } else {
                            Text(
                                stringResource(Res.string.onboarding_demo_hint),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center
                            )
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                // Both buttons pass the language currently selected, so a language
                                // picked after agreeing still reaches setup.
                                OutlinedButton(onClick = { viewModel.setupWithDemoData(language) }, enabled = termsAgreed) {
                                    Text(stringResource(Res.string.onboarding_start_demo))
                                }
                                Button(onClick = { viewModel.setupFresh(language) }, enabled = termsAgreed) {
                                    Text(stringResource(Res.string.onboarding_start_fresh))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

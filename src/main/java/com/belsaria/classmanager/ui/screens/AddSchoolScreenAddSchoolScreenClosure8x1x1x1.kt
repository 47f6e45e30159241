/*
 * A suspending function object that runs with the state it was built with: it reads the language
 * from pendingDemoLang, waits on the snackbar, then replaces the navigation stack. On any
 * exception it clears isLoadingDemoData and shows the error text instead.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_demo_english_loaded
import classmanager.shared.generated.resources.msg_demo_marathi_loaded
import classmanager.shared.generated.resources.toast_error_prefix
import com.belsaria.classmanager.ui.navigation.DashboardScreenImpl
import com.belsaria.classmanager.util.DemoDataManager
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

// Loads the demo data in the pending language, reports the outcome and opens the dashboard on success.
internal class AddSchoolScreenAddSchoolScreenClosure8x1x1x1(
    private val demoDataManager: DemoDataManager,
    private val snackbarHostState: SnackbarHostState,
    private val navigator: Navigator,
    private val pendingDemoLang: MutableState<String>,
    private val isLoadingDemoData: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope): Unit = try {
        demoDataManager.loadDemoData(pendingDemoLang.value)
        // Only the exact code "mr" picks the Marathi message; every other value gets the English
        // one.
        val msg = if (pendingDemoLang.value == "mr")
            getString(Res.string.msg_demo_marathi_loaded)
        else getString(Res.string.msg_demo_english_loaded)
        // showSnackbar suspends until the message is dismissed, so the dashboard opens only after
        // that.
        snackbarHostState.showSnackbar(msg)
        // replaceAll clears the back stack, so going back does not return to this screen.
        navigator.replaceAll(DashboardScreenImpl)
    } catch (e: Exception) {
        isLoadingDemoData.value = false
        // The let {} turns the SnackbarResult into Unit, so this branch matches the try branch's
        // type.
        snackbarHostState.showSnackbar(getString(Res.string.toast_error_prefix, e.message ?: "")).let {}
    }
}

/*
 * Copies a picked file into image storage under a timestamped name and publishes the result. On
 * success, the stored path goes into the shared logo state and the view model, then a confirmation
 * snackbar is shown. Otherwise an error snackbar is shown.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_logo_read_error
import classmanager.shared.generated.resources.msg_logo_save_error
import classmanager.shared.generated.resources.msg_logo_selected
import com.belsaria.classmanager.ui.viewmodels.SchoolEvent
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.util.ImageStorage
import com.belsaria.classmanager.util.getCurrentTimeMillis
import io.github.vinceglb.filekit.core.PlatformFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString

internal class AddSchoolScreenAddSchoolScreenLauncherClosure1x1x1(
    private val file: PlatformFile,
    private val imageStorage: ImageStorage,
    private val coroutineScope: CoroutineScope,
    private val viewModel: SchoolViewModel,
    private val logoPathState: MutableState<String?>,
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Snackbars are launched on the constructor's coroutineScope, not the passed scope, so this
     * call does not wait while a snackbar stays visible.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Names follow the current millisecond, for example 1234 gives "school_logo_1234".
            val fileName = "school_logo_${getCurrentTimeMillis()}"
            val bytes = file.readBytes()
            
            val result = imageStorage.saveImage(bytes, fileName)
            
            // A failed save arrives as a failed Result and is handled here, not by the catch
            // below.
            result.fold( 
                onSuccess = { path ->
                    logoPathState.value = path
                    viewModel.onEvent(SchoolEvent.UpdateLogo(path))
                    coroutineScope.launch {
                        snackbarHostState.showSnackbar(getString(Res.string.msg_logo_selected))
                    }
                },
                onFailure = { error ->
                    coroutineScope.launch {
                        // A null error message becomes an empty format argument.
                        snackbarHostState.showSnackbar(getString(Res.string.msg_logo_save_error, error.message ?: ""))
                    }
                }
            )
        } catch (e: Exception) {
            // An exception thrown by readBytes or saveImage lands here and shows the read-error
            // message.
            coroutineScope.launch {
                snackbarHostState.showSnackbar(getString(Res.string.msg_logo_read_error, e.message ?: ""))
            }
        }
    }
}

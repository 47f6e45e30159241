/*
 * Acts as a suspend function of a CoroutineScope: it reads the picked file's bytes, saves them
 * through ImageStorage under a time-based name, and on success stores the returned path in
 * studentPhotoUri. Each outcome (saved, failed result or thrown exception) launches its own
 * closure on coroutineScope with snackbarHostState.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.belsaria.classmanager.util.ImageStorage
import com.belsaria.classmanager.util.getCurrentTimeMillis

import io.github.vinceglb.filekit.core.PlatformFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Reads the picked file, stores it as the student photo and reports the outcome in the snackbar.
internal class AddStudentScreenAddStudentScreenLauncherClosure1x1x1(
    private val file: PlatformFile,
    private val imageStorage: ImageStorage,
    private val coroutineScope: CoroutineScope,
    private val studentPhotoUri: MutableState<String>,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val timestamp = getCurrentTimeMillis()
            // With a timestamp of 123 the name is student_photo_123, and no extension is added
            // here.
            val fileName = "student_photo_$timestamp"

            val bytes = file.readBytes()

            imageStorage.saveImage(bytes, fileName)
                .onSuccess { path ->
                    studentPhotoUri.value = path
                    coroutineScope.launch(
                        block = AddStudentScreenAddStudentScreenLauncherClosure1x1x1x1x1(snackbarHostState)
                    )
                }
                .onFailure { error ->
                    coroutineScope.launch(
                        block = AddStudentScreenAddStudentScreenLauncherClosure1x1x1x2x1(error, snackbarHostState)
                    )
                }
        } catch (e: Exception) {
            // Catches exceptions thrown by readBytes or saveImage, which the onFailure handler
            // above does not see.
            coroutineScope.launch(
                block = AddStudentScreenAddStudentScreenLauncherClosure1x1x1x3(e, snackbarHostState)
            )
        }
    }
}

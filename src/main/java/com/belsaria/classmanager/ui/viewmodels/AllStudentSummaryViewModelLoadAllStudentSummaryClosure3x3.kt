/*
 * Turns a failure from the student summary flow into a bilingual message chosen by keywords in the
 * exception text, writes it to the view model's error state, and clears both the loading and
 * retrying flags.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handling for AllStudentSummaryViewModel's student summary loading.
 * Maps known error messages to bilingual Marathi+English strings and clears the loading flags.
 *
 * AllStudentSummaryViewModel चे तपशीलवार त्रुटी मेसेज मराठी + इंग्रजी मध्ये.
 *
 */
internal class AllStudentSummaryViewModelLoadAllStudentSummaryClosure3x3(private val viewModel: AllStudentSummaryViewModel) :
	suspend (FlowCollector<Pair<List<StudentSummaryData>, List<String>>>, Throwable) -> Unit {
	override suspend fun invoke(collector: FlowCollector<Pair<List<StudentSummaryData>, List<String>>>, e: Throwable) {
		// Checks run in order and ignore case, so "Network timeout" gets the network text. A null
		// message fails all three checks and falls to the generic text ending in "Unknown error".
		val errorMessage = when {
			e.message?.contains("database", ignoreCase = true) == true ->
				"Database error occurred while loading student summary / विद्यार्थी सारांश लोड करताना डेटाबेस त्रुटी आली. कृपया पुन्हा प्रयत्न करा."
			e.message?.contains("network", ignoreCase = true) == true ->
				"Network error. Please check your connection and try again / नेटवर्क त्रुटी. कृपया आपले कनेक्शन तपासा आणि पुन्हा प्रयत्न करा."
			e.message?.contains("timeout", ignoreCase = true) == true ->
				"Request timed out while loading student data / विद्यार्थी डेटा लोड करताना विनंती कालबाह्य झाली. कृपया पुन्हा प्रयत्न करा."
			else ->
				"Failed to load student summary / विद्यार्थी सारांश लोड करण्यात अयशस्वी: ${e.message ?: "Unknown error / अज्ञात त्रुटी"}"
		}
		viewModel._error.value = errorMessage
		// Both flags are cleared, so neither a first load nor a retry stays marked as running
		// after a failure.
		viewModel._isLoading.value = false
		viewModel._isRetrying.value = false
	}
}

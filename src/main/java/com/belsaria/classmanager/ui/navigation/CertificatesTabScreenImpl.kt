/*
 * Hosts CertificatesTabScreen as a single-instance Voyager Screen and turns each of its four
 * certificate callbacks into a push of the matching screen, built from the class id and student id
 * the callback receives. Back goes through popOrGoToDashboard instead of a plain pop. Every
 * callback is remembered per navigator, so recomposition reuses the same lambdas while the
 * navigator stays the same.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.CertificatesTabScreen

/**
 * As a data object it has exactly one instance and carries no arguments, so every push of it
 * yields an equal Screen value.
 */
data object CertificatesTabScreenImpl : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow

        CertificatesTabScreen(
            onBack = remember(navigator) { { navigator.popOrGoToDashboard() } },
            onBonafideCertificate = remember(navigator) {
                { classId, studentId ->
                    navigator.push(
                        BonafideCertificateScreenImpl(
                            classId = classId,
                            studentId = studentId
                        )
                    )
                }
            },
            onSchoolLeavingCertificate = remember(navigator) {
                { classId, studentId ->
                    navigator.push(
                        SchoolLeavingCertificateScreenImpl(
                            classId = classId,
                            studentId = studentId
                        )
                    )
                }
            },
            onNirgam = remember(navigator) {
                { classId, studentId ->
                    navigator.push(
                        NirgamScreenImpl(
                            classId = classId,
                            studentId = studentId
                        )
                    )
                }
            },
            onIdCard = remember(navigator) {
                { classId, studentId ->
                    navigator.push(
                        IdCardScreenImpl(
                            classId = classId,
                            studentId = studentId
                        )
                    )
                }
            }
        )
    }
}

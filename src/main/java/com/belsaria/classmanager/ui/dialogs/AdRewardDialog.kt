/*
 * Asks the user to confirm a generation that costs points, and shows the shared points balance
 * from GenerationPointsManager as Compose state. It compares that balance with requiredPoints and
 * uses the result to pick the message, the buttons and the ad button's color. When ads are
 * supported, it preloads a rewarded ad once and adds 3 points when the reward is earned. The
 * balance flow then recomposes the dialog, so the continue button can appear without reopening it.
 * The dialog never deducts points itself: that is left to the caller's onConfirm. Cancel, an
 * outside tap and the activation button all go through onDismiss.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.adRewardHandler
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi

/**
 * requiredPoints defaults to 1. Passing null for onNavigateToActivation hides the Pro activation
 * button entirely.
 */
@Composable
fun AdRewardDialog(
    requiredPoints: Int = 1,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onNavigateToActivation: (() -> Unit)? = null
) {
    // Read once per composition, and every label and message below branches on it.
    val isMarathi = LocaleHelper.isMarathi()
    // remember keeps one manager reference across recompositions. collectAsState subscribes to its
    // points, so any addPoints call, including the one in the ad callback, recomposes this dialog
    // with the new balance.
    val pointsManager = remember { GenerationPointsManager.getInstance() }
    val currentPoints by pointsManager.points.collectAsState()
    // Captured once so that loadRewardedAd and showRewardedAd act on the same handler for the
    // dialog's lifetime.
    val adHandler = remember { adRewardHandler }
    // Disables the ad button while an ad is in progress so showRewardedAd is not requested twice.
    // Both ad callbacks reset it.
    var isAdLoading by remember { mutableStateOf(false) }

    // Keyed on Unit, so the ad load is requested once when the dialog enters composition, not on
    // every recomposition caused by balance changes.
    LaunchedEffect(Unit) {
        // Platforms without ad support skip loading, and the same check later hides the ad button.
        if (adHandler.isAdSupported()) {
            adHandler.loadRewardedAd()
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(16.dp),
        icon = {
            AppLogo(size = 64.dp)
        },
        title = {
            val balanceText = if (isMarathi) {
                "निर्मिती पॉईंट्स शिल्लक: $currentPoints"
            } else {
                "Generation Points Balance: $currentPoints"
            }
            Text(
                text = balanceText,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF142848),
                textAlign = TextAlign.Center
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Equality counts as enough. For example, with requiredPoints 2, a balance of 2
                // gives the deduction message, while a balance of 1 gives the shortfall message "2
                // needed, balance: 1".
                val pointsMsg = if (currentPoints >= requiredPoints) {
                    if (isMarathi) {
                        "हा दस्तऐवज तयार करण्यासाठी $requiredPoints पॉईंट्स लागतील. आपल्या खात्यातून $requiredPoints पॉईंट्स वजा केले जातील."
                    } else {
                        "Generating this document requires $requiredPoints points. $requiredPoints points will be deducted from your balance."
                    }
                } else {
                    if (isMarathi) {
                        "आपल्याकडे पुरेसे पॉईंट्स शिल्लक नाहीत ($requiredPoints आवश्यक, शिल्लक: $currentPoints). ३ पॉईंट्स मिळवण्यासाठी एक जाहिरात पहा."
                    } else {
                        "You don't have enough points ($requiredPoints needed, balance: $currentPoints). Watch a rewarded ad to earn +3 points."
                    }
                }
                Text(
                    text = pointsMsg,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFF475569),
                    textAlign = TextAlign.Center
                )

                // The Pro hint appears only in the shortfall case, mirroring the else branch
                // above.
                if (currentPoints < requiredPoints) {
                    val proMsg = if (isMarathi) "किंवा अमर्यादित बॅच व एकल प्रिंटिंगसाठी प्रो योजना खरेदी करा." else "Or upgrade to Pro for unlimited batch and single printing."
                    Text(
                        text = proMsg,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFFD97706),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }
            }
        },
        confirmButton = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With too few points there is no way to confirm, only watching an ad, going Pro
                // or cancelling. After a reward lifts the balance to the requirement, this button
                // appears on recomposition.
                if (currentPoints >= requiredPoints) {
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier.fillMaxWidth().height(44.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF1565C0)
                        )
                    ) {
                        val continueLabel = if (isMarathi) {
                            "निर्मिती सुरू ठेवा ($requiredPoints पॉईंट्स)"
                        } else {
                            "Continue Generation ($requiredPoints Points)"
                        }
                        Text(continueLabel, fontWeight = FontWeight.Bold)
                    }
                }

                // Shown whether or not the balance is enough. When points are short it takes the
                // continue button's color as the main action. Otherwise it uses a second color so
                // it reads as optional.
                if (adHandler.isAdSupported()) {
                    // Only onEarned adds points; closing the ad without earning just clears the
                    // loading flag. Example: balance 0, required 2; one earned ad raises it to 3,
                    // which enables continuing and leaves 1 after the caller deducts 2.
                    Button(
                        onClick = {
                            isAdLoading = true
                            adHandler.showRewardedAd(
                                onAdClosed = {
                                    isAdLoading = false
                                },
                                onEarned = {
                                    pointsManager.addPoints(3)
                                    isAdLoading = false
                                }
                            )
                        },
                        modifier = Modifier.fillMaxWidth().height(44.dp),
                        enabled = !isAdLoading,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (currentPoints < requiredPoints) Color(0xFF1565C0) else Color(0xFF0D9488)
                        )
                    ) {
                        // While loading, a small spinner replaces the icon and label, and the
                        // button stays disabled through enabled = !isAdLoading.
                        if (isAdLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Default.PlayCircle,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(Modifier.width(8.dp))
                            // The +3 in both labels matches the amount passed to addPoints in
                            // onEarned.
                            val adLabel = if (isMarathi) {
                                "जाहिरात पहा (+३ पॉईंट्स)"
                            } else {
                                "Watch Ad (+3 Points)"
                            }
                            Text(adLabel, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                // onDismiss runs before navigation so the dialog is closed by the caller before
                // the activation screen is opened.
                if (onNavigateToActivation != null) {
                    OutlinedButton(
                        onClick = {
                            onDismiss()
                            onNavigateToActivation()
                        },
                        modifier = Modifier.fillMaxWidth().height(44.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(0xFFD97706)
                        ),
                        border = BorderStroke(1.dp, Color(0xFFD97706))
                    ) {
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(Modifier.width(8.dp))
                        // Offered regardless of balance, unlike the Pro hint text, which only
                        // shows when points are short.
                        val proLabel = if (isMarathi) "प्रो ॲक्टिव्हेट करा (अमर्यादित)" else "Activate Pro (Unlimited)"
                        Text(proLabel, fontWeight = FontWeight.Bold)
                    }
                }
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Cancel calls the same onDismiss as an outside tap and changes no points.
                Text(
                    text = if (isMarathi) "रद्द करा" else "Cancel",
                    color = Color(0xFF64748B),
                    textAlign = TextAlign.Center
                )
            }
        }
    )
}

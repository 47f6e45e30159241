package com.belsaria.classmanager.license

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Platform-specific ad handler interface.
 */
interface IAdRewardHandler {
    /**
     * Check if ads are supported on this platform.
     */
    fun isAdSupported(): Boolean
    /**
     * Check if a rewarded ad is ready to show.
     */
    fun isRewardedAdReady(): Boolean
    /**
     * Pre-load a rewarded ad in memory so it can be shown instantly.
     */
    fun loadRewardedAd()
    /**
     * Show a rewarded ad to the user.
     *
     * @param onAdClosed Called when the ad is closed.
     * @param onEarned Called when the user earns the reward.
     */
    fun showRewardedAd(onAdClosed: () -> Unit, onEarned: () -> Unit)
    /**
     * Check if an interstitial ad is ready to show.
     */
    fun isInterstitialAdReady(): Boolean
    /**
     * Show an interstitial ad to the user.
     */
    fun showInterstitialAd(onDismissed: () -> Unit)

    /**
     * Banner ad container.
     */
    @Composable
    fun BannerAdContainer(modifier: Modifier)

}

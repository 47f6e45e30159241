package com.belsaria.classmanager.license

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Desktop implementation of [IAdRewardHandler]: a plain stand-in, as no ad service is served on desktop.
 *
 * Ads are not shown on desktop. A rewarded ad grants its reward at once through `onEarned`,
 * and an interstitial ad is reported as dismissed at once. The banner container draws nothing.
 */
class DesktopAdRewardHandler : IAdRewardHandler {
	override fun isAdSupported(): Boolean = false
	/**
	 * Always false, since no rewarded ad is ever loaded here.
	 */
	override fun isRewardedAdReady(): Boolean = false
	override fun loadRewardedAd() { /* no-op */ }
	/**
	 * The reward is granted right away; onAdClosed is never called on desktop.
	 */
	override fun showRewardedAd(onAdClosed: () -> Unit, onEarned: () -> Unit) { onEarned() }
	override fun isInterstitialAdReady(): Boolean = false
	/**
	 * Callers waiting for the ad to close continue right away.
	 */
	override fun showInterstitialAd(onDismissed: () -> Unit) { onDismissed() }

	@Composable
	override fun BannerAdContainer(modifier: Modifier) { /* no banner on desktop */ }
}

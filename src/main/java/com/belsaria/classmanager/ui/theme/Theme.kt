/*
 * Builds the app's Material 3 theme from two fixed colour schemes, one for light mode and one for
 * dark, and a typography in which every text style uses a single font family chosen by the default
 * locale's language. ClassManagerTheme is the entry point. It first provides the extended colours
 * through a composition local and then wraps the content in MaterialTheme. The colour scheme
 * follows darkTheme, and the typography is rebuilt each time the theme composes. Because the
 * provider sits outside MaterialTheme, the content sees both the extended colours and the Material
 * colours.
 */
package com.belsaria.classmanager.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.inter_bold
import classmanager.shared.generated.resources.inter_medium
import classmanager.shared.generated.resources.inter_regular
import classmanager.shared.generated.resources.inter_semibold
import classmanager.shared.generated.resources.mukta_bold
import classmanager.shared.generated.resources.mukta_extrabold
import classmanager.shared.generated.resources.mukta_medium
import classmanager.shared.generated.resources.mukta_regular
import classmanager.shared.generated.resources.mukta_semibold

import java.util.Locale

import org.jetbrains.compose.resources.Font

/**
 * Each role takes the md_theme_light value of the same name. Any role not passed here keeps
 * lightColorScheme's default.
 */
private val LightColors = lightColorScheme(
    primary = md_theme_light_primary,
    onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer,
    onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary,
    onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer,
    onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiary = md_theme_light_tertiary,
    onTertiary = md_theme_light_onTertiary,
    tertiaryContainer = md_theme_light_tertiaryContainer,
    onTertiaryContainer = md_theme_light_onTertiaryContainer,
    error = md_theme_light_error,
    errorContainer = md_theme_light_errorContainer,
    onError = md_theme_light_onError,
    onErrorContainer = md_theme_light_onErrorContainer,
    background = md_theme_light_background,
    onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface,
    onSurface = md_theme_light_onSurface,
    surfaceVariant = md_theme_light_surfaceVariant,
    onSurfaceVariant = md_theme_light_onSurfaceVariant,
    outline = md_theme_light_outline,
    inverseOnSurface = md_theme_light_inverseOnSurface,
    inverseSurface = md_theme_light_inverseSurface,
    inversePrimary = md_theme_light_inversePrimary,
    surfaceTint = md_theme_light_surfaceTint,
    outlineVariant = md_theme_light_outlineVariant,
    scrim = md_theme_light_scrim,
)

/**
 * As a top-level val, this scheme is built once when the file's class loads, so every composition
 * shares it. Roles not passed here keep darkColorScheme's defaults.
 */
private val DarkColors = darkColorScheme(
    primary = md_theme_dark_primary,
    onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer,
    onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary,
    onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer,
    onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiary = md_theme_dark_tertiary,
    onTertiary = md_theme_dark_onTertiary,
    tertiaryContainer = md_theme_dark_tertiaryContainer,
    onTertiaryContainer = md_theme_dark_onTertiaryContainer,
    error = md_theme_dark_error,
    errorContainer = md_theme_dark_errorContainer,
    onError = md_theme_dark_onError,
    onErrorContainer = md_theme_dark_onErrorContainer,
    background = md_theme_dark_background,
    onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface,
    onSurface = md_theme_dark_onSurface,
    surfaceVariant = md_theme_dark_surfaceVariant,
    onSurfaceVariant = md_theme_dark_onSurfaceVariant,
    outline = md_theme_dark_outline,
    inverseOnSurface = md_theme_dark_inverseOnSurface,
    inverseSurface = md_theme_dark_inverseSurface,
    inversePrimary = md_theme_dark_inversePrimary,
    surfaceTint = md_theme_dark_surfaceTint,
    outlineVariant = md_theme_dark_outlineVariant,
    scrim = md_theme_dark_scrim,
)

/**
 * Marathi text is set in Mukta, which holds Devanagari and Latin; English text in Inter. The
 * language is the default locale that LocaleHelper sets, and AppNavigation rebuilds the theme
 * when it changes.
 */
@Composable
private fun appTypography(): Typography {
    // Only the language code is compared, so "mr" with any region takes Mukta. Every other
    // language falls to the Inter branch.
    val family = if (Locale.getDefault().language == "mr") {
        // This Font is the Compose resources composable that loads a bundled font file, which is
        // why appTypography must itself be @Composable.
        FontFamily(
            Font(Res.font.mukta_regular, FontWeight.Normal),
            Font(Res.font.mukta_medium, FontWeight.Medium),
            Font(Res.font.mukta_semibold, FontWeight.SemiBold),
            Font(Res.font.mukta_bold, FontWeight.Bold),
            Font(Res.font.mukta_extrabold, FontWeight.ExtraBold),
        )
    } else {
        // Inter is given only four weights with no ExtraBold. Compose font matching therefore
        // gives a style asking for ExtraBold in English the nearest weight held, Bold.
        FontFamily(
            Font(Res.font.inter_regular, FontWeight.Normal),
            Font(Res.font.inter_medium, FontWeight.Medium),
            Font(Res.font.inter_semibold, FontWeight.SemiBold),
            Font(Res.font.inter_bold, FontWeight.Bold),
        )
    }
    // The library's default Typography supplies size, line height, weight and letter spacing for
    // each role, and only fontFamily is replaced below.
    val base = Typography()
    // All fifteen Material text roles are listed. A role left out would keep the default family
    // and not follow the language.
    return Typography(
        displayLarge = base.displayLarge.copy(fontFamily = family),
        displayMedium = base.displayMedium.copy(fontFamily = family),
        displaySmall = base.displaySmall.copy(fontFamily = family),
        headlineLarge = base.headlineLarge.copy(fontFamily = family),
        headlineMedium = base.headlineMedium.copy(fontFamily = family),
        headlineSmall = base.headlineSmall.copy(fontFamily = family),
        titleLarge = base.titleLarge.copy(fontFamily = family),
        titleMedium = base.titleMedium.copy(fontFamily = family),
        titleSmall = base.titleSmall.copy(fontFamily = family),
        bodyLarge = base.bodyLarge.copy(fontFamily = family),
        bodyMedium = base.bodyMedium.copy(fontFamily = family),
        bodySmall = base.bodySmall.copy(fontFamily = family),
        labelLarge = base.labelLarge.copy(fontFamily = family),
        labelMedium = base.labelMedium.copy(fontFamily = family),
        labelSmall = base.labelSmall.copy(fontFamily = family),
    )
}

/**
 * The app's Material 3 theme: the md_theme colour schemes, the typography above, and the
 * ExtendedColors read through AppExtendedColors.
 */
@Composable
fun ClassManagerTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // ExtendedColors() is built with no arguments, so the extended colours given to content do not
    // depend on darkTheme.
    CompositionLocalProvider(LocalExtendedColors provides ExtendedColors()) {
        // appTypography() is not remembered, so it runs again on every recomposition of this
        // theme. That is how a locale change picks up the other font family.
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColors else LightColors,
            typography = appTypography(),
            content = content
        )
    }
}

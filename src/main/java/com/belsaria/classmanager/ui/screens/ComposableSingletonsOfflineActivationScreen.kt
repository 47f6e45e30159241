/*
 * Holds reusable composable lambdas for the offline activation screen: a copy-URL icon, a copy
 * button's icon-and-text row, a clear icon, and the label and placeholder for an activation code
 * field. Each is a field of a singleton object, so every read returns the same lambda instance.
 * Four are built through composableLambdaInstance with an integer key, while the button content is
 * a plain RowScope lambda. All share one body pattern: ask shouldExecute, draw the UI between
 * trace start and end calls when tracing is on, and otherwise skip to the end of the group.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by OfflineActivationScreen
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsOfflineActivationScreen {
  /**
   * Small 16 dp copy icon with a fixed tint, described for accessibility as Copy URL. The integer
   * key passed to composableLambdaInstance is repeated in traceEventStart, so trace events line up
   * with this lambda.
   */
  internal val copyUrlIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(703287153, false,
      @Composable {
      val `$composer` = currentComposer; val `$changed` = 0
    sourceInformation(`$composer`, "C241@11981L341:OfflineActivationScreen.kt#7midre")
    // With $changed fixed at 0, the expression 0 and 3 gives 0, which is not 2, so the first
    // argument to shouldExecute is true.
    if (`$composer`.shouldExecute(`$changed` and 3 != 2, `$changed` and 1)) {
      // The trace start is guarded the same way as the end below, so the two calls stay paired.
      if (isTraceInProgress()) {
        traceEventStart(703287153, `$changed`, -1,
            "com.belsaria.classmanager.ui.screens.ComposableSingletons\$OfflineActivationScreenKt.lambda\$703287153.<anonymous> (OfflineActivationScreen.kt:241)")
      }
      Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = "Copy URL",
        modifier = Modifier.size(16.dp),
        tint = Color(color = 0xFF64748B)
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // When shouldExecute says no, the composer jumps past this group and reuses what it already
      // emitted.
      `$composer`.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  /**
   * Row content for a copy button: an icon with a null content description, a 6 dp gap, then bold
   * Copy text. This one is a plain lambda with no composableLambdaInstance wrapper, though it
   * still traces under its own integer key.
   */
  internal val copyButtonContentLambda: @Composable RowScope.() -> Unit =
      @Composable {
      val `$composer` = currentComposer; val `$changed` = 0
    sourceInformation(`$composer`, "C201@9487L91,202@9611L28,203@9672L42:OfflineActivationScreen.kt#7midre")
    // This lambda uses mask 0x11 and compares against 16; 0 and 0x11 is 0, which is not 16, so the
    // body runs.
    if (`$composer`.shouldExecute(`$changed` and 0x11 != 16, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1413098290, `$changed`, -1,
            "com.belsaria.classmanager.ui.screens.ComposableSingletons\$OfflineActivationScreenKt.lambda\$1413098290.<anonymous> (OfflineActivationScreen.kt:201)")
      }
      Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
      )
      Spacer(modifier = Modifier.width(6.dp))
      Text(
        text = "Copy",
        fontWeight = FontWeight.Bold
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      `$composer`.skipToGroupEnd()
    }
  }

  /**
   * Clear icon with no explicit size or tint, so Icon's defaults apply.
   */
  internal val clearIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(-2127373008, false,
      @Composable {
      val `$composer` = currentComposer; val `$changed` = 0
    sourceInformation(`$composer`, "C288@14807L55:OfflineActivationScreen.kt#7midre")
    if (`$composer`.shouldExecute(`$changed` and 3 != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-2127373008, `$changed`, -1,
            "com.belsaria.classmanager.ui.screens.ComposableSingletons\$OfflineActivationScreenKt.lambda\$-2127373008.<anonymous> (OfflineActivationScreen.kt:288)")
      }
      Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Clear"
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      `$composer`.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  /**
   * Monospace placeholder showing the expected code shape: four five-character groups, then a
   * nine-character group, joined by hyphens.
   */
  internal val activationCodePlaceholderLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(-1198680331, false,
      @Composable {
      val `$composer` = currentComposer; val `$changed` = 0
    sourceInformation(`$composer`, "C267@13421L76:OfflineActivationScreen.kt#7midre")
    if (`$composer`.shouldExecute(`$changed` and 3 != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1198680331, `$changed`, -1,
            "com.belsaria.classmanager.ui.screens.ComposableSingletons\$OfflineActivationScreenKt.lambda\$-1198680331.<anonymous> (OfflineActivationScreen.kt:267)")
      }
      // Monospace keeps every character the same width, so the groups line up the same way each
      // time.
      Text(
        text = "AAAAA-BBBBB-CCCCC-DDDDD-XXXXXXXXX",
        fontFamily = FontFamily.Monospace
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      `$composer`.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  /**
   * Plain field label with no styling, drawn with Text's defaults.
   */
  internal val activationCodeLabelLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(-611288588, false,
      @Composable {
      val `$composer` = currentComposer; val `$changed` = 0
    sourceInformation(`$composer`, "C266@13350L23:OfflineActivationScreen.kt#7midre")
    if (`$composer`.shouldExecute(`$changed` and 3 != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-611288588, `$changed`, -1,
            "com.belsaria.classmanager.ui.screens.ComposableSingletons\$OfflineActivationScreenKt.lambda\$-611288588.<anonymous> (OfflineActivationScreen.kt:266)")
      }
      Text(text = "Activation Code")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Same skip path as the other lambdas, taken when shouldExecute returns false.
      `$composer`.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>
}

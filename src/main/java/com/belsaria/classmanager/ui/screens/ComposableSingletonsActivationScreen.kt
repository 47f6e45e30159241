/*
 * Holds the fixed visual pieces of the activation screen as lambdas built once, when this object
 * is first used, and then reused on every composition. These pieces are a title, a white back
 * arrow, labels and icons for four input fields, and the contents of four buttons. Slots that take
 * plain composable content get composableLambdaInstance wrappers cast to Function2<Composer, Int,
 * Unit>. Button bodies are RowScope extension lambdas, so their parts line up in a row. No lambda
 * reads outside state, so each shared instance renders the same output apart from strings resolved
 * for the current locale.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.activation_label_email_address
import classmanager.shared.generated.resources.btn_watch_reward_ad
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.button_logout
import classmanager.shared.generated.resources.button_sync_online
import classmanager.shared.generated.resources.label_full_name
import classmanager.shared.generated.resources.label_mobile_number
import classmanager.shared.generated.resources.label_password
import classmanager.shared.generated.resources.title_license_account

import org.jetbrains.compose.resources.stringResource

/**
 * Shared, non-capturing composable lambdas used by the activation screen
 * (title, back icon, button contents and text-field labels/icons).
 */
@Suppress("UNCHECKED_CAST")
public object ComposableSingletonsActivationScreen {
  /**
   * Each key is a fixed integer that identifies this lambda's group in the composition, so every
   * wrapper needs its own distinct value. tracked = false is enough because the block is never
   * swapped for another. The cast narrows the returned lambda to the plain Function2 type that
   * callers expect.
   */
  internal val titleLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1842943381, tracked = false, block = @Composable {
    // stringResource is read during composition, so the title follows the active locale even
    // though this lambda instance never changes.
    Text(
      text = stringResource(Res.string.title_license_account),
      color = Color.White,
      fontWeight = FontWeight.Bold,
    )
  }) as Function2<Composer, Int, Unit>

  internal val backIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1387142923, tracked = false, block = @Composable {
    // This icon has a content description, so screen readers announce it, unlike the field and
    // button icons, which pass null.
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = stringResource(Res.string.button_back_cd),
      tint = Color.White,
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * In RowScope the icon, spacer and text sit side by side. The 18 dp icon plus the 6 dp gap
   * starts the label 24 dp from the row's start, before any padding the button adds.
   */
  internal val syncOnlineButtonContentLambda: @Composable RowScope.() -> Unit =
      @Composable
      {
        // A null contentDescription leaves the icon out of accessibility output, so the button is
        // announced by its text alone.
        Icon(Icons.Default.Refresh, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(text = stringResource(Res.string.button_sync_online), fontWeight = FontWeight.SemiBold)
      }

  internal val logoutButtonContentLambda: @Composable RowScope.() -> Unit =
      @Composable
      {
        Icon(Icons.Default.ExitToApp, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(text = stringResource(Res.string.button_logout), fontWeight = FontWeight.SemiBold)
      }

  internal val fullNameLabelLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1663802170, tracked = false, block = @Composable {
    Text(text = stringResource(Res.string.label_full_name))
  }) as Function2<Composer, Int, Unit>

  /**
   * The four field icons each hard-code the same tint value, so changing the field colour means
   * editing all four lambdas.
   */
  internal val fullNameIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 807557704, tracked = false,
      block = @Composable {
    Icon(
      imageVector = Icons.Default.Person,
      contentDescription = null,
      tint = Color(0xFF1565C0),
    )
  }) as Function2<Composer, Int, Unit>

  internal val mobileNumberLabelLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1845634671, tracked = false, block = @Composable {
    Text(text = stringResource(Res.string.label_mobile_number))
  }) as Function2<Composer, Int, Unit>

  internal val mobileNumberIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1705558897, tracked = false,
      block = @Composable {
    Icon(
      imageVector = Icons.Default.Phone,
      contentDescription = null,
      tint = Color(0xFF1565C0),
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * The email label reads an activation-specific resource key, whereas the name, mobile number and
   * password labels use general label keys.
   */
  internal val emailLabelLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 546987137, tracked = false, block = @Composable {
    Text(text = stringResource(Res.string.activation_label_email_address))
  }) as Function2<Composer, Int, Unit>

  internal val emailIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 999484547, tracked = false,
      block = @Composable {
    Icon(
      imageVector = Icons.Default.Email,
      contentDescription = null,
      tint = Color(0xFF1565C0),
    )
  }) as Function2<Composer, Int, Unit>

  internal val passwordLabelLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1472893590, tracked = false,
      block = @Composable {
    Text(text = stringResource(Res.string.label_password))
  }) as Function2<Composer, Int, Unit>

  internal val passwordIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -414579476, tracked = false,
      block = @Composable {
    Icon(
      imageVector = Icons.Default.Lock,
      contentDescription = null,
      tint = Color(0xFF1565C0),
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * This button and the reward-ad button use an 8 dp gap instead of 6 dp, so with the 18 dp icon
   * their labels start 26 dp in.
   */
  internal val offlineActivationButtonContentLambda: @Composable RowScope.() -> Unit =
      @Composable
      {
        Icon(Icons.Default.WifiOff, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(text = "No internet on this PC? Activate offline →", fontWeight = FontWeight.SemiBold)
      }

  internal val watchRewardAdButtonContentLambda: @Composable RowScope.() -> Unit =
      @Composable
      {
        Icon(Icons.Default.PlayCircle, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        // This label is Bold, while the other three buttons use SemiBold.
        Text(text = stringResource(Res.string.btn_watch_reward_ad), fontWeight = FontWeight.Bold)
      }
}

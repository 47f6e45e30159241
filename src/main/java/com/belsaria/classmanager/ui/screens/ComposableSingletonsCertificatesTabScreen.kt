/*
 * Keeps five fixed composable lambdas as shared values: a search hint text, three white icons for
 * back, search and clear, and a banner ad item. None of them captures outside state, so one
 * instance of each serves every recomposition. The text and icon labels come from the shared
 * string resources, so screen readers get localized descriptions. Only the ad lambda has a
 * LazyItemScope receiver, which ties it to lazy-list item content. The others fit any plain
 * composable slot.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cd_clear_search
import classmanager.shared.generated.resources.cd_search_students
import classmanager.shared.generated.resources.content_description_back
import classmanager.shared.generated.resources.hint_search_student

import com.belsaria.classmanager.ui.components.AppBannerAd

import org.jetbrains.compose.resources.stringResource

internal object ComposableSingletonsCertificatesTabScreen {
  @JvmField
  val `lambda-1`: @Composable () -> Unit = @Composable {
    // The hint uses white at 60% alpha, which makes it dimmer than the full-white icons in this
    // object.
    Text(text = stringResource(resource = Res.string.hint_search_student), color =
        Color.White.copy(alpha = 0.6f))
  }

  @JvmField
  val `lambda-2`: @Composable () -> Unit = @Composable {
    // This is the non-mirrored ArrowBack. Unlike the summary screen's back icon, it does not flip
    // in right-to-left layouts.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = stringResource(resource = Res.string.content_description_back),
            tint = Color.White,
    )
  }

  @JvmField
  val `lambda-3`: @Composable () -> Unit = @Composable {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = stringResource(resource = Res.string.cd_search_students),
        tint = Color.White,
    )
  }

  @JvmField
  val `lambda-4`: @Composable () -> Unit = @Composable {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = stringResource(resource = Res.string.cd_clear_search),
        tint = Color.White,
    )
  }

  /**
   * The ad sits as an item inside a lazy list. Its padding of 8 dp above and 12 dp below sets it
   * apart from the items next to it.
   */
  @JvmField
  val `lambda-5`: @Composable LazyItemScope.() -> Unit = @Composable {
    AppBannerAd(modifier = Modifier.padding(top = 8.dp, bottom = 12.dp))
  }
}

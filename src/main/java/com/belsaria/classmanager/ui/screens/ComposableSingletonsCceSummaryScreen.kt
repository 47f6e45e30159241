/*
 * Holds three fixed composable lambdas as shared single values: a white back-arrow icon and two
 * large headers for the subject-wise and category-wise summaries. None of them captures outside
 * state, so one instance of each can serve every recomposition. Each one reads its text from the
 * shared string resources while it composes. The two header lambdas take LazyItemScope as
 * receiver, so they can only be used as item content inside a lazy list.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.title_category_wise_summary_header
import classmanager.shared.generated.resources.title_subject_wise_summary

import org.jetbrains.compose.resources.stringResource

internal object ComposableSingletonsCceSummaryScreen {
  @JvmField
  val `lambda-1`: @Composable () -> Unit = @Composable {
    // The AutoMirrored arrow flips in right-to-left layouts.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(resource = Res.string.button_back_cd),
        tint = Color.White,
    )
  }

  /**
   * An 8 dp bottom padding spaces this header from whatever the list places after it.
   */
  @JvmField
  val `lambda-2`: @Composable LazyItemScope.() -> Unit = @Composable {
    Text(
        text = stringResource(resource = Res.string.title_subject_wise_summary),
        modifier = Modifier.padding(bottom = 8.dp),
        style = MaterialTheme.typography.titleLarge,
    )
  }

  @JvmField
  val `lambda-3`: @Composable LazyItemScope.() -> Unit = @Composable {
    Text(
        text = stringResource(resource = Res.string.title_category_wise_summary_header),
        modifier = Modifier.padding(bottom = 8.dp),
        style = MaterialTheme.typography.titleLarge,
    )
  }
}

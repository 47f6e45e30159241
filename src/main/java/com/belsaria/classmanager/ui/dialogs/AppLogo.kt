package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/**
 * The app's icon (the window icon on the classpath) at the given size.
 */
@Composable
fun AppLogo(size: Dp) {
    // contentDescription is null, so screen readers pass over the logo. icon.png is loaded from
    // the classpath.
    Image(painter = painterResource("icon.png"), contentDescription = null, modifier = Modifier.size(size))
}

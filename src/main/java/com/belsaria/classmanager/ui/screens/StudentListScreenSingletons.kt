/*
 * Holds one shared instance of each small icon or label body that the student list screen hands to
 * its menus, buttons, search field and contact rows. Each field is built with
 * composableLambdaInstance and its own fixed key when the object is first accessed, then reused,
 * so every call site receives the same reference on each recomposition. Every body runs the same
 * steps: record source information, ask the composer whether to run, open a trace section if
 * tracing is on, emit its Icon, Text or Icon-Spacer-Text content, and close the trace. If the
 * composer says the group can be skipped, the body skips to the group's end instead. No field
 * reads another field, and several pairs draw identical content from separate instances.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_retry
import classmanager.shared.generated.resources.button_revert_to_active
import classmanager.shared.generated.resources.cd_add_student
import classmanager.shared.generated.resources.cd_call_father
import classmanager.shared.generated.resources.cd_revert_student_button
import classmanager.shared.generated.resources.cd_whatsapp_chat
import classmanager.shared.generated.resources.menu_current_year
import classmanager.shared.generated.resources.menu_item_export_students_encrypted
import classmanager.shared.generated.resources.menu_item_export_students_json
import classmanager.shared.generated.resources.menu_item_import_students_encrypted
import classmanager.shared.generated.resources.menu_item_import_students_json
import com.belsaria.classmanager.ui.utils.PlatformDefaults
import org.jetbrains.compose.resources.stringResource

// Cached composable lambdas (icons, menu texts, button contents) used by StudentListScreen.
internal object StudentListScreenSingletons {
    /**
     * Label for the current-year entry of the year menu. The key identifies this lambda's group in
     * the composition, and each field in this object uses a different key. tracked = false means
     * the runtime does not record reads for the instance itself. currentYearTextLambda further
     * down draws the same string as a separate instance with its own key.
     */
    internal val yearMenuCurrentYearTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1062298941,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            // Records source-location data for inspection tools. This body never parses the
            // string, and it has no effect on what is drawn.
            sourceInformation(it, "C809@38678L44,809@38673L50:StudentListScreen.kt#7midre")
            // changed is fixed at 0 in this block, so changed and 0x3 is 0. That differs from 0x2,
            // so true goes to shouldExecute as the first argument, and 0 and 0x1 gives 0 for the
            // second.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                // The trace calls run only while a trace is being recorded. Each traceEventStart
                // here is matched by the traceEventEnd after the content, so trace sections stay
                // balanced.
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1062298941,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt.lambda$1062298941" +
                            ".<anonymous> (StudentListScreen.kt:809)",
                    )
                }
                // stringResource resolves the text through the generated Res accessors each time
                // this body runs, so the label follows the resource set active at that moment.
                Text(text = stringResource(Res.string.menu_current_year))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Runs when the composer reports that the group may be skipped. skipToGroupEnd
                // moves past the content already recorded for this group instead of emitting it
                // again.
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Overflow-menu trigger: the three-dot MoreVert glyph with a fixed tint and a literal "More"
     * description. studentOptionsIconLambda uses the same glyph with a different tint and
     * description.
     */
    internal val moreMenuIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1800085342,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C842@40210L82:StudentListScreen.kt#7midre")
            // The same gate as every other body here: with changed at 0, 0 and 0x3 is 0, which is
            // not 0x2, so the first argument is true.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1800085342,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1800085342.<anonymous> (StudentListScreen.kt:842)",
                    )
                }
                // The description is a literal string, not a resource lookup, so screen readers
                // announce the same word whatever resource locale the menu labels use.
                Icon(
                    imageVector = Icons.Filled.MoreVert,
                    contentDescription = "More",
                    tint = Color(color = 0xFF334155),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the JSON export entry of the overflow menu. moreMenuExportJsonIconLambda supplies
     * the glyph that appears beside it.
     */
    internal val moreMenuExportJsonTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1215453415,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C849@40602L57,849@40597L63:StudentListScreen.kt#7midre")
            // The gate condition evaluates to true here as well, because changed is 0 and 0 and
            // 0x3 is 0, not 0x2.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1215453415,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1215453415.<anonymous> (StudentListScreen.kt:849)",
                    )
                }
                // Uses the same string resource as exportJsonTextLambda, so editing that resource
                // changes both menus.
                Text(text = stringResource(Res.string.menu_item_export_students_json))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Leading icon for the overflow menu's JSON export entry: the Code glyph at a fixed 20 dp.
     */
    internal val moreMenuExportJsonIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -213677834,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C850@40712L62:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -213677834,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-213677834.<anonymous> (StudentListScreen.kt:850)",
                    )
                }
                // A null contentDescription marks the glyph as decorative, so accessibility
                // services skip it and the neighbouring label carries the meaning. The 20 dp size
                // matches the other three overflow-menu icons, while exportJsonIconLambda and its
                // siblings further down use Icon's default size.
                Icon(
                    imageVector = Icons.Filled.Code,
                    contentDescription = null,
                    modifier = Modifier.size(size = 20.dp),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the encrypted export entry of the overflow menu. Its leading glyph comes from
     * moreMenuExportEncryptedIconLambda.
     */
    internal val moreMenuExportEncryptedTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -791201086,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C858@41177L62,858@41172L68:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -791201086,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-791201086.<anonymous> (StudentListScreen.kt:858)",
                    )
                }
                // The text comes from the same resource as exportEncryptedTextLambda, so the
                // overflow menu and the other export menu show identical wording.
                Text(text = stringResource(Res.string.menu_item_export_students_encrypted))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Leading icon for encrypted export. It uses the Lock glyph, as
     * moreMenuImportEncryptedIconLambda does, so only the adjacent label tells those two entries
     * apart.
     */
    internal val moreMenuExportEncryptedIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -157542049,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C859@41292L62:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -157542049,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-157542049.<anonymous> (StudentListScreen.kt:859)",
                    )
                }
                // Decorative, and sized to 20 dp like the other overflow-menu icons, so the
                // entries line up in the menu.
                Icon(
                    imageVector = Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(size = 20.dp),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the JSON import entry of the overflow menu. importJsonTextLambda shows the same
     * resource in the other import menu.
     */
    internal val moreMenuImportJsonTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -441574239,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C868@41802L57,868@41797L63:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -441574239,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-441574239.<anonymous> (StudentListScreen.kt:868)",
                    )
                }
                // The string is resolved inside the group, so a resource change is picked up when
                // this body next runs.
                Text(text = stringResource(Res.string.menu_item_import_students_json))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Leading icon for JSON import in the overflow menu: the Upload glyph at 20 dp, with no
     * description.
     */
    internal val moreMenuImportJsonIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 192084798,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C869@41912L64:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 192084798,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$192084798.<anonymous> (StudentListScreen.kt:869)",
                    )
                }
                // contentDescription is null because the label lambda next to it names the action.
                Icon(
                    imageVector = Icons.Filled.Upload,
                    contentDescription = null,
                    modifier = Modifier.size(size = 20.dp),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the encrypted import entry of the overflow menu. It shares its resource with
     * importEncryptedTextLambda.
     */
    internal val moreMenuImportEncryptedTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -91947392,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C877@42379L62,877@42374L68:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -91947392,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-91947392.<anonymous> (StudentListScreen.kt:877)",
                    )
                }
                // Like the other labels, this body composes nothing else, so the label's look
                // comes from Text's defaults and the surrounding theme.
                Text(text = stringResource(Res.string.menu_item_import_students_encrypted))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Leading icon for encrypted import: the same Lock glyph at 20 dp as the encrypted export
     * entry.
     */
    internal val moreMenuImportEncryptedIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 541711645,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C878@42494L62:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 541711645,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$541711645.<anonymous> (StudentListScreen.kt:878)",
                    )
                }
                // Decorative: null description, fixed 20 dp size, and the default content tint,
                // since no tint is passed.
                Icon(
                    imageVector = Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(size = 20.dp),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Search glyph with a literal "Search" description. It differs from searchFieldIconLambda only
     * in the tint value passed to Color.
     */
    internal val darkSearchIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1605354478,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C891@43164L82:StudentListScreen.kt#7midre")
            // With changed fixed at 0, the masked value 0 never equals 0x2, so true is passed as
            // the changed flag.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1605354478,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1605354478.<anonymous> (StudentListScreen.kt:891)",
                    )
                }
                // The tint is a fixed Color value, so this glyph does not follow the theme's
                // content colour as closeSearchIconLambda does.
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = "Search",
                    tint = Color(color = 0xFF0F172A),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Per-student options trigger: MoreVert with the "Options" description and the same tint value
     * as darkSearchIconLambda.
     */
    internal val studentOptionsIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1036693900,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C897@43455L85:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1036693900,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1036693900.<anonymous> (StudentListScreen.kt:897)",
                    )
                }
                // The description is a literal string, like the ones on the search and overflow
                // icons, so it is not looked up through Res.
                Icon(
                    imageVector = Icons.Filled.MoreVert,
                    contentDescription = "Options",
                    tint = Color(color = 0xFF0F172A),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Sort glyph for the sort menu trigger. It has no description and no size modifier, so Icon's
     * default size applies.
     */
    internal val sortMenuIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1030570184,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C906@44016L29:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1030570184,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1030570184.<anonymous> (StudentListScreen.kt:906)",
                    )
                }
                // The null description leaves naming the control to whatever the caller places
                // around this icon.
                Icon(imageVector = Icons.Filled.Sort, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * TableChart glyph used by the exportExcel entry. It is decorative and uses the default size
     * and tint.
     */
    internal val exportExcelIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1030254001,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C916@44528L35:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1030254001,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1030254001.<anonymous> (StudentListScreen.kt:916)",
                    )
                }
                // No modifier is passed, so the glyph takes Icon's default size, unlike the 20 dp
                // overflow-menu icons.
                Icon(imageVector = Icons.Filled.TableChart, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * DateRange glyph for the year menu trigger. It is decorative and uses the default size.
     */
    internal val yearMenuIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1028479219,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C928@45218L34:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1028479219,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1028479219.<anonymous> (StudentListScreen.kt:928)",
                    )
                }
                // No tint is given, so the colour comes from the content colour in effect where
                // the caller places this icon.
                Icon(imageVector = Icons.Filled.DateRange, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * A second current-year label that draws the same resource as yearMenuCurrentYearTextLambda.
     * Keeping two instances gives each call site its own key.
     */
    internal val currentYearTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1239168960,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C1008@49434L44,1008@49429L50:StudentListScreen.kt#7midre")
            // The gate is identical here: 0 and 0x3 is 0, which is not 0x2, so the body is asked
            // to execute.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1239168960,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1239168960.<anonymous> (StudentListScreen.kt:1008)",
                    )
                }
                Text(text = stringResource(Res.string.menu_current_year))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Icon for calling the father contact. Icons.Default refers to the Filled set, so this is the
     * filled Call glyph at 17 dp with a localized description.
     */
    internal val callFatherIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -510556598,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C1532@75230L41,1530@75081L379:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -510556598,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-510556598.<anonymous> (StudentListScreen.kt:1530)",
                    )
                }
                // stringResource runs before Icon because it is an argument, and both calls happen
                // inside this lambda's group. The 17 dp size matches the email and WhatsApp icons.
                Icon(
                    imageVector = Icons.Default.Call,
                    contentDescription = stringResource(
                        Res.string.cd_call_father,
                    ),
                    tint = Color(color = 0xFF16A34A),
                    modifier = Modifier.size(size = 17.dp),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Email action icon at 17 dp, the same size as the call and WhatsApp icons. Its description is
     * the literal "Send Email", not a resource.
     */
    internal val emailIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -229542253,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C1515@74242L351:StudentListScreen.kt#7midre")
            // As in the other bodies, the changed mask test gives 0 against 0x2, so true is
            // passed.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -229542253,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-229542253.<anonymous> (StudentListScreen.kt:1515)",
                    )
                }
                // The blue tint is opaque ARGB; the first byte, 0xFF, is the alpha.
                Icon(
                    imageVector = Icons.Default.Email,
                    contentDescription = "Send Email",
                    tint = Color(color = 0xFF0284C7),
                    modifier = Modifier.size(size = 17.dp),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Content for the revert-to-active button: a Restore icon, a 6 dp spacer and a bold label,
     * emitted in that order.
     */
    internal val revertToActiveButtonContentLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1015373997,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            // The source-information string is split across two literals only for line length. Its
            // concatenated value is what gets recorded.
            sourceInformation(
                it,
                "C1687@83375L51,1685@83239L290,1690@83562L39,1692@83683L50,1693@83793" +
                    "L10,1691@83634L281:StudentListScreen.kt#7midre",
            )
            // This body masks with 0x11 and compares against 0x10, not 0x3 and 0x2 as most others
            // do. With changed at 0, 0 and 0x11 is 0, which is not 0x10, so the first argument is
            // still true.
            if (it.shouldExecute(changed and 0x11 != 0x10, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1015373997,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1015373997.<anonymous> (StudentListScreen.kt:1685)",
                    )
                }
                // Restore glyph at 16 dp, slightly smaller than the 17 dp contact icons. It has a
                // localized description, so screen readers announce the action even though a label
                // follows.
                Icon(
                    imageVector = Icons.Default.Restore,
                    contentDescription = stringResource(
                        Res.string.cd_revert_student_button,
                    ),
                    modifier = Modifier.size(size = 16.dp),
                )
                // Adds 6 dp of width between icon and label. It separates them only when the
                // caller lays this content out horizontally.
                Spacer(modifier = Modifier.width(width = 6.dp))
                // Typography comes from MaterialTheme at composition time, so the label follows
                // the active theme's labelMedium, with only the weight forced to bold.
                Text(
                    text = stringResource(Res.string.button_revert_to_active),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Chat icon for the WhatsApp action. The AutoMirrored variant flips horizontally in
     * right-to-left layouts. It has a fixed tint, 17 dp size and a localized description.
     */
    internal val whatsAppIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 303151352,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C1546@76015L43,1544@75862L373:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 303151352,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$303151352.<anonymous> (StudentListScreen.kt:1544)",
                    )
                }
                // Unlike Icons.Default.Call and Email, this glyph comes from the AutoMirrored set,
                // so its direction depends on the layout direction where it is placed.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Chat,
                    contentDescription = stringResource(
                        Res.string.cd_whatsapp_chat,
                    ),
                    tint = Color(color = 0xFF25D366),
                    modifier = Modifier.size(size = 17.dp),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Search glyph for the search field, with a literal "Search" description and a fixed tint that
     * differs from darkSearchIconLambda's.
     */
    internal val searchFieldIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -483814235,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C833@39799L82:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -483814235,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-483814235.<anonymous> (StudentListScreen.kt:833)",
                    )
                }
                // Because the tint is fixed, this icon keeps its colour even when the surrounding
                // content colour changes.
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = "Search",
                    tint = Color(color = 0xFF334155),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Close glyph for leaving search. Icons.Default is the Filled set, and no tint is passed, so
     * Icon falls back to the current content colour.
     */
    internal val closeSearchIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 482744577,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C707@33255L146:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 482744577,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$482744577.<anonymous> (StudentListScreen.kt:707)",
                    )
                }
                // The literal "Close search" description is not routed through Res, unlike the
                // contact and add-student icons.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close search",
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Add glyph for the add-student action. Its size is read from PlatformDefaults.largeIconSize,
     * so that value, not this body, decides how large it draws.
     */
    internal val addStudentIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1264881397,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C367@18171L41,368@18280L13,365@18078L238:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1264881397,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1264881397.<anonymous> (StudentListScreen.kt:365)",
                    )
                }
                // stringResource supplies the localized cd_add_student description, and
                // Modifier.size applies the same value to width and height.
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = stringResource(
                        Res.string.cd_add_student,
                    ),
                    modifier = Modifier.size(PlatformDefaults.largeIconSize),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the retry button in the error state. retryButtonContentLambda draws the same
     * button_retry text as a separate instance with its own key.
     */
    internal val errorRetryButtonContentLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1662246819,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C1172@56474L39,1172@56469L45:StudentListScreen.kt#7midre")
            // Uses the 0x11 and 0x10 mask pair, like the revert button. With changed at 0 the test
            // still yields true.
            if (it.shouldExecute(changed and 0x11 != 0x10, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1662246819,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1662246819.<anonymous> (StudentListScreen.kt:1172)",
                    )
                }
                // Only a Text is emitted, so the button's own content colour and typography decide
                // how the label looks.
                Text(text = stringResource(Res.string.button_retry))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * A second retry label, identical in output to errorRetryButtonContentLambda but registered
     * under a different key for a different call site.
     */
    internal val retryButtonContentLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1962365426,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C1836@90182L39,1836@90177L45:StudentListScreen.kt#7midre")
            // The mask test again gives 0 and 0x11 = 0, which differs from 0x10, so execution is
            // requested.
            if (it.shouldExecute(changed and 0x11 != 0x10, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1962365426,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1962365426.<anonymous> (StudentListScreen.kt:1836)",
                    )
                }
                Text(text = stringResource(Res.string.button_retry))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the JSON export entry of the other export menu. Its resource is the same one
     * moreMenuExportJsonTextLambda reads.
     */
    internal val exportJsonTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1494064653,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C940@45730L57,940@45725L63:StudentListScreen.kt#7midre")
            // The gate behaves as in the other bodies: changed is 0, the masked value is 0, and 0
            // is not 0x2.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1494064653,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1494064653.<anonymous> (StudentListScreen.kt:940)",
                    )
                }
                // The result depends only on the resource lookup, so the same instance can be
                // reused anywhere this label is needed.
                Text(text = stringResource(Res.string.menu_item_export_students_json))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Code glyph for the JSON export entry. It is decorative and, unlike
     * moreMenuExportJsonIconLambda, has no fixed size.
     */
    internal val exportJsonIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -880732400,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C941@45840L29:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -880732400,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-880732400.<anonymous> (StudentListScreen.kt:941)",
                    )
                }
                // Without a modifier the glyph takes Icon's default size, so it can render larger
                // than the 20 dp overflow-menu version.
                Icon(imageVector = Icons.Filled.Code, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the encrypted export entry, drawn from the same resource as
     * moreMenuExportEncryptedTextLambda.
     */
    internal val exportEncryptedTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 889916242,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C949@46277L62,949@46272L68:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 889916242,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$889916242.<anonymous> (StudentListScreen.kt:949)",
                    )
                }
                // The text is resolved while this body runs, so whatever locale is active at that
                // moment decides the wording.
                Text(text = stringResource(Res.string.menu_item_export_students_encrypted))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Lock glyph for encrypted export at the default size. It is identical to
     * importEncryptedIconLambda apart from its key.
     */
    internal val exportEncryptedIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1503248495,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C950@46392L29:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1503248495,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1503248495.<anonymous> (StudentListScreen.kt:950)",
                    )
                }
                // Decorative, so the label beside it is what identifies the entry to accessibility
                // services.
                Icon(imageVector = Icons.Filled.Lock, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the JSON import entry, sharing its resource with moreMenuImportJsonTextLambda.
     */
    internal val importJsonTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1021070159,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C959@46874L57,959@46869L63:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -1021070159,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-1021070159.<anonymous> (StudentListScreen.kt:959)",
                    )
                }
                // Like the other labels, this emits a single Text with default styling from its
                // surroundings.
                Text(text = stringResource(Res.string.menu_item_import_students_json))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Upload glyph for JSON import at the default size, without the 20 dp modifier used by
     * moreMenuImportJsonIconLambda.
     */
    internal val importJsonIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -407737906,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C960@46984L31:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = -407737906,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$-407737906.<anonymous> (StudentListScreen.kt:960)",
                    )
                }
                // The null description keeps screen readers from announcing the glyph separately
                // from its label.
                Icon(imageVector = Icons.Filled.Upload, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Label for the encrypted import entry, drawn from the same resource as
     * moreMenuImportEncryptedTextLambda.
     */
    internal val importEncryptedTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1362910736,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C968@47423L62,968@47418L68:StudentListScreen.kt#7midre")
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1362910736,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1362910736.<anonymous> (StudentListScreen.kt:968)",
                    )
                }
                // The text is looked up each time the body runs, and nothing else is composed
                // alongside it.
                Text(text = stringResource(Res.string.menu_item_import_students_encrypted))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * Lock glyph for encrypted import at the default size, matching exportEncryptedIconLambda, so
     * only the label separates the two entries.
     */
    internal val importEncryptedIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1976242989,
        tracked = false,
        block = @Composable { val it = currentComposer; val changed = 0
            sourceInformation(it, "C969@47538L29:StudentListScreen.kt#7midre")
            // The gate is the same here: changed is 0, so 0 and 0x3 is 0, which is not 0x2, and
            // the body is asked to execute.
            if (it.shouldExecute(changed and 0x3 != 0x2, changed and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        key = 1976242989,
                        dirty1 = changed,
                        dirty2 = -1,
                        info = "com.belsaria.classmanager.ui.screens" +
                            ".ComposableSingletons\$StudentListScreenKt" +
                            ".lambda$1976242989.<anonymous> (StudentListScreen.kt:969)",
                    )
                }
                // Decorative and untinted, so its colour comes from the content colour where the
                // caller places it.
                Icon(imageVector = Icons.Filled.Lock, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Reached when the composer allows the group to be skipped. It skips the recorded
                // content instead of emitting it again.
                it.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>
}

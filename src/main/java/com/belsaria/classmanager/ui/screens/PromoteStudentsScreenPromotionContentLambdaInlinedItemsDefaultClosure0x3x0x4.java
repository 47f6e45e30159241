/*
 * Draws one student row for a list index. It reads the Student at that index and marks the row
 * selected when the student's id is in selectedStudentIds. It then gives StudentPromotionRow a
 * click handler kept in the composer's remembered slot. Each click calls onStudentSelectionChanged
 * with the id and the opposite of the id's current membership, so clicks toggle. The handler is
 * rebuilt only when the callback, the student or the set object changes.
 */
package com.belsaria.classmanager.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import com.belsaria.classmanager.data.model.Student;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x4 implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    final List items;
    final Set selectedStudentIds;
    final Function2 onStudentSelectionChanged;

    public PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x4(List items, Set selectedStudentIds, Function2 onStudentSelectionChanged) {
        this.items = items;
        this.selectedStudentIds = selectedStudentIds;
        this.onStudentSelectionChanged = onStudentSelectionChanged;
    }

    @Override // kotlin.jvm.functions.Function4
    public Unit invoke(LazyItemScope lazyItemScope, Integer index, Composer composer, Integer changed) {
        invoke(lazyItemScope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    @Composable
    public final void invoke(LazyItemScope lazyItemScope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        int dirty = changed;
        // The scope bits are filled in only when the caller left them empty: 4 means changed and 2
        // means the same.
        if ((changed & 6) == 0) {
            dirty |= composer.changed(lazyItemScope) ? 4 : 2;
        }
        // The index bits work the same way. With changed = 0 and a new index, dirty gains 32; with
        // the same index, it gains 16.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The masked bits equal 146 only when the scope reads same (2), the index reads same (16),
        // bit 0x80 is set and bit 1 is clear. Only in that case may shouldExecute let the body be
        // skipped.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            final Student student = (Student) this.items.get(index);
            int itemChanged = 0xe & dirty;
            composer.startReplaceGroup(700147497);
            ComposerKt.sourceInformation(composer,
                    "CN(student)*473@21030L135,470@20853L334:PromoteStudentsScreen.kt#7midre");
            // isSelected is read once per composition for drawing. The handler checks the set
            // again when it is clicked.
            boolean isSelected = this.selectedStudentIds.contains(Long.valueOf(student.getId()));
            ComposerKt.sourceInformationMarkerStart(composer, -1085787789,
                    "CC(remember):PromoteStudentsScreen.kt#9igjgp");
            boolean invalid = composer.changed(this.onStudentSelectionChanged)
                    | ((itemChanged & 0x70 ^ 0x30) > 32 && composer.changedInstance(student) || (itemChanged & 0x30) == 32)
                    | composer.changedInstance(this.selectedStudentIds);
            Object onClick = composer.rememberedValue();
            // rememberedValue is Composer.Empty on first composition, so the handler is built then
            // or whenever invalid is true.
            if (invalid || onClick == Composer.Companion.getEmpty()) {
                // Toggles the student's selection relative to the current selection
                onClick = (Function0<Unit>) () -> {
                    // If id 7 is in the set when the row is clicked, the callback gets (7, false);
                    // otherwise it gets (7, true).
                    this.onStudentSelectionChanged.invoke(Long.valueOf(student.getId()),
                            Boolean.valueOf(!this.selectedStudentIds.contains(Long.valueOf(student.getId()))));
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(onClick);
            }
            ComposerKt.sourceInformationMarkerEnd(composer);
            PromoteStudentsScreenKt.StudentPromotionRow(student, isSelected, (Function0) onClick, composer,
                    Student.$stable | 0xe & itemChanged >> 3);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing relevant changed, so the row drawn last time is kept.
            composer.skipToGroupEnd();
        }
    }
}

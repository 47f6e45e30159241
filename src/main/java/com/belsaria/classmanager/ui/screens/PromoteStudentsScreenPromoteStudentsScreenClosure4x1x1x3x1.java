/*
 * Bridges a two-argument callback to PromoteStudentsViewModel.toggleStudentSelection on the held
 * receiver, which is cast on each call and must be that view model. The boxed invoke unboxes the
 * id and flag, so a null argument throws NullPointerException, and then returns Unit.
 */
package com.belsaria.classmanager.ui.screens;

import com.belsaria.classmanager.ui.viewmodels.PromoteStudentsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x3x1 extends Lambda<Unit> implements Function2<Long, Boolean, Unit> {
    private final Object receiver;

    PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x3x1(Object receiver) {
        // Arity 2 matches the two parameters of invoke.
        super(2);
        this.receiver = receiver;
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Long studentId, Boolean selected) {
        invoke(studentId.longValue(), selected.booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(long studentId, boolean selected) {
        ((PromoteStudentsViewModel) this.receiver).toggleStudentSelection(studentId, selected);
    }
}

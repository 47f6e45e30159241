/*
 * Wraps a no-argument action that asks the held PromoteStudentsViewModel to show its confirmation
 * dialog. invoke delegates to perform and returns Unit. The receiver is cast only when the action
 * runs, not when the object is built.
 */
package com.belsaria.classmanager.ui.screens;

import com.belsaria.classmanager.ui.viewmodels.PromoteStudentsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x5x1 extends Lambda<Unit> implements Function0<Unit> {
    private final Object receiver;

    PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x5x1(Object receiver) {
        super(0);
        this.receiver = receiver;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        ((PromoteStudentsViewModel) this.receiver).showConfirmationDialog();
    }
}

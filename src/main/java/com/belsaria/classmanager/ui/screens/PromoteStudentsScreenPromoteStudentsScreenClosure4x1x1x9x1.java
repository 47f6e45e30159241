package com.belsaria.classmanager.ui.screens;

import com.belsaria.classmanager.ui.viewmodels.PromoteStudentsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Binds hideConfirmationDialog on the receiver view model as a no-argument callback for the
 * screen.
 */
final class PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x9x1 extends FunctionReferenceImpl implements Function0<Unit> {
    PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x9x1(Object receiver) {
        super(0, receiver, PromoteStudentsViewModel.class, "hideConfirmationDialog", "hideConfirmationDialog()V", 0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        // Function0 must return a value, so the call is wrapped and Unit returned.
        perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        ((PromoteStudentsViewModel) this.receiver).hideConfirmationDialog();
    }
}

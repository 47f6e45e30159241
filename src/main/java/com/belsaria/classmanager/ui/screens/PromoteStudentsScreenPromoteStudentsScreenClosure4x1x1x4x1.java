/*
 * Forwards the chosen target Class to PromoteStudentsViewModel.selectTargetClass on the held
 * receiver. invoke runs perform and then returns Unit, so the object fits wherever a one-argument
 * callback is expected. A receiver of another type fails with ClassCastException only when the
 * callback runs.
 */
package com.belsaria.classmanager.ui.screens;

import com.belsaria.classmanager.data.model.Class;
import com.belsaria.classmanager.ui.viewmodels.PromoteStudentsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x4x1 extends Lambda<Unit> implements Function1<Class, Unit> {
    private final Object receiver;

    PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x4x1(Object receiver) {
        super(1);
        this.receiver = receiver;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Class targetClass) {
        perform(targetClass);
        return Unit.INSTANCE;
    }

    public final void perform(Class targetClass) {
        ((PromoteStudentsViewModel) this.receiver).selectTargetClass(targetClass);
    }
}

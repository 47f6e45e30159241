/*
 * Returns null for whatever item it is given.
 */
package com.belsaria.classmanager.ui.screens;

import kotlin.jvm.functions.Function1;

/* Default key selector for lazy items: no key. */
public final class PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x1 implements Function1<Object, Void> {
    /**
     * One shared instance is enough, because invoke ignores its argument and the class keeps no
     * state.
     */
    public static final PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x1 INSTANCE = new PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x1();

    @Override // kotlin.jvm.functions.Function1
    public final Void invoke(Object item) {
        return null;
    }
}

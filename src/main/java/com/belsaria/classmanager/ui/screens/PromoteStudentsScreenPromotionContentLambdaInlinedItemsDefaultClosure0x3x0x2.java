/*
 * Derives a key for a list position by fetching the item from the captured list and applying the
 * captured key function to it. The boxed overload unboxes the index first and then delegates.
 */
package com.belsaria.classmanager.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function1;

/* Maps an item index to the key chosen for that item. */
public final class PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x2 implements Function1<Integer, Object> {
    private final Function1<Object, ?> key;
    private final List<Object> items;

    public PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x2(Function1<Object, ?> key, List<Object> items) {
        this.key = key;
        this.items = items;
    }

    /**
     * For index 2 of a two-item list, List.get throws IndexOutOfBoundsException before key runs.
     */
    public final Object invoke(int index) {
        return this.key.invoke(this.items.get(index));
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Integer index) {
        return invoke(index.intValue());
    }
}

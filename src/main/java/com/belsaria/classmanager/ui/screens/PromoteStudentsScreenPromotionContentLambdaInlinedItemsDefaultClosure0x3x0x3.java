/*
 * Derives a content type for a list position. The item at that index is passed to the captured
 * contentType function, and its result is returned unchanged.
 */
package com.belsaria.classmanager.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function1;

/* Maps an item index to the content type chosen for that item. */
public final class PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x3 implements Function1<Integer, Object> {
    private final Function1<Object, ?> contentType;
    private final List<Object> items;

    public PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x3(Function1<Object, ?> contentType, List<Object> items) {
        this.contentType = contentType;
        this.items = items;
    }

    public final Object invoke(int index) {
        // With items [a, b] and index 1, the result is contentType(b). A null Integer passed to
        // the boxed overload throws on unboxing.
        return this.contentType.invoke(this.items.get(index));
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Integer index) {
        return invoke(index.intValue());
    }
}

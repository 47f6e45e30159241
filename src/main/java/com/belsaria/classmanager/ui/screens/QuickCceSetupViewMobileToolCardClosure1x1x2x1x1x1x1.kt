/*
 * Binds one mark so that a call with no arguments passes it to onMarksChanged.
 */
package com.belsaria.classmanager.ui.screens

internal class QuickCceSetupViewMobileToolCardClosure1x1x2x1x1x1x1(
    private val onMarksChanged: Function1<Double, Unit>,
    private val mark: Double
) : Function0<Unit> {
    override fun invoke() {
        onMarksChanged(mark)
    }
}

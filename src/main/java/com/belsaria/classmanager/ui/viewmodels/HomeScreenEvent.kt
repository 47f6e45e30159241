/*
 * Lists the actions the home screen can send; only navigation to a class carries data, its class
 * id.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class HomeScreenEvent {
    object LoadSchoolInfo : HomeScreenEvent()
    object LoadClasses : HomeScreenEvent()
    object RefreshData : HomeScreenEvent()
    data class NavigateToClass(val classId: Long) : HomeScreenEvent()
    object NavigateToAddSchool : HomeScreenEvent()
    object NavigateToCreateClass : HomeScreenEvent()
}

/*
 * Defines the five fixed choices a roster filter can hold.
 */
package com.belsaria.classmanager.ui.screens

enum class RosterFilterOption {
    ALL, UNMARKED, ABSENT, TRANSFERRED, INACTIVE
}

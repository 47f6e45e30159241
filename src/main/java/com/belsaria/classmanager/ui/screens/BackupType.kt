package com.belsaria.classmanager.ui.screens

/**
 * Three backup choices: none, normal, or encrypted.
 */
enum class BackupType {
    None,
    Normal,
    Encrypted
}

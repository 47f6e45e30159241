/*
 * Lists backup progress stages, ending at READY_SAVING, then restore stages from DECRYPTING
 * through COMPLETED.
 */
package com.belsaria.classmanager.util

enum class BackupRestoreStep {
    // Backup steps
    READING_DATABASE,
    COLLECTING_MEDIA,
    COMPRESSING_MEDIA,
    ENCRYPTING,
    FINALIZING,
    READY_SAVING,
    // Restore steps
    DECRYPTING,
    EXTRACTING_ARCHIVE,
    RESTORING_DATABASE,
    RESTORING_MEDIA,
    REMAPPING_PATHS,
    COMPLETED
}

/*
 * Keeps the path of a custom HPC template file and its page offset in PreferencesManager, under
 * fixed keys. Saving writes both values, and clearing sets them back to an empty path and offset
 * 0. Readers get the path as null when the stored value is blank.
 */
package com.belsaria.classmanager.pdf.stamper

import com.belsaria.classmanager.util.PreferencesManager

class TemplateFileCache(private val preferencesManager: PreferencesManager) {

    companion object {
        const val KEY_HPC_TEMPLATE_PATH = "custom_hpc_template_path"
        const val KEY_HPC_PAGE_OFFSET = "custom_hpc_page_offset"

        const val KEY_LC_TEMPLATE_PATH = "custom_lc_template_path"
        const val KEY_BONAFIDE_TEMPLATE_PATH = "custom_bonafide_template_path"
    }

    /**
     * The offset defaults to 0, so saving a new path without an offset resets any earlier offset.
     */
    suspend fun saveHpcTemplatePath(path: String, offset: Int = 0) {
        preferencesManager.putString(KEY_HPC_TEMPLATE_PATH, path)
        preferencesManager.putInt(KEY_HPC_PAGE_OFFSET, offset)
    }

    suspend fun getHpcTemplatePath(): String? {
        val path = preferencesManager.getString(KEY_HPC_TEMPLATE_PATH, "")
        // A blank value, whether never saved or left by clearHpcTemplate, comes back as null.
        return path.ifBlank { null }
    }

    suspend fun getHpcPageOffset(): Int {
        return preferencesManager.getInt(KEY_HPC_PAGE_OFFSET, 0)
    }

    suspend fun clearHpcTemplate() {
        preferencesManager.putString(KEY_HPC_TEMPLATE_PATH, "")
        preferencesManager.putInt(KEY_HPC_PAGE_OFFSET, 0)
    }

}

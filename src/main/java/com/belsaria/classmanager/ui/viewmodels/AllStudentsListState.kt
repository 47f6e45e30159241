package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

/**
 * State holder for the All Students list.
 *
 * ऑल स्टुडेंट्स लिस्टची स्थिती.
 *
 * @property students Student list. विद्यार्थी यादी.
 * @property filteredStudents Filtered list. फिल्टर यादी.
 * @property isLoading Whether data is loading. लोडिंग स्थिती.
 * @property error Error message if any. त्रुटी संदेश.
 * @property selectedStudentId ID of the currently selected student. निवडलेला विद्यार्थी ID.
 * @property showInactive Whether to include inactive students. निष्क्रिय विद्यार्थी दाखवा.
 */
data class AllStudentsListState(
	val students: List<Student> = emptyList(),
	val filteredStudents: List<Student> = emptyList(),
	val isLoading: Boolean = false,
	val error: String? = null,
	val selectedStudentId: Long? = null,
	val showInactive: Boolean = false,
	val classes: Map<Long, com.belsaria.classmanager.data.model.Class> = emptyMap(),
)

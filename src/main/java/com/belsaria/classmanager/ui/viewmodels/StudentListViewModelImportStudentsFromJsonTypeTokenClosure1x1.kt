/*
 * Holds the generic type List<StudentFullData> so that Gson can deserialize a JSON array into that
 * list.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.StudentFullData
import com.google.gson.reflect.TypeToken

class StudentListViewModelImportStudentsFromJsonTypeTokenClosure1x1 : TypeToken<List<StudentFullData>>()

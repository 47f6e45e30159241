/*
 * Builds the content of one lazy-list item. It takes the student at the given index and reads the
 * shared expanded-id and UI-state holders. It then wraps each certificate handler in a remembered
 * callback bound to that student, and passes everything to CertificateStudentCard. All items share
 * one expanded-id state.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.viewmodels.AllStudentsListState

// Item content of the student list: one expandable certificate card per student
class CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x5x0x0x4(
    private val items: List<Student>,
    private val onGenerateBonafide: (Long, Long) -> Unit,
    private val onGenerateTC: (Long, Long) -> Unit,
    private val onGenerateNirgam: (Long, Long) -> Unit,
    private val onGenerateIdCard: (Long, Long) -> Unit,
    private val expandedStudentIdDelegate: MutableState<Long?>,
    private val uiStateDelegate: State<AllStudentsListState>
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    itemScope: LazyItemScope,
    it: Int
  ) {
    // it is the item index and must lie within items, or the lookup throws.
    val student = items[it]
    val expandedStudentId = expandedStudentIdDelegate.value
    // A null id expands no card. Because only one id is stored, at most one card is expanded. For
    // example, with id 7 stored, only the student whose id is 7 gets true.
    val isExpanded = expandedStudentId != null && expandedStudentId == student.id
    val classes = uiStateDelegate.value.classes
    // The callback is keyed on isExpanded, so it is rebuilt whenever the card's expansion flips
    // and always captures the current state.
    val onToggleExpand =
      remember(isExpanded, student) {
        CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x1x1(isExpanded, student, expandedStudentIdDelegate)
      }
    // Keyed on the handler and the student, so a changed handler or a different student at this
    // index gets a new callback instead of a stale one.
    val onBonafide =
      remember(onGenerateBonafide, student) {
        CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x2x1(onGenerateBonafide, student)
      }
    val onTC =
      remember(onGenerateTC, student) {
        CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x3x1(onGenerateTC, student)
      }
    val onNirgam =
      remember(onGenerateNirgam, student) {
        CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x4x1(onGenerateNirgam, student)
      }
    val onIdCard =
      remember(onGenerateIdCard, student) {
        CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x5x1(onGenerateIdCard, student)
      }
    CertificateStudentCard(
      student,
      classes,
      isExpanded,
      onToggleExpand,
      onBonafide,
      onTC,
      onNirgam,
      onIdCard
    )
  }
}

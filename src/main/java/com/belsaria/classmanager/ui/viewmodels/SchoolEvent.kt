/*
 * A sealed set of events, one per editable school field plus two actions with no data; because it
 * is sealed, a `when` over SchoolEvent can cover every case without an else branch.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class SchoolEvent {
    data class UpdateName(val name: String) : SchoolEvent()
    data class UpdateUdise(val udise: String) : SchoolEvent()
    data class UpdateAddress(val address: String) : SchoolEvent()
    /**
     * From here on each payload is nullable, so these fields accept null, unlike name, udise and
     * address above.
     */
    data class UpdateAdministration(val administration: String?) : SchoolEvent()
    data class UpdateEmail(val email: String?) : SchoolEvent()
    data class UpdateBoardName(val boardName: String?) : SchoolEvent()
    data class UpdateAffiliationNo(val affiliationNo: String?) : SchoolEvent()
    data class UpdatePhoneNo(val phoneNo: String?) : SchoolEvent()
    data class UpdateApprovalNo(val approvalNo: String?) : SchoolEvent()
    data class UpdateHeadMasterName(val headMasterName: String?) : SchoolEvent()
    data class UpdateLogo(val logo: String?) : SchoolEvent()
    /**
     * These carry no data and are single instances, so one shared object serves every use.
     */
    object SaveSchoolInfo : SchoolEvent()
    object MessagesShown : SchoolEvent()
}

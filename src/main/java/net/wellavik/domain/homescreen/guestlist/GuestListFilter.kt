/*
 * Guest list filters; findItemByType matches value against GuestCount.type.
 */
package net.wellavik.domain.homescreen.guestlist

enum class GuestListFilter(val value:String) {
    GUESTS("guests"),
    ATTENDING("attending"),
    PENDING("pending"),
    DECLINED("declined"),
    SEATED("seated");
}

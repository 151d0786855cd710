/*
 * Defines the contract the online-invitations screen relies on: it observes viewState, triggers
 * template loading and retries through RetryListener, and reads the wedding info, templates and
 * selection. A template can be chosen by object or by list position, and card types are toggled
 * through set. The screen can check hasUnsavedChanges before leaving.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.viewmodel

import androidx.lifecycle.LiveData
import java.io.File
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.guestlist.presentation.commons.model.WeddingInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.model.InvitationCardType
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.model.InvitationInfo
import net.wellavik.planner.ui.views.connectionerror.RetryListener

public interface RsvpOnlineInvitationsViewModel : RetryListener {

    public val viewState: LiveData<ViewState>

    public fun loadTemplates()

    public fun selectTemplate(template: InvitationInfo.InvitationTemplate)

    public val weddingInfo: WeddingInfo

    public val templates: List<InvitationInfo.InvitationTemplate>

    /**
     * A null value means no template is currently selected.
     */
    public val selectedTemplateId: Int?

    public fun set(id: InvitationCardType, selected: Boolean = true)

    public fun refreshData()

    public fun saveToFile(directoryFile: File)

    public fun hasUnsavedChanges(): Boolean

    public fun saveTemplate()

    public fun selectTemplateAt(position: Int)
}

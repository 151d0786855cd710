/*
 * Keeps the online invitation editor's state: the wedding info, the templates, the selected
 * template id, the included link types and an unsaved flag. loadTemplates fills templates and the
 * selection, and selectTemplate and set change them and raise unsaved. saveTemplate sends the
 * selected template and clears unsaved, and saveToFile writes it out. Each outcome is posted to
 * viewState as Content of a different type, so the screen tells them apart by the value's class.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import java.io.File
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationTemplateInput
import net.wellavik.core.domain.guest.usecases.getinvitationinfo.GetInvitationInfoUseCase
import net.wellavik.core.domain.guest.usecases.saveinvitationtemplate.SaveInvitationTemplateUseCase
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.commons.model.WeddingInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.model.InvitationCardType
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.model.InvitationInfo

/**
 * The online invitation: its templates (Content of InvitationInfo), the one picked (Content of
 * InvitationTemplate), the links it includes, a template saved, and the invitation written out.
 */
class RsvpOnlineInvitationsViewModelImpl(
    private val getInvitationInfoUC: GetInvitationInfoUseCase,
    private val saveInvitationTemplateUC: SaveInvitationTemplateUseCase
) : ViewModel(), RsvpOnlineInvitationsViewModel, RxDisposable by RxDisposableImpl() {

    override val viewState = MutableLiveData<ViewState>()
    override var weddingInfo = WeddingInfo()
    override var templates: List<InvitationInfo.InvitationTemplate> = emptyList()
    override var selectedTemplateId: Int? = null
    /**
     * Starts with every InvitationCardType included.
     */
    private val includedCards = InvitationCardType.values().toMutableSet()
    /**
     * Raised by a change of template or links and cleared only by a successful saveTemplate;
     * saveToFile leaves it as it is.
     */
    private var unsaved = false

    override fun loadTemplates() {
        viewState.value = ViewState.Loading
        getInvitationInfoUC.execute(InvitationInfo::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                when (result) {
                    is Failure -> viewState.value = ViewState.Error(result.error)
                    is Success -> result.value.let { info ->
                        weddingInfo = WeddingInfo(info.userName, info.partnerName, info.location, info.date)
                        // Without saved templates the prefilled invitation is the one template.
                        templates = info.templates.ifEmpty {
                            listOf(InvitationInfo.InvitationTemplate(null, info.title.orEmpty(), info.message, info.coverUrl))
                        }
                        // templates has at least one entry here, so first() cannot fail, and a
                        // selection still present survives a reload. For example, with only the
                        // prefill template and selectedTemplateId null, null matches and stays
                        // selected.
                        if (templates.none { it.id == selectedTemplateId }) selectedTemplateId = templates.first().id
                        viewState.value = ViewState.Content(info)
                    }
                }
            }
            .addTo(disposables)
    }

    override fun selectTemplate(template: InvitationInfo.InvitationTemplate) {
        // Picking the template already selected leaves unsaved as it is.
        if (template.id != selectedTemplateId) unsaved = true
        selectedTemplateId = template.id
        viewState.value = ViewState.Content(template)
    }

    /**
     * position must lie within templates, or the list access throws.
     */
    override fun selectTemplateAt(position: Int) = selectTemplate(templates[position])

    override fun set(id: InvitationCardType, selected: Boolean) {
        // Only an actual change counts. With RSVP_REQUEST included, set(RSVP_REQUEST, false)
        // compares true != false and raises unsaved, while set(RSVP_REQUEST, true) leaves it
        // alone.
        unsaved = unsaved || (id in includedCards) != selected
        if (selected) includedCards += id else includedCards -= id
    }

    override fun refreshData() = loadTemplates()

    override fun onRetry() = loadTemplates()

    /**
     * Writes the picked template and the included links as invitation.txt in the directory.
     */
    override fun saveToFile(directoryFile: File) {
        // When no template has the selected id, nothing is written and no state is posted.
        val template = templates.firstOrNull { it.id == selectedTemplateId } ?: return
        val file = File(directoryFile.apply { mkdirs() }, "invitation.txt")
        // Any existing file is overwritten and a null message is dropped. The links come in enum
        // order joined by ", ", so with both included the last line reads WEDDING_WEBSITE,
        // RSVP_REQUEST, and with none it is empty.
        file.writeText(listOfNotNull(template.title, template.message, includedCards.sorted().joinToString()).joinToString("\n"))
        viewState.value = ViewState.Content(file)
    }

    override fun hasUnsavedChanges(): Boolean = unsaved

    override fun saveTemplate() {
        val template = templates.firstOrNull { it.id == selectedTemplateId } ?: return
        viewState.value = ViewState.Loading
        val input = InvitationTemplateInput(template.title, template.message.orEmpty(), template.coverUrl)
        saveInvitationTemplateUC.execute(template.id, input)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                when (result) {
                    is Failure -> viewState.value = ViewState.Error(result.error)
                    is Success -> {
                        val saved = result.value.let { InvitationInfo.InvitationTemplate(it.id, it.title, it.message, it.coverUrl) }
                        // The saved template replaces the entry that had the old id, and the
                        // selection moves to the id the use case returned. For example, the
                        // prefill template with null id becomes the one with the new id.
                        templates = templates.map { if (it.id == template.id) saved else it }
                        selectedTemplateId = saved.id
                        unsaved = false
                        viewState.value = ViewState.Content(saved)
                    }
                }
            }
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}

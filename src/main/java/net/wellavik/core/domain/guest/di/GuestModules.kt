/*
 * Builds the Koin definitions for the guest feature and returns them as one Module that the
 * application loads. Only the remote data source gets the two URL arguments, plus an HttpClient
 * and a NetworkManager from the Koin graph. The repositories are singletons resolved with get().
 * Use cases are factories, so each injection gets a new instance, while the repositories they
 * resolve are shared. Each interface is bound by exactly one definition here, so a lookup by
 * interface in this module is unambiguous. Definitions are resolved lazily, so their order in the
 * block does not decide creation order.
 */
package net.wellavik.core.domain.guest.di

import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSourceImpl
import net.wellavik.core.domain.guest.data.repositories.DefaultGuestRepository
import net.wellavik.core.domain.guest.data.repositories.GuestEventRepositoryImpl
import net.wellavik.core.domain.guest.data.repositories.GuestListRepositoryImpl
import net.wellavik.core.domain.guest.data.repositories.GuestTableRepositoryImpl
import net.wellavik.core.domain.guest.data.repositories.InvitationRepositoryImpl
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.core.domain.guest.domain.repositories.GuestListRepository
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.core.domain.guest.domain.repositories.InvitationRepository
import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCase
import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCaseImpl
import net.wellavik.core.domain.guest.usecases.getevent.GetEventContract
import net.wellavik.core.domain.guest.usecases.getevent.GetEventUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoContract
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.addeventsetting.AddEventSettingContract
import net.wellavik.core.domain.guest.usecases.addeventsetting.AddEventSettingUseCase
import net.wellavik.core.domain.guest.usecases.editeventsetting.EditEventSettingContract
import net.wellavik.core.domain.guest.usecases.editeventsetting.EditEventSettingUseCase
import net.wellavik.core.domain.guest.usecases.addmenuitemtoevent.AddMenuItemToEventContract
import net.wellavik.core.domain.guest.usecases.addmenuitemtoevent.AddMenuItemToEventUseCase
import net.wellavik.core.domain.guest.usecases.editmenuitemtoevent.EditMenuItemToEventContract
import net.wellavik.core.domain.guest.usecases.editmenuitemtoevent.EditMenuItemToEventUseCase
import net.wellavik.core.domain.guest.usecases.deletemenu.DeleteMenuContract
import net.wellavik.core.domain.guest.usecases.deletemenu.DeleteMenuUseCase
import net.wellavik.core.domain.guest.usecases.deletelist.DeleteListContract
import net.wellavik.core.domain.guest.usecases.deletelist.DeleteListUseCase
import net.wellavik.core.domain.guest.usecases.deleteevent.DeleteEventContract
import net.wellavik.core.domain.guest.usecases.deleteevent.DeleteEventUseCase
import net.wellavik.core.domain.guest.usecases.getnewguestforminfo.GetNewGuestFormInfoContract
import net.wellavik.core.domain.guest.usecases.getnewguestforminfo.GetNewGuestFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.saveguest.SaveGuestContract
import net.wellavik.core.domain.guest.usecases.saveguest.SaveGuestUseCase
import net.wellavik.core.domain.guest.usecases.deleteguest.DeleteGuestContract
import net.wellavik.core.domain.guest.usecases.deleteguest.DeleteGuestUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCaseImpl
import net.wellavik.core.domain.guest.usecases.getgrouplist.GetGroupListContract
import net.wellavik.core.domain.guest.usecases.getgrouplist.GetGroupListUseCase
import net.wellavik.core.domain.guest.usecases.addgroup.AddGroupContract
import net.wellavik.core.domain.guest.usecases.addgroup.AddGroupUseCase
import net.wellavik.core.domain.guest.usecases.editgroup.EditGroupContract
import net.wellavik.core.domain.guest.usecases.editgroup.EditGroupUseCase
import net.wellavik.core.domain.guest.usecases.deletegroup.DeleteGroupContract
import net.wellavik.core.domain.guest.usecases.deletegroup.DeleteGroupUseCase
import net.wellavik.core.domain.guest.usecases.addlist.AddListContract
import net.wellavik.core.domain.guest.usecases.addlist.AddListUseCase
import net.wellavik.core.domain.guest.usecases.editlist.EditListContract
import net.wellavik.core.domain.guest.usecases.editlist.EditListUseCase
import net.wellavik.core.domain.guest.usecases.geteventtable.GetEventTableContract
import net.wellavik.core.domain.guest.usecases.geteventtable.GetEventTableUseCase
import net.wellavik.core.domain.guest.usecases.deletetable.DeleteTableContract
import net.wellavik.core.domain.guest.usecases.deletetable.DeleteTableUseCase
import net.wellavik.core.domain.guest.usecases.addtabletoevent.AddTableToEventContract
import net.wellavik.core.domain.guest.usecases.addtabletoevent.AddTableToEventUseCase
import net.wellavik.core.domain.guest.usecases.edittable.EditTableContract
import net.wellavik.core.domain.guest.usecases.edittable.EditTableUseCase
import net.wellavik.core.domain.guest.usecases.importguest.ImportGuestContract
import net.wellavik.core.domain.guest.usecases.importguest.ImportGuestUseCase
import net.wellavik.core.domain.guest.usecases.geteventanalytics.GetEventAnalyticsContract
import net.wellavik.core.domain.guest.usecases.geteventanalytics.GetEventAnalyticsUseCase
import net.wellavik.core.domain.guest.usecases.addgueststoevent.AddGuestsToEventContract
import net.wellavik.core.domain.guest.usecases.addgueststoevent.AddGuestsToEventUseCase
import net.wellavik.core.domain.guest.usecases.getguestsnotaddedtoevent.GetGuestsNotAddedToEventContract
import net.wellavik.core.domain.guest.usecases.getguestsnotaddedtoevent.GetGuestsNotAddedToEventUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttotable.MoveGuestToTableContract
import net.wellavik.core.domain.guest.usecases.moveguesttotable.MoveGuestToTableUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttolist.MoveGuestToListContract
import net.wellavik.core.domain.guest.usecases.moveguesttolist.MoveGuestToListUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttomenu.MoveGuestToMenuContract
import net.wellavik.core.domain.guest.usecases.moveguesttomenu.MoveGuestToMenuUseCase
import net.wellavik.core.domain.guest.usecases.getlistoflists.GetListOfListsContract
import net.wellavik.core.domain.guest.usecases.getlistoflists.GetListOfListsUseCase
import net.wellavik.core.domain.guest.usecases.getmenulist.GetMenuListContract
import net.wellavik.core.domain.guest.usecases.getmenulist.GetMenuListUseCase
import net.wellavik.core.domain.guest.usecases.gettablelist.GetTableListContract
import net.wellavik.core.domain.guest.usecases.gettablelist.GetTableListUseCase
import net.wellavik.core.domain.guest.usecases.getpendingguestlist.GetPendingGuestListContract
import net.wellavik.core.domain.guest.usecases.getpendingguestlist.GetPendingGuestListUseCase
import net.wellavik.core.domain.guest.usecases.confirmguest.ConfirmGuestContract
import net.wellavik.core.domain.guest.usecases.confirmguest.ConfirmGuestUseCase
import net.wellavik.core.domain.guest.usecases.ignoreguest.IgnoreGuestContract
import net.wellavik.core.domain.guest.usecases.ignoreguest.IgnoreGuestUseCase
import net.wellavik.core.domain.guest.usecases.searchguest.SearchGuestContract
import net.wellavik.core.domain.guest.usecases.searchguest.SearchGuestUseCase
import net.wellavik.core.domain.guest.usecases.linkrelatedguest.LinkRelatedGuestContract
import net.wellavik.core.domain.guest.usecases.linkrelatedguest.LinkRelatedGuestUseCase
import net.wellavik.core.domain.guest.usecases.unlinkrelatedguest.UnlinkRelatedGuestContract
import net.wellavik.core.domain.guest.usecases.unlinkrelatedguest.UnlinkRelatedGuestUseCase
import net.wellavik.core.domain.guest.usecases.removeguestfromevent.RemoveGuestFromEventContract
import net.wellavik.core.domain.guest.usecases.removeguestfromevent.RemoveGuestFromEventUseCase
import net.wellavik.core.domain.guest.usecases.editgueststatusforevent.EditGuestStatusForEventContract
import net.wellavik.core.domain.guest.usecases.editgueststatusforevent.EditGuestStatusForEventUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingformtrackinginfo.GetEventSettingFormTrackingInfoContract
import net.wellavik.core.domain.guest.usecases.geteventsettingformtrackinginfo.GetEventSettingFormTrackingInfoUseCase
import net.wellavik.core.domain.guest.usecases.gettrackinginfoforsharescreen.GetTrackingInfoForShareScreenContract
import net.wellavik.core.domain.guest.usecases.gettrackinginfoforsharescreen.GetTrackingInfoForShareScreenUseCase
import net.wellavik.core.domain.guest.usecases.addguestemail.AddGuestEmailContract
import net.wellavik.core.domain.guest.usecases.addguestemail.AddGuestEmailUseCase
import net.wellavik.core.domain.guest.usecases.getinvitationinfo.GetInvitationInfoContract
import net.wellavik.core.domain.guest.usecases.getinvitationinfo.GetInvitationInfoUseCase
import net.wellavik.core.domain.guest.usecases.saveinvitationtemplate.SaveInvitationTemplateContract
import net.wellavik.core.domain.guest.usecases.saveinvitationtemplate.SaveInvitationTemplateUseCase
import net.wellavik.core.domain.guest.usecases.getrsvprequestform.GetRsvpRequestFormContract
import net.wellavik.core.domain.guest.usecases.getrsvprequestform.GetRsvpRequestFormUseCase
import net.wellavik.core.domain.guest.usecases.sendinvitation.SendInvitationContract
import net.wellavik.core.domain.guest.usecases.sendinvitation.SendInvitationUseCase
import net.wellavik.core.domain.guest.usecases.createwebsite.CreateWebsiteContract
import net.wellavik.core.domain.guest.usecases.createwebsite.CreateWebsiteUseCase
import net.wellavik.core.domain.guest.usecases.getlistofguests.GetListOfGuestsContract
import net.wellavik.core.domain.guest.usecases.getlistofguests.GetListOfGuestsUseCase
import net.wellavik.core.domain.guest.usecases.getemailconfirmation.GetEmailConfirmationUseCase
import net.wellavik.core.domain.guest.usecases.getemailconfirmation.GetEmailConfirmationUseCaseImpl
import net.wellavik.core.domain.guest.usecases.sendinvitationmessage.SendInvitationMessageContract
import net.wellavik.core.domain.guest.usecases.sendinvitationmessage.SendInvitationMessageUseCase
import net.wellavik.core.domain.guest.usecases.uploadinvitationcover.UploadInvitationCoverContract
import net.wellavik.core.domain.guest.usecases.uploadinvitationcover.UploadInvitationCoverUseCase
import net.wellavik.core.domain.guest.usecases.guestlayer.getguestlayerinfo.GetGuestLayerInfoContract
import net.wellavik.core.domain.guest.usecases.guestlayer.getguestlayerinfo.GetGuestLayerInfoUseCase
import net.wellavik.core.domain.guest.usecases.guestlayer.saveguestlayerinfo.SaveGuestLayerInfoContract
import net.wellavik.core.domain.guest.usecases.guestlayer.saveguestlayerinfo.SaveGuestLayerInfoUseCase
import net.wellavik.core.domain.guest.usecases.guestlayer.showguestlayerlater.ShowGuestLayerLaterContract
import net.wellavik.core.domain.guest.usecases.guestlayer.showguestlayerlater.ShowGuestLayerLaterUseCase
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Builds the Koin module with the guest data source, repositories (singletons)
 * and use cases (factories), each registered under its implementation type and
 * bound to its contract.
 */
fun createGuestModule(coreApiUrl: String, toolsApiUrl: String): Module =
    module {
        // A single is built the first time something asks for it, and that same instance is then
        // returned for the life of the Koin container. The coreApiUrl and toolsApiUrl values are
        // captured from createGuestModule's arguments when the module is built. Calling
        // createGuestModule again with other URLs gives a new Module, and the new URLs apply only
        // if that module is loaded in place of this one.
        single {
            // The HttpClient and NetworkManager types are named explicitly because nothing else
            // here declares them. Both must be registered by a module loaded into the same Koin
            // application, or resolving this singleton throws at the first request, not at
            // startup. Named arguments keep the two URL strings from being swapped by position,
            // since both are plain Strings.
            RemoteGuestDataSourceImpl(
                httpClient = get<HttpClient>(),
                toolsApiUrl = toolsApiUrl,
                coreApiUrl = coreApiUrl,
                networkManager = get<NetworkManager>()
            )
        } bind RemoteGuestDataSource::class

        // The untyped get() resolves whatever type DefaultGuestRepository's constructor declares.
        // GuestRepository resolves to DefaultGuestRepository. GuestRepositoryImpl, built below, is
        // a separate class, bound only to GuestPreferencesRepository.
        single { DefaultGuestRepository(get()) } bind GuestRepository::class

        // Every use case that asks for GuestEventRepository gets this one shared instance, so any
        // state it holds is seen by all of them.
        single { GuestEventRepositoryImpl(get()) } bind GuestEventRepository::class
        // Like the other repositories, this one is reachable both as GuestListRepositoryImpl and
        // through the bound GuestListRepository interface.
        single { GuestListRepositoryImpl(get()) } bind GuestListRepository::class
        // Inside the definition lambda, this is the resolving Koin Scope and it is the
        // DefinitionParameters of the request. Both are handed to the factory object so it can
        // resolve its own dependencies from the same scope.
        single {
            // GuestRepositoryFactory is an object with an operator invoke, so this reads like a
            // constructor call. The definition's primary type is invoke's return type,
            // GuestRepositoryImpl, and bind adds GuestPreferencesRepository. Because this is a
            // single, invoke runs at most once per container.
            GuestRepositoryFactory(
                scope = this,
                parameters = it
            )
        } bind GuestPreferencesRepository::class
        // The constructor argument is resolved by type at creation, so a change to
        // InvitationRepositoryImpl's constructor type only needs a matching definition somewhere
        // in the graph.
        single { InvitationRepositoryImpl(get()) } bind InvitationRepository::class
        // A new repository interface follows the same pattern: one single plus a bind. Without the
        // bind, only the concrete class can be requested.
        single { GuestTableRepositoryImpl(get()) } bind GuestTableRepository::class

        // The implementation here is named with an Impl suffix, and the interface ends in UseCase.
        // Callers request GetAllGuestsUseCase, not a Contract type.
        factory { GetAllGuestsUseCaseImpl(get()) } bind GetAllGuestsUseCase::class

        // Most use cases below follow the other convention: the class is named UseCase and the
        // interface is named Contract. Callers inject GetEventContract.
        factory { GetEventUseCase(get()) } bind GetEventContract::class

        // A factory builds a new instance on every get or inject. State kept inside a use case is
        // never shared between two screens, but the singleton repositories they depend on are
        // shared.
        factory { GetEventSettingFormInfoUseCase(get()) } bind GetEventSettingFormInfoContract::class
        factory { AddEventSettingUseCase(get()) } bind AddEventSettingContract::class
        factory { EditEventSettingUseCase(get()) } bind EditEventSettingContract::class
        factory { AddMenuItemToEventUseCase(get()) } bind AddMenuItemToEventContract::class
        factory { EditMenuItemToEventUseCase(get()) } bind EditMenuItemToEventContract::class
        // Each delete use case has its own binding. Injecting DeleteMenuContract never yields the
        // list or event deletion use case.
        factory { DeleteMenuUseCase(get()) } bind DeleteMenuContract::class
        factory { DeleteListUseCase(get()) } bind DeleteListContract::class
        factory { DeleteEventUseCase(get()) } bind DeleteEventContract::class

        factory { GetNewGuestFormInfoUseCase(get()) } bind GetNewGuestFormInfoContract::class

        // The single untyped get() means each use case constructor can take only one dependency
        // resolved here. Adding a second constructor parameter needs a second get() in this line.
        factory { SaveGuestUseCase(get()) } bind SaveGuestContract::class

        factory { DeleteGuestUseCase(get()) } bind DeleteGuestContract::class

        // The Impl-suffix pattern again: MoveGuestToGroupUseCaseImpl is bound to
        // MoveGuestToGroupUseCase. The group-related use cases below use the Contract interfaces.
        factory { MoveGuestToGroupUseCaseImpl(get()) } bind MoveGuestToGroupUseCase::class

        factory { GetGroupListUseCase(get()) } bind GetGroupListContract::class

        factory { AddGroupUseCase(get()) } bind AddGroupContract::class

        factory { EditGroupUseCase(get()) } bind EditGroupContract::class

        factory { DeleteGroupUseCase(get()) } bind DeleteGroupContract::class

        factory { AddListUseCase(get()) } bind AddListContract::class

        factory { EditListUseCase(get()) } bind EditListContract::class

        // The table use cases, from GetEventTable through EditTable, each resolve their dependency
        // by constructor type. Changing that type in one of them needs no change to this line, as
        // long as a matching definition exists.
        factory { GetEventTableUseCase(get()) } bind GetEventTableContract::class

        factory { DeleteTableUseCase(get()) } bind DeleteTableContract::class

        factory { AddTableToEventUseCase(get()) } bind AddTableToEventContract::class

        factory { EditTableUseCase(get()) } bind EditTableContract::class

        // Like every factory here, ImportGuestUseCase is created at injection time. An error in
        // its construction surfaces where it is injected, not when the module is loaded.
        factory { ImportGuestUseCase(get()) } bind ImportGuestContract::class

        factory { GetEventAnalyticsUseCase(get()) } bind GetEventAnalyticsContract::class

        factory { AddGuestsToEventUseCase(get()) } bind AddGuestsToEventContract::class

        factory { GetGuestsNotAddedToEventUseCase(get()) } bind GetGuestsNotAddedToEventContract::class

        // The three move use cases for table, list and menu are separate bindings. Each is
        // requested by its own Contract interface.
        factory { MoveGuestToTableUseCase(get()) } bind MoveGuestToTableContract::class

        factory { MoveGuestToListUseCase(get()) } bind MoveGuestToListContract::class

        factory { MoveGuestToMenuUseCase(get()) } bind MoveGuestToMenuContract::class

        factory { GetListOfListsUseCase(get()) } bind GetListOfListsContract::class

        factory { GetMenuListUseCase(get()) } bind GetMenuListContract::class

        factory { GetTableListUseCase(get()) } bind GetTableListContract::class

        factory { GetPendingGuestListUseCase(get()) } bind GetPendingGuestListContract::class

        // Confirm and ignore for pending guests are separate factories. Injecting both gives two
        // independent objects.
        factory { ConfirmGuestUseCase(get()) } bind ConfirmGuestContract::class

        factory { IgnoreGuestUseCase(get()) } bind IgnoreGuestContract::class

        factory { SearchGuestUseCase(get()) } bind SearchGuestContract::class

        factory { LinkRelatedGuestUseCase(get()) } bind LinkRelatedGuestContract::class

        factory { UnlinkRelatedGuestUseCase(get()) } bind UnlinkRelatedGuestContract::class

        factory { RemoveGuestFromEventUseCase(get()) } bind RemoveGuestFromEventContract::class

        factory { EditGuestStatusForEventUseCase(get()) } bind EditGuestStatusForEventContract::class

        // Both tracking-info use cases are bound to distinct Contract types, so there is no
        // ambiguity between them when one is injected by interface.
        factory { GetEventSettingFormTrackingInfoUseCase(get()) } bind GetEventSettingFormTrackingInfoContract::class

        factory { GetTrackingInfoForShareScreenUseCase(get()) } bind GetTrackingInfoForShareScreenContract::class

        factory { AddGuestEmailUseCase(get()) } bind AddGuestEmailContract::class

        factory { GetInvitationInfoUseCase(get()) } bind GetInvitationInfoContract::class

        factory { SaveInvitationTemplateUseCase(get()) } bind SaveInvitationTemplateContract::class

        factory { GetRsvpRequestFormUseCase(get()) } bind GetRsvpRequestFormContract::class

        factory { SendInvitationUseCase(get()) } bind SendInvitationContract::class

        factory { CreateWebsiteUseCase(get()) } bind CreateWebsiteContract::class

        factory { GetListOfGuestsUseCase(get()) } bind GetListOfGuestsContract::class

        // The third definition with the Impl naming. Callers request GetEmailConfirmationUseCase.
        factory { GetEmailConfirmationUseCaseImpl(get()) } bind GetEmailConfirmationUseCase::class

        factory { SendInvitationMessageUseCase(get()) } bind SendInvitationMessageContract::class

        factory { UploadInvitationCoverUseCase(get()) } bind UploadInvitationCoverContract::class

        // The three guest-layer use cases come from the guestlayer subpackage but are registered
        // in this same module with the same factory pattern.
        factory { GetGuestLayerInfoUseCase(get()) } bind GetGuestLayerInfoContract::class

        factory { SaveGuestLayerInfoUseCase(get()) } bind SaveGuestLayerInfoContract::class

        // To add a use case, import both the class and its interface, then add a factory line with
        // bind. Registering the interface again in another definition would make a lookup by that
        // interface ambiguous.
        factory { ShowGuestLayerLaterUseCase(get()) } bind ShowGuestLayerLaterContract::class
    }

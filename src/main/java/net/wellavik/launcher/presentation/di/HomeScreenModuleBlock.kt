/*
 * Provides Koin definition functions for the home screen. Each one is a Function2 that Koin calls
 * with a Scope and builds a single instance by pulling its constructor arguments from that scope.
 * The four nested objects hold no state and can be registered directly. The vendor service
 * definition must be built with a HomeScreenModuleBlock instance, whose HttpClient and lazy base
 * URL it reads on each call. Dependencies are resolved only when Koin invokes a definition, so
 * every type requested through scope.get must already be declared in the graph or that call
 * throws.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.vendors.VendorService
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.homescreen.CountDownPresenter
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewmodel.DealsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.dialog.editprofile.EditProfileViewModel
import net.wellavik.launcher.presentation.homescreen.dialog.specialoffers.SpecialOffersDialog
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each definition ignores its DefinitionParameters, so values passed at injection time are never used;
 * every dependency is resolved from the scope by type.
 */
internal class HomeScreenModuleBlock(val serviceFactory: HttpClient, val baseUrl: Lazy<String>) {

    /**
     * Builds a new dialog on every invocation; each of the three named arguments is matched to a
     * scope binding by its parameter type.
     */
    object SpecialOffersDialogDefinition : Function2<Scope, DefinitionParameters, SpecialOffersDialog> {
        override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): SpecialOffersDialog =
            SpecialOffersDialog(
                application = scope.get(),
                tracking = scope.get(),
                getDealsCountUseCase = scope.get()
            )
    }

    object DealsCardViewModelDefinition : Function2<Scope, DefinitionParameters, DealsCardViewModelImpl> {
        override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): DealsCardViewModelImpl =
            DealsCardViewModelImpl(
                useCase = scope.get(),
                logDealImpression = scope.get(),
                analyticsUtils = scope.get()
            )
    }

    object EditProfileDialogDefinition : Function2<Scope, DefinitionParameters, EditProfileViewModel> {
        override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): EditProfileViewModel =
            EditProfileViewModel(
                app = scope.get(),
                getEditProfileUseCase = scope.get(),
                updateProfileUseCase = scope.get(),
                flagSystemManager = scope.get()
            )
    }

    /**
     * CountDownPresenter and HomeScreenViewModel are constructed directly rather than resolved, so
     * each view model gets its own countdown presenter and state instance that nothing else in the
     * graph shares.
     */
    object HomescreenPresenterDefinition : Function2<Scope, DefinitionParameters, HomeScreenViewModel2> {
        /**
         * chatEnabled is not resolved by type but read from FeatureConfig.environmentOption()
         * once, at the moment this view model is built; all other arguments come from the scope.
         */
        override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): HomeScreenViewModel2 =
            HomeScreenViewModel2(
                app = scope.get(),
                countdownManager = CountDownPresenter(),
                state = HomeScreenViewModel(),
                getConciergeStatusUseCase = scope.get(),
                getDealsUseCase = scope.get(),
                getMainUseCase = scope.get(),
                uploadProfileCoverImageUseCase = scope.get(),
                uploadProfileAvatarImageUseCase = scope.get(),
                systemUtils = scope.get(),
                analyticsUtils = scope.get(),
                nativeChatManager = scope.get(),
                sharedEvents = scope.get(),
                endpointsConfig = scope.get(),
                userProvider = scope.get(),
                chatStatusManager = scope.get(),
                guidGenerator = scope.get(),
                chatEnabled = scope.get<FeatureConfig>().environmentOption(),
                flagSystemManager = scope.get(),
                bottomAlertsManager = scope.get(),
                pendingMessagesManager = scope.get(),
                preferencesProvider = scope.get(),
                networkManager = scope.get()
            )
    }

    /**
     * Unlike the objects above, this definition holds the enclosing block so it can reach its
     * serviceFactory and baseUrl.
     */
    class VendorServiceDefinition(
        private val module: HomeScreenModuleBlock
    ) : Function2<Scope, DefinitionParameters, VendorService> {
        /**
         * baseUrl.value is read here, not in the constructor, so the URL is only produced when
         * Koin first asks for a VendorService; a service is requested from the HttpClient on each
         * invocation.
         */
        override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): VendorService =
            module.serviceFactory.createService(VendorService::class.java, module.baseUrl.value)
    }
}

package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.vendors.VendorService
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.homescreen.CountDownPresenter
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewmodel.DealsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.dialog.editprofile.EditProfileViewModel
import net.wellavik.launcher.presentation.homescreen.dialog.specialoffers.SpecialOffersDialog
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each definition ignores its ParametersHolder, so values passed at injection time are never used;
 * every dependency is resolved from the scope by type.
 */
internal class HomeScreenModuleBlock {

    object SpecialOffersDialogDefinition : Function2<Scope, ParametersHolder, SpecialOffersDialog> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SpecialOffersDialog =
            SpecialOffersDialog(
                application = scope.get(),
                tracking = scope.get(),
                getDealsCountUseCase = scope.get()
            )
    }

    object DealsCardViewModelDefinition : Function2<Scope, ParametersHolder, DealsCardViewModelImpl> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DealsCardViewModelImpl =
            DealsCardViewModelImpl(
                useCase = scope.get(),
                logDealImpression = scope.get(),
                analyticsUtils = scope.get()
            )
    }

    object EditProfileDialogDefinition : Function2<Scope, ParametersHolder, EditProfileViewModel> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): EditProfileViewModel =
            EditProfileViewModel(
                application = scope.get(),
                getEditProfileUseCase = scope.get(),
                updateProfileUseCase = scope.get(),
                featureConfig = scope.get()
            )
    }

    /**
     * CountDownPresenter and HomeScreenViewModel are built directly rather than resolved, so each
     * HomeScreenViewModel2 gets its own instances, and stopping one countdown does not affect
     * another.
     */
    object HomescreenPresenterDefinition : Function2<Scope, ParametersHolder, HomeScreenViewModel2> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HomeScreenViewModel2 =
            HomeScreenViewModel2(
                application = scope.get(),
                countDown = CountDownPresenter(),
                modelPresenter = HomeScreenViewModel(),
                getConciergeStatus = scope.get(),
                getDealsUseCase = scope.get(),
                mainUseCase = scope.get(),
                getProfileStatusUseCase = scope.get(),
                getProfileSettingsUseCase = scope.get(),
                appHelper = scope.get(),
                tracking = scope.get(),
                chatWidget = scope.get(),
                sharedEvents = scope.get(),
                urlProvider = scope.get(),
                userProvider = scope.get(),
                chatVisibilityManager = scope.get(),
                deviceIdProvider = scope.get(),
                environmentOption = scope.get<FeatureConfig>().environmentOption(),
                featureConfig = scope.get(),
                alertTracker = scope.get(),
                messageManager = scope.get(),
                prefStore = scope.get(),
                networkManager = scope.get()
            )
    }

    /**
     * Unlike the objects above, this definition holds the enclosing block so it can reach its
     * retrofit and baseUrl.
     */
    class VendorServiceDefinition(
        private val module: HomeScreenModuleBlock
    ) : Function2<Scope, ParametersHolder, VendorService> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): VendorService =
            module.retrofit.create(VendorService::class.java, baseUrl = module.baseUrl.value)
    }
}

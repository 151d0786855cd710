package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.vendorteam.usecase.VendorTeamUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.scope.Scope

/**
 * The getVendorsUseCase parameter receives a VendorTeamUseCase from the scope. Both types must
 * stay in step.
 */
internal object MyVendorCardViewModelFactory :
    Lambda<MyVendorCardViewModel>(2),
    Function2<Scope, org.koin.core.parameter.a, MyVendorCardViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: org.koin.core.parameter.a,
    ): MyVendorCardViewModel {
        // TrackingBridge also comes from the scope. The second invoke argument is never read.
        return MyVendorCardViewModel(
            getVendorsUseCase = scope.e(VendorTeamUseCase::class, null, null),
            tracking = scope.e(TrackingBridge::class, null, null),
        )
    }
}

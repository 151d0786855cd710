/*
 * Creates MyVendorCardViewModel from a use case and a tracking dependency looked up in the
 * requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.vendorteam.usecase.VendorTeamUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * No fields are kept, so this single object can serve every resolution of the view model.
 */
internal object MyVendorCardViewModelFactory :
    Lambda<MyVendorCardViewModel>(2),
    Function2<Scope, DefinitionParameters, MyVendorCardViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): MyVendorCardViewModel {
        // Both values come from get() by parameter type, so the scope must already define them
        // when the card is built.
        return MyVendorCardViewModel(
            getVendorsUseCase = scope.get(),
            tracking = scope.get(),
        )
    }
}

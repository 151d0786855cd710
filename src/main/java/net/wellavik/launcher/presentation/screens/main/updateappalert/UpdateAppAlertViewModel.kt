/*
 * Backs the update-app alert with injected use cases. Each action forwards to one use case and
 * returns its result unchanged. The exception is resetButtonIfRecommended, which combines two use
 * cases. The class keeps no state of its own apart from what the RxDisposableImpl delegate brings.
 * UpdateAppAlertScreen calls these methods: the two version checks run in its launch sequence, and
 * the click methods run from the dialog buttons.
 */
package net.wellavik.launcher.presentation.screens.main.updateappalert

import androidx.lifecycle.ViewModel
import net.wellavik.core.core_domain_review.usecases.isnewappupdate.IsNewAppUpdateUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.hastoshowapplayer.HasToShowAppLayerUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.isappinrecommendedversion.IsAppInRecommendedVersionUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.markcloseclickedonupdateappalert.MarkCloseClickedUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.markupdateclickedonupdateappalert.MarkUpdateClickedUseCase
import net.wellavik.core.core_domain_updateapplayer.usecases.resetupdateappbuttoninteractions.ResetUpdateAppInteractionsUseCase
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

class UpdateAppAlertViewModel(
    private val isNewAppUpdateUC: IsNewAppUpdateUseCase,
    private val hasToShowAppLayerUC: HasToShowAppLayerUseCase,
    private val markUpdateClickedOnUpdateAppAlertUC: MarkUpdateClickedUseCase,
    private val markCloseClickedOnUpdateAppAlertUC: MarkCloseClickedUseCase,
    private val isAppInRecommendedVersionUC: IsAppInRecommendedVersionUseCase,
    private val resetUpdateAppButtonInteractionsUC: ResetUpdateAppInteractionsUseCase,
) : ViewModel(),
    UpdateAppAlertActions,
    RxDisposable by RxDisposableImpl() {

    override fun isNewAppUpdate(appVersion: String): Boolean = isNewAppUpdateUC(appVersion)
    override fun hasToShowAppLayer(appVersion: String): Boolean = hasToShowAppLayerUC(appVersion)
    /**
     * Runs from the dialog's update button after the store has been opened; onCloseClicked runs
     * from the close button.
     */
    override fun onUpdateClicked() = markUpdateClickedOnUpdateAppAlertUC()
    override fun onCloseClicked() = markCloseClickedOnUpdateAppAlertUC()
    /**
     * showAlertIfNeeded calls this only when isNewAppUpdate returned true for the same version. If
     * isAppInRecommendedVersionUC returns false, the reset use case is not called at all.
     */
    override fun resetButtonIfRecommended(appVersion: String) {
        if (isAppInRecommendedVersionUC(appVersion)) {
            resetUpdateAppButtonInteractionsUC()
        }
    }
}

/*
 * Asks for the expected guest count and reports the outcome through a callback given at creation.
 * The button parses the typed text and saves it on an io thread through the injected contract.
 * Back on the main thread, it closes with true only when the result is Success; any other result
 * leaves the dialog open, and an error is only logged. "Later" closes with false at once. Pending
 * saves are cleared along with the view.
 */
package net.wellavik.launcher.presentation.homescreen.dialog.guestlayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import ar.com.casamientos.launcher.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.domain.guest.usecases.guestlayer.saveguestlayerinfo.SaveGuestLayerInfoContract
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.libraries.base.classes.Success
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

/**
 * The home's guest layer: asks the couple how many guests they expect. A count saved answers
 * true; "later" answers false, and the layer closes either way.
 */
class GuestLayerDialog : DialogFragment(), KoinComponent {

    private val saveGuestLayerInfo: SaveGuestLayerInfoContract by inject()
    private val disposables = CompositeDisposable()
    /**
     * Defaults to a no-op, so a dialog recreated without newInstance() closes without reporting.
     */
    private var onResult: (Boolean) -> Unit = {}

    companion object {
        fun newInstance(onResult: (Boolean) -> Unit): GuestLayerDialog =
            GuestLayerDialog().apply { this.onResult = onResult }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_guest_layer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val count = view.findViewById<EditText>(R.id.guestLayerCount)
        // Nothing is sent until a number is typed.
        view.findViewById<View>(ViewIds.guestLayerButton).setOnClickListener {
            // toIntOrNull rejects empty text, non-numeric text and values beyond Int range: "" and
            // "12a" return here, while "120" is saved.
            val guests = count.text.toString().toIntOrNull() ?: return@setOnClickListener
            disposables.add(
                saveGuestLayerInfo.execute(guests)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> if (result is Success) close(true) }, Timber::e)
            )
        }
        view.findViewById<View>(R.id.guestLayerLater).setOnClickListener { close(false) }
    }

    /**
     * Dismisses before calling back, so the caller acts on the result with the layer already
     * closing.
     */
    private fun close(saved: Boolean) {
        dismiss()
        onResult(saved)
    }

    /**
     * clear() disposes pending saves but leaves the composite usable, so a recreated view can add
     * new ones.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}

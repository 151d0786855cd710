package net.wellavik.planner.features.inbox.presentation.di

import com.stripe.android.Stripe
import net.wellavik.planner.cpp.KaluesProvider
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.viewmodel.UserPaymentViewModel
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.viewmodel.InboxHomeViewModelImpl
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object InboxModule {
    /**
     * The inbox home's view model and the payment of a payment request (Stripe with the app's
     * publishable key); the mailbox use cases come from the messages domain module.
     */
    @JvmStatic
    fun getInboxModule(): Module = module {
        factory { Stripe(androidContext(), KaluesProvider.stripePrdPublishableKey()) }
        viewModel { (conversationId: Int, paymentId: Int) -> UserPaymentViewModel(conversationId, paymentId, get(), get()) }
        viewModel { InboxHomeViewModelImpl(get(), get()) }
    }
}

package net.wellavik.planner.features.inbox.presentation.di

import com.stripe.android.Stripe
import net.wellavik.planner.cpp.KaluesProvider
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.viewmodel.UserPaymentViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object InboxModule {
    /**
     * The payment of a payment request (Stripe with the app's publishable key); sending the message
     * comes from the messages domain module.
     */
    @JvmStatic
    fun getInboxModule(): Module = module {
        factory { Stripe(androidContext(), KaluesProvider.stripePrdPublishableKey()) }
        viewModel { (conversationId: Int, paymentId: Int) -> UserPaymentViewModel(conversationId, paymentId, get(), get()) }
    }
}

/*
 * Contract for the review-app card; unlike HomeScreenCard, its state uses ViewState rather than
 * ViewState2, and it has no default reset() or load().
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reviewapp.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.domain.homescreen.reviewapp.ReviewAppCardModel
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.libraries.lib_events.model.LiveEvent

interface ReviewAppViewModelApi {
    val card: MutableLiveData<LiveEvent<ReviewAppCardModel>>
    val state: MutableLiveData<LiveEvent<ViewState>>

    fun get()
}

package net.wellavik.launcher.presentation.di

import androidx.lifecycle.LifecycleOwner
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.HomeCardsFactory
import org.koin.core.definition.Definition

// The first two arguments come from the definition parameters, the rest from the scope.
internal val homeCardsFactoryDefinition: Definition<HomeCardsFactory> =
    { (owner: LifecycleOwner, homeScreenViewModel: HomeScreenViewModel) ->
        HomeCardsFactory(
            owner,
            homeScreenViewModel,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

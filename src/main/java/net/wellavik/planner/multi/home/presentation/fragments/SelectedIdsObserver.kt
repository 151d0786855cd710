/*
 * Takes a list of selected ids and asks HomeScreenViewModel2 to load deals for them.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2

class SelectedIdsObserver(
    val viewModel: HomeScreenViewModel2,
) : Lambda<Unit>(1),
    Function1<List<Int>, Unit> {
    override fun invoke(idsList: List<Int>) {
        val homeScreenViewModel = viewModel
        // The Boolean result goes to a callback that does nothing.
        val idsArray = idsList.toIntArray()
        homeScreenViewModel.loadDeals(idsArray, NoOpBooleanCallback.INSTANCE)
    }
}

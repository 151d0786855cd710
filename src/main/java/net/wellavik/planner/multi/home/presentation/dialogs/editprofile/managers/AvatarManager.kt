/*
 * Fills the user and partner avatar views from a HomeScreenViewModel and keeps them in step with
 * it. The first letter, color and image come from the current LiveData values. When there is
 * neither a letter nor an image, a placeholder icon and background replace them. A tap posts an
 * openTypeEvent that names which avatar was tapped. Observers bound to getViewLifecycleOwner then
 * push later image URLs and loading states into the views, so the implementer must return a live
 * view lifecycle when prepareAvatars runs.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import android.content.res.ColorStateList
import androidx.lifecycle.LifecycleOwner
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.android.extensions.getCompatDrawable
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.libraries.android.extensions.setVisibleOrGone
import net.wellavik.libraries.lib_design_system.extension.getCompatColor
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.multi.home.ColorRes
import net.wellavik.planner.multi.home.DrawableRes
import net.wellavik.planner.multi.home.databinding.EditProfileBinding

internal interface AvatarManager {

    fun getViewLifecycleOwner(): LifecycleOwner

    fun EditProfileBinding.prepareAvatars(viewModel: HomeScreenViewModel?) {
        userAvatar.run {
            // Only the first character of the initials is shown, so "AB" gives "A", and empty or
            // missing initials give "". With a null viewModel every value is empty or null, so the
            // placeholder shows and a tap does nothing.
            letter = viewModel?.ownerInitials?.value?.takeIf { it.isNotEmpty() }?.first()?.toString() ?: ""
            color = viewModel?.avatarColor?.value?.let { ColorStateList.valueOf(it) }
            imageUrl = viewModel?.userAvatarUrl?.value

            // Without letter and image, show the placeholder icon
            if (letter.isNullOrEmpty() && imageUrl.isNullOrEmpty()) {
                icon = getCompatDrawable(context, DrawableRes.ic_avatar_placeholder)
                color = ColorStateList.valueOf(getCompatColor(ColorRes.avatar_placeholder_background))
            }

            setClickListener {
                viewModel?.openTypeEvent?.value = LiveEvent(ImageType.USER_AVATAR)
            }
        }

        partnerAvatar.run {
            letter = viewModel?.partnerInitials?.value?.takeIf { it.isNotEmpty() }?.first()?.toString() ?: ""
            color = viewModel?.partnerColor?.value?.let { ColorStateList.valueOf(it) }
            imageUrl = viewModel?.partnerAvatarUrl?.value

            if (letter.isNullOrEmpty() && imageUrl.isNullOrEmpty()) {
                icon = getCompatDrawable(context, DrawableRes.ic_avatar_placeholder)
                color = ColorStateList.valueOf(getCompatColor(ColorRes.avatar_placeholder_background))
            }

            setClickListener {
                // Both avatars post to openTypeEvent. The ImageType is what tells them apart.
                viewModel?.openTypeEvent?.value = LiveEvent(ImageType.PARTNER_AVATAR)
            }
        }

        viewModel?.userAvatarUrl?.observe(getViewLifecycleOwner()) {
            userAvatar.imageUrl = it
        }

        viewModel?.partnerAvatarUrl?.observe(getViewLifecycleOwner()) {
            partnerAvatar.imageUrl = it
        }

        // The user avatar follows avatarLoading while the partner avatar follows coverLoading. The
        // letter is blanked during loading so it does not show over the loading view, and this
        // block does not set it back afterwards.
        viewModel?.avatarLoading?.observe(getViewLifecycleOwner()) { isLoading ->
            userAvatar.loadingAvatar?.setVisibleOrGone(isLoading)
            if (isLoading) userAvatar.letter = ""
        }

        viewModel?.coverLoading?.observe(getViewLifecycleOwner()) { isLoading ->
            partnerAvatar.loadingAvatar?.setVisibleOrGone(isLoading)
            if (isLoading) partnerAvatar.letter = ""
        }
    }
}

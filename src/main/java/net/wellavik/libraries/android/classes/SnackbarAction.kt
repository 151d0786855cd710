package net.wellavik.libraries.android.classes

import androidx.annotation.StringRes

class SnackbarAction(@StringRes val text: Int, val action: () -> Unit)

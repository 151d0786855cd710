package net.wellavik.planner.feature.user_settings;

import ar.com.casamientos.launcher.R;

/**
 * Messages of the email fields (edit and link account).
 */
public final class R2 {

    public static final int errorEmailEmpty = R.string.error_email_empty;
    public static final int errorEmailInvalid = R.string.error_email_invalid;
    public static final int errorEmailUnavailable = R.string.error_email_unavailable;
}

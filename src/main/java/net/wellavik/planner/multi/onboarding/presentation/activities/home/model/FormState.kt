package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

/**
 * The forms that can stand over the onboarding home screen.
 */
enum class FormState {
    LOGIN_VIEW,
    REGISTER_VIEW_STEP_1,
    REGISTER_VIEW_STEP_2,
    RESET_PASSWORD_VIEW_STEP_1,
    RESET_PASSWORD_VIEW_STEP_2
}

/*
 * Names the form fields that validateFields can be asked to check.
 */
package net.wellavik.planner.multi.auth.activities.auth.register.model

enum class FormField {
    NAME, EMAIL, PASSWORD, ROLE, DATE, COUNTRY, CITY
}

package net.wellavik.libraries.android.classes.helpers.html

interface HtmlHelper

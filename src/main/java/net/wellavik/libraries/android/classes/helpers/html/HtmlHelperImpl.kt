package net.wellavik.libraries.android.classes.helpers.html

class HtmlHelperImpl : HtmlHelper

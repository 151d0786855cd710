package net.wellavik.launcher.utils

/** A file download started from a web page; the file opens when it is loaded. */
class LoadingDownloadAction : OpenFileAction()

/** MainActivity's name for the pending web-page file download. */
typealias FileDownloadAction = LoadingDownloadAction

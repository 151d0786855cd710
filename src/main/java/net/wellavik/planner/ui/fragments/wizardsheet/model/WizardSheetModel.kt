/*
 * Holds the content of a wizard sheet as plain nested classes: a title and subtitle, one section
 * whose items carry text, description, orientation and link, and a two-part caption.
 */
package net.wellavik.planner.ui.fragments.wizardsheet.model

import net.wellavik.libraries.base.classes.Link

class WizardSheetModel(
  val title: String? = null,
  val subtitle: String? = null,
  val section: Section? = null,
  val caption: Caption? = null
) {
  class Caption(
    val primary: String?,
    val secondary: String?
  )

  class Section(
    val name: String?,
    val items: List<SheetItem>?
  )

  class SheetItem(
    id: String? = null,
    val orientation: Orientation? = null,
    val text: String? = null,
    val description: String? = null,
    val link: Link? = null
  ) {
    enum class Orientation(value: Int) {
      VERTICAL(1),
      HORIZONTAL(2)
    }
  }
}

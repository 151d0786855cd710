/*
 * Builds a centered, padded date header row entirely in code as a themed TextView, and binds a
 * date into its text and its accessibility description.
 */
package net.wellavik.planner.ui.viewholders.dateheader

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.base.extensions.format
import net.wellavik.planner.ui.Dimens
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.Styles
import java.util.Date

class DateHeaderViewHolder(context: Context) : RecyclerView.ViewHolder(TextView(ContextThemeWrapper(context, Styles.DateHeader))) {
  init {
    // The same padding goes on all four sides. The later also blocks ignore that value and only
    // configure the view: full width, wrapped height and centered text.
    context.resources.getDimensionPixelOffset(Dimens.date_header_padding)
      .also { padding -> itemView.setPadding(padding, padding, padding, padding) }
      .also { itemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
      .also { (itemView as TextView).gravity = Gravity.CENTER }
  }

  fun bind(date: Date?) {
    val textView = itemView as TextView
    // A null date sets null text, which TextView shows as empty. The description then holds only
    // the label and a trailing space.
    textView.text = date?.format("MMMM dd, yyyy")
    textView.contentDescription = "${textView.resources.getString(Strings.date_header_description)} ${textView.text}"
  }
}

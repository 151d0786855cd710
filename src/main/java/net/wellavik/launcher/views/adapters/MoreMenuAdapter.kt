/*
 * Supplies the rows of a two-level expandable menu: each top-level MoreMenuItem is a group, and
 * the entries of its submenu are its children. Group rows and child rows use the same list_item
 * layout, and each row caches its subviews in a ViewHolder stored in the view's tag. Groups that
 * have a submenu show an up or down arrow and hide the badge. Other rows show their badge unless
 * its text is "0". Icons are looked up by name, first as mipmap and then as drawable resources.
 * menuItems is shared state that removePusherItems and updateMessagesBadge change in place.
 */
package net.wellavik.launcher.views.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuItem
import net.wellavik.launcher.helpers.AnimatedExpandableListView
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.invisible
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.android.extensions.visibleOrGone
import java.net.URL

internal class MoreMenuAdapter(val context: Context?, itemMenuList: List<MoreMenuItem>) : AnimatedExpandableListView.AnimatedExpandableListAdapter() {
  private val menuItems = itemMenuList

  override fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
    var view = convertView

    if (view == null) {
      val layoutInflater = LayoutInflater.from(context)
      view = layoutInflater.inflate(R.layout.list_item, parent, false)
      // The 75-pixel left padding indents child rows under their group, and it is applied only
      // when a new row is inflated.
      view.setPadding(75, 0, 0, 0)
      view.tag = ViewHolder(view)
    }

    (view.tag as? ViewHolder)?.let { holder ->
      val itemMenu: MoreMenuItem? = getChild(groupPosition, childPosition)

      view.context?.let { context ->
        holder.iconView?.let { iconView: ImageView -> loadIcon(iconView, context, itemMenu?.icon ?: "") }
        holder.titleView?.text = itemMenu?.anchor
        holder.badgeView?.let {
          it.text = itemMenu?.badge
          // The badge is hidden only when its text is exactly "0". A null item or a null badge
          // compares as not "0", so the badge stays visible with empty text.
          val shouldShowBadge: Boolean = itemMenu?.badge != "0"
          it.visibleOrGone(shouldShowBadge)
        }
        holder.indicatorView?.gone()
      }
    }
    return view
  }

  /**
   * A group whose submenu is null reports 0 children and can't expand.
   */
  override fun getRealChildrenCount(groupPosition: Int): Int = menuItems[groupPosition].submenu?.size ?: 0
  override fun getChild(groupPosition: Int, childPosition: Int): MoreMenuItem? = menuItems[groupPosition].submenu?.get(childPosition)
  override fun getGroupCount(): Int = menuItems.size
  override fun getGroup(groupPosition: Int): MoreMenuItem = menuItems[groupPosition]
  /**
   * Ids are plain positions, which is consistent with hasStableIds returning false, since removing
   * items shifts positions.
   */
  override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()
  override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()
  override fun hasStableIds(): Boolean = false
  override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

  override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
    var view = convertView

    if (view == null) {
      val layoutInflater = LayoutInflater.from(context)
      view = layoutInflater.inflate(R.layout.list_item, parent, false)
      view.tag = ViewHolder(view)
    }

    (view.tag as? ViewHolder)?.let { holder ->
      val itemMenu: MoreMenuItem = getGroup(groupPosition)

      view.context?.let { context: Context ->
        holder.iconView?.let { iconView: ImageView -> loadIcon(iconView, context, itemMenu.icon) }
      }
      holder.titleView?.text = itemMenu.anchor
      holder.badgeView?.text = itemMenu.badge
      when {
        // A group with at least one submenu entry acts as an expander, so its arrow follows
        // isExpanded and its badge is made invisible. A group with a null or empty submenu is a
        // leaf and shows its badge like a child row.
        !itemMenu.submenu.isNullOrEmpty() -> {
          holder.indicatorView?.run {
            setImageResource(if (isExpanded) R.mipmap.up else R.mipmap.down)
            visible()
          }
          holder.badgeView?.invisible()
        }
        else -> {
          holder.indicatorView?.gone()
          holder.badgeView?.visibleOrGone(itemMenu.badge != "0")
        }
      }
    }
    return view
  }

  /**
   * Matches only when the URL path starts with "/website" or "/web". It then removes, in place,
   * every top-level item whose type is "pusher". A null URL does nothing, and any exception is
   * swallowed.
   */
  fun removePusherItems(url: URL?) {
    try {
      url?.let { url2: URL ->
        if (url2.path.startsWith("/website") ||
          url2.path.startsWith("/web")
        ) {
          (menuItems as MutableList).removeAll { it.type == "pusher" }
        }
      }
    } catch (ex: Exception) {
    }
  }

  @SuppressLint("DiscouragedApi")
  fun getIconResourceId(context: Context, name: String): Int {
    // getIdentifier returns 0 when no resource matches, so a name missing from mipmap falls back
    // to drawable. If neither has the name, the result is 0.
    val mipmapId = context.resources.getIdentifier(name, "mipmap", context.packageName)
    return if (mipmapId != 0) mipmapId else context.resources.getIdentifier(name, "drawable", context.packageName)
  }

  /**
   * Looks up the four row subviews once, at inflation. Their setters are private, so only init
   * assigns them. A null view leaves all four null, and callers reach them only through ?.
   */
  class ViewHolder(view: View?) {
    var iconView: ImageView? = null
      private set
    var titleView: TextView? = null
      private set
    var badgeView: TextView? = null
      private set
    var indicatorView: ImageView? = null
      private set

    init {
      view?.apply {
        iconView = findViewById(R.id.imageView)
        titleView = findViewById(R.id.textView)
        badgeView = findViewById(R.id.badgeCount)
        indicatorView = findViewById(R.id.groupIndicator)
      }
    }
  }

  fun loadIcon(view: ImageView, context: Context, icon: String?) {
    val resourceIcon = getIconResourceId(context, icon ?: "")
    // A resource id of 0 hides the image view, and passing 0 to setImageResource clears any image
    // left over from a recycled row.
    view.visibleOrGone(resourceIcon != 0)
    view.setImageResource(resourceIcon)
  }

  /**
   * Only top-level items whose icon name is "messages" are updated. For example, a count of 3 sets
   * the badge text to "3", while 0 sets "0", which hides the badge on leaf rows.
   */
  fun updateMessagesBadge(msgsCount: Int) {
    menuItems.forEach {
      if (it.icon == "messages") it.badge = msgsCount.toString()
    }
    notifyDataSetChanged()
  }
}

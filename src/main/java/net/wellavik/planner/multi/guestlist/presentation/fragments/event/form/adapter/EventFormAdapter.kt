/*
 * Binds one TextView row per EventFormSetting, each with a title chosen for its setting. Taps are
 * forwarded to the subjects of the EventFormRx given to bind. setItems swaps the whole list.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormRx
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormSetting

/**
 * The event form's settings rows; a tap is reported through the form's subjects (remove apart).
 * In create mode (isNewEvent) the rows are shown but report nothing.
 */
class EventFormAdapter(private val isNewEvent: Boolean) : RecyclerView.Adapter<EventFormAdapter.ViewHolder>() {

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Null until bind is called; taps before that are ignored.
     */
    var rx: EventFormRx? = null
        private set
    private var items: List<EventFormSetting> = emptyList()

    fun bind(rx: EventFormRx) {
        this.rx = rx
    }

    fun setItems(list: List<EventFormSetting>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.settings_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val setting = items[position]
        holder.view.text = holder.view.resources.getString(
            when (setting) {
                EventFormSetting.TRACK_MEALS -> R.string.meals_settings_title
                EventFormSetting.CREATE_SEATING_CHART -> R.string.seating_chart_settings_title
                EventFormSetting.CREATE_LISTS -> R.string.lists_settings_title
                EventFormSetting.REMOVE_EVENT -> R.string.remove_event_title
            }
        )
        holder.view.setOnClickListener {
            // rx is read at tap time, so rows bound before bind still report once it is set. In
            // create mode takeUnless yields null and the tap returns.
            val information = rx?.settingsInformation?.takeUnless { isNewEvent } ?: return@setOnClickListener
            // PublishSubject delivers only to current subscribers, so a tap with no subscriber is
            // lost.
            if (setting == EventFormSetting.REMOVE_EVENT) information.clickedRemoveEvent.onNext(Unit)
            else information.clickedSetting.onNext(setting)
        }
    }

    override fun getItemCount() = items.size
}

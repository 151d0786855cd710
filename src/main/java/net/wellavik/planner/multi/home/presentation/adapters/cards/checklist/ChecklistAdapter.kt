/*
 * Shows up to three checklist tasks as rows and turns a row's check or tap into callbacks set by
 * the card. When a logged-in user checks a task, the adapter first needs a permit from the shared
 * semaphore. It then plays the row's check animation and only afterwards reports the task through
 * onItemClick. A logged-out user's check, and any row tap, reports the task key through
 * onActionClick instead. The permit comes back through releaseUpdateLock, which the card's item
 * animator calls when an animation finishes.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.checklist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Semaphore
import net.wellavik.domain.homescreen.checklist.ChecklistTask
import net.wellavik.planner.multi.home.databinding.ChecklistItemBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders.ChecklistItemViewHolder

class ChecklistAdapter(
    val isUserLogged: LiveData<Boolean>,
    private val updateSemaphore: Semaphore,
    private val items: MutableList<ChecklistTask> = mutableListOf(),
) : RecyclerView.Adapter<ChecklistItemViewHolder>() {

    private lateinit var layoutInflater: LayoutInflater
    var onItemClick: ((ChecklistTask) -> Unit)? = null
    var onActionClick: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChecklistItemViewHolder {
        // The inflater is built once from the first parent's context and reused for every later
        // row.
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        return ChecklistItemViewHolder(ChecklistItemBinding.inflate(layoutInflater, parent, false))
    }

    /**
     * Extra tasks stay in the list but get no row: 5 tasks give 3 rows.
     */
    override fun getItemCount() = items.size.coerceAtMost(3)

    override fun getItemId(position: Int): Long = items[position].id

    override fun onBindViewHolder(holder: ChecklistItemViewHolder, position: Int) {
        val item = items[position]

        holder.bind(
            task = item,
            onTaskChecked = {
                if (isUserLogged.value == true) {
                    // If no permit is free, the check is ignored, so a second check while the
                    // permit is held starts no animation and reports nothing.
                    if (updateSemaphore.tryAcquire()) { // Intenta adquirir el permiso
                        holder.playCheckAnimation {
                            onItemClick?.invoke(item)
                        }
                    }
                } else {
                    onActionClick?.invoke(item.key)
                }
            },

            onTaskSelected = {
                onActionClick?.invoke(item.key)
            }
        )
    }

    // Método público para liberar el semáforo
    fun releaseUpdateLock() {
        updateSemaphore.release()
    }

    fun replaceItems(items: List<ChecklistTask>) {
        this.items.clear()
        // addItem skips ids already present, so when the input repeats an id only the first task
        // with it is kept.
        items.forEach(::addItem)
        notifyDataSetChanged()
    }

    fun addItem(task: ChecklistTask) {
        if (items.none { it.id == task.id }) {
            items.add(task)
        }
    }

    fun removeItemById(id: Int) {
        // The Int id is widened to Long to match task ids. An id that is not found changes
        // nothing.
        val index = items.indexOfFirst { it.id == id.toLong() }
        if (index >= 0) {
            items.removeAt(index)
            // Only the first three tasks are rows: removing one beyond them changes no row, and
            // removing a row moves the fourth task, if any, up into the last row.
            if (index < 3) notifyItemRemoved(index) // ← aplica la animación de eliminación
            if (index < 3 && items.size >= 3) notifyItemInserted(2)
        }
    }
}

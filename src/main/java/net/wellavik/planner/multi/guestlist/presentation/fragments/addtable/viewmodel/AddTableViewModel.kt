/*
 * Holds the add/edit table form. load emits the table being edited, or null, together with four
 * fixed table types. The screen reports the picked type, and saveTable or removeTable emits the
 * outcome on state. selectedType is the shared state: load may overwrite it with the type inferred
 * for the edited table, and saveTable checks the size against it, so load should run before
 * saveTable.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.AddTableContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.AddTableError
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.TableInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.TableItem

/**
 * The add/edit table form: picks a type and checks the size against it; the caller saves or
 * removes the table it hands back.
 */
class AddTableViewModel(
    private val currentTableCount: Int,
    private val tableId: Int?,
    private val tableSize: Int?
) : ViewModel() {

    /**
     * Each item gives a type, its min and max seats (both inclusive) and its default size. The
     * list order decides which type load infers for a given size.
     */
    private val tableItems = listOf(
        TableItem(GuestTable.Type.ROUND, 2, 12, 8),
        TableItem(GuestTable.Type.SQUARE, 2, 8, 4),
        TableItem(GuestTable.Type.RECTANGULAR, 4, 20, 10),
        TableItem(GuestTable.Type.GENERIC, 0, 50, 10)
    )
    private var selectedType = tableItems.first().type

    val state = MutableLiveData<ViewState>()

    fun load() {
        // The stored type isn't passed in, so it is inferred: the first item whose range holds the
        // size wins. Size 14 gives RECTANGULAR, 5 gives ROUND, a null size (0) gives GENERIC, and
        // 60 matches none and falls back to selectedType.
        val table = tableId?.let { id ->
            GuestTable(id, size = tableSize ?: 0, type = tableItems.firstOrNull { (tableSize ?: 0) in it.minSize..it.maxSize }?.type ?: selectedType)
        }
        // Makes saveTable check against the edited table's type; a new table leaves selectedType
        // as it is.
        table?.let { selectedType = it.type }
        state.value = ViewState.Content(AddTableContent.TableInfoLoaded(TableInfo(table, tableItems)))
    }

    fun onTableTypeSelected(type: GuestTable.Type) {
        selectedType = type
    }

    fun saveTable(name: String, size: Int) {
        // first throws if selectedType is not one of the four listed types.
        val item = tableItems.first { it.type == selectedType }
        // Bounds are inclusive: a SQUARE of 8 passes, while 9 gives InvalidTableSize(2, 8).
        state.value = if (size !in item.minSize..item.maxSize) {
            ViewState.Error(AddTableError.InvalidTableSize(item.minSize, item.maxSize))
        } else {
            // A null tableId marks a new table.
            ViewState.Content(AddTableContent.TableSelected(GuestTable(tableId, name.trim(), size, selectedType)))
        }
    }

    fun removeTable() {
        state.value = when {
            // Checked first, so a new table reports MissingTable even when the count is also zero.
            tableId == null -> ViewState.Error(AddTableError.MissingTable)
            currentTableCount <= 0 -> ViewState.Error(AddTableError.NoTables)
            else -> ViewState.Content(AddTableContent.Continue)
        }
    }
}

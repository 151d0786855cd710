/*
 * Checks AddTableViewModel as Koin builds it. One instance is built without a table; its save is
 * refused while the size lies outside the 2 to 12 range reported in the error, then accepted with
 * the selected type and the name trimmed. A second instance loads table 7 of size 10 as round, and
 * removing it ends in Continue.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable

import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.guestlist.GuestListTestBase
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.AddTableContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.AddTableError
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.viewmodel.AddTableViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddTableViewModelTest : GuestListTestBase() {

    /**
     * The cast fails if the state is not Content when read.
     */
    private fun AddTableViewModel.content() = (state.value as ViewState.Content<*>).value

    @Test
    fun aTableAddedWithItsTypeAndSizeAnEmptyOneRefusedAndAnEditedOneRemoved() {
        // With null second and third parameters no table is loaded, so tableInfo.table is null.
        val add = koin.get<AddTableViewModel> { parametersOf(0, null, null) }
        add.load()
        assertEquals(null, (add.content() as AddTableContent.TableInfoLoaded).tableInfo.table)
        // Size 0 is below the minimum of 2, so the state becomes an InvalidTableSize error.
        add.saveTable(name = "Mesa 1", size = 0)
        val error = (add.state.value as ViewState.Error).error as AddTableError.InvalidTableSize
        assertEquals(2 to 12, error.min to error.max)
        add.onTableTypeSelected(GuestTable.Type.SQUARE)
        // The trailing space in "Mesa 1 " is dropped in the saved table. The table takes SQUARE
        // from the earlier selection and keeps a null id.
        add.saveTable(name = "Mesa 1 ", size = 4)
        assertEquals(GuestTable(null, "Mesa 1", 4, GuestTable.Type.SQUARE), (add.content() as AddTableContent.TableSelected).table)

        // 7 and 10 come back as the loaded table's id and size, with a null name and the ROUND
        // type.
        val edit = koin.get<AddTableViewModel> { parametersOf(1, 7, 10) }
        edit.load()
        assertEquals(GuestTable(7, null, 10, GuestTable.Type.ROUND), (edit.content() as AddTableContent.TableInfoLoaded).tableInfo.table)
        edit.removeTable()
        assertEquals(AddTableContent.Continue, edit.content())
    }
}

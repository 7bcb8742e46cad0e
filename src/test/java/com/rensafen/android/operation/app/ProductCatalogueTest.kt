/*
 * Robolectric test of the product catalogue screen, run against a fresh StubServer with growth_rep
 * signed in before each test. It opens the screen from the menu, then waits for the product
 * requests to arrive and the progress bar to hide. It checks the listed order, the search filter,
 * and that a refresh reloads the same list.
 */
package com.rensafen.android.operation.app

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer

/** The product catalogue, opened from the menu's products tile. */
@RunWith(RobolectricTestRunner::class)
class ProductCatalogueTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Host.startServer()
        Host.signIn("growth_rep")
    }

    @After
    fun stop() = server.stop()

    /** Waits until the pages up to the first empty one have come in and the list shows them. */
    private fun loaded(screen: ProductsActivity, requests: Int) = Host.waitUntil {
        // Counts requests on the products path: 2 for the first load of a page plus the empty page
        // after it, so 4 after one refresh.
        server.requestCount("/api/v1/products") >= requests && screen.findViewById<View>(R.id.progress).visibility == View.GONE
    }

    @Test
    fun listsTheMainWarehouseProductsPageByPageOutOfStockLastAndFilters() {
        Host.launch(MenuActivity::class.java).findViewById<View>(R.id.products).performClick()
        val intent = generateSequence { Host.nextStarted() }.first { it.component?.className == ProductsActivity::class.java.name }
        val screen = Host.follow(intent) as ProductsActivity
        // Both conditions are needed, because the request count can be reached before the list has
        // been updated.
        loaded(screen, 2)

        val all = listOf("Cooking Oil 1L", "Drinking Water 500ml", "Laundry Soap 800g", "Maize Flour 2kg", "Rice 5kg", "Sugar 1kg", "Tea Leaves 500g")
        assertEquals(all, screen.productList.map { it.description })
        assertEquals(7, screen.findViewById<RecyclerView>(R.id.my_recycler_view).adapter!!.itemCount)

        // An upper-case query matching "Sugar 1kg" shows that filtering ignores case.
        screen.findViewById<EditText>(R.id.search_view_prod).setText("SUGAR")
        Host.waitUntil { screen.productList.map { it.description } == listOf("Sugar 1kg") }

        screen.findViewById<EditText>(R.id.search_view_prod).setText("")
        // The search is cleared before refreshing, so the reloaded list is compared without a
        // filter.
        screen.findViewById<View>(R.id.btnRefresh).performClick()
        loaded(screen, 4)
        assertEquals(all, screen.productList.map { it.description })
    }
}

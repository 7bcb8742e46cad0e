/*
 * Click handler for a package row. It records the chosen package for the product at product_pos,
 * redraws the product list, sets pack_changed and closes the dialog.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.productlist.ProductPackage

class PackageSelectListener(private val packageAdapter: EditOrderItemsActivity.PackageAdapter, private val i: Int)
    : View.OnClickListener {
    override fun onClick(view: View) {
        // position_map keeps the package description, not the package itself.
        // ProductQuantityWatcher later finds the package again by matching this description.
        packageAdapter.activity.position_map[(packageAdapter.activity.productList[packageAdapter.product_pos] as ProductAttribute)
            .id] = (packageAdapter.list[i] as
                ProductPackage).productPackDescription.description
        packageAdapter.activity.products_adapter.notifyDataSetChanged()
        packageAdapter.activity.pack_changed = true
        packageAdapter.activity.dialog.dismiss()

    }
}

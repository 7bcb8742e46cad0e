/*
 * Wraps one product response from JSON: the ProductAttribute list under "data" and a ProductsMeta
 * under "meta". The list starts empty, while meta stays null until set or parsed.
 */
package com.rensafen.android.operation.models.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductList implements Serializable {
    @SerializedName("data")
    @Expose
    private List<ProductAttribute> data = new ArrayList<>();

    public List<ProductAttribute> getData() {
        return data;
    }

    public ProductsMeta getMeta() {
        return meta;
    }

    public void setMeta(ProductsMeta meta) {
        this.meta = meta;
    }

    /**
     * Package-private and declared after the accessors, yet Gson still maps it from the "meta"
     * key.
     */
    @SerializedName("meta")
    @Expose
    ProductsMeta meta;
    public void setData(List<ProductAttribute> data) {
        this.data = data;
    }
}

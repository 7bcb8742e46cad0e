/*
 * Models one product as received in JSON, with codes, descriptions, prices, tax map, package and
 * stock lists, plus client-side quantities and flags. getOOS derives a 0/1 flag from the first
 * entry of productPackages and from soh minus reservedStockQty, and stores it in isOOS. When there
 * are no packages it returns whatever isOOS already holds, which setOOS writes. The class is
 * Serializable, so objects held in its fields must also be Serializable or Java serialization
 * fails.
 */
package com.rensafen.android.operation.models.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductAttribute implements Serializable {

    private int selected_qty,orderedQuantity=0,availableStock;
    /**
     * Cached result of the last getOOS computation or setOOS call, returned unchanged when
     * productPackages is null or empty.
     */
    private  int isOOS = 0;
    /**
     * Public and true on creation; no method in this class reads or changes it.
     */
    public boolean  progress = true;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("multisell_quantity")
    @Expose
    private int multisellQuantity;
    /**
     * Read from "current_sell_price_update" and returned by both getSellPrice and getUnitPrice,
     * while the "sell_price" key goes to currentSellPrice instead.
     */
    @SerializedName("current_sell_price_update")
    @Expose
    private double sellPrice = 0;
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("tax_map")
    @Expose
    private TaxMap taxMap;
    @SerializedName("product_packages")
    @Expose
    private List<ProductPackage> productPackages = new ArrayList<>();
    @SerializedName("stocks")
    @Expose
    private List<Stocks> stocksPackages = new ArrayList<>();
    @SerializedName("cost_price")
    @Expose
    private double currentCostPrice;
    @SerializedName("sell_price")
    @Expose
    private double currentSellPrice;
    @SerializedName("quantity")
    @Expose
    private int quantity;
    /**
     * soh and reservedStockQty are doubles; getOOS subtracts them before converting the difference
     * to int.
     */
    @SerializedName("soh")
    @Expose
    private double soh;
    @SerializedName("reserved_stock")
    @Expose
    private double reservedStockQty;
    @SerializedName("supplier_name")
    @Expose
    private String supplierName;

    /**
     * Not tied to any JSON key and starts as an empty ProductPackage, so the getter returns
     * non-null until null is set. It is separate from the productPackages list.
     */
    private ProductPackage productPackage = new ProductPackage();

    public int getOrderedQuantity() {
        return orderedQuantity;
    }

    public void setOrderedQuantity(int orderedQuantity) {
        this.orderedQuantity = orderedQuantity;
    }

    private int placeHolderQty;

    /**
     * The string form is the description, so it is null when no description was set.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Same value as getSellPrice, the "current_sell_price_update" price, not getCurrentSellPrice.
     */
    public double getUnitPrice() {
        return sellPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public int getMultisellQuantity() {
        return multisellQuantity;
    }

    public void setMultisellQuantity(int multisellQuantity) {
        this.multisellQuantity = multisellQuantity;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public TaxMap getTaxMap() {
        return taxMap;
    }

    public void setTaxMap(TaxMap taxMap) {
        this.taxMap = taxMap;
    }

    public List<ProductPackage> getProductPackages() {
        return productPackages;
    }

    public void setProductPackages(List<ProductPackage> productPackages) {
        this.productPackages = productPackages;
    }

    public List<Stocks> getStocksPackages() {
        return stocksPackages;
    }

    public void setStocksPackages(List<Stocks> stocksPackages) {
        this.stocksPackages = stocksPackages;
    }

    public double getCurrentCostPrice() {
        return currentCostPrice;
    }

    public void setCurrentCostPrice(double currentCostPrice) {
        this.currentCostPrice = currentCostPrice;
    }

    public double getCurrentSellPrice() {
        return currentSellPrice;
    }

    public void setCurrentSellPrice(double currentSellPrice) {
        this.currentSellPrice = currentSellPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getSoh() {
        return soh;
    }

    public void setSoh(double soh) {
        this.soh = soh;
    }

    public int getPlaceHolderQty() {
        return placeHolderQty;
    }

    public void setPlaceHolderQty(int placeHolderQty) {
        this.placeHolderQty = placeHolderQty;
    }

    public double getReservedStockQty() {
        return reservedStockQty;
    }

    public void setReservedStockQty(double reservedStockQty) {
        this.reservedStockQty = reservedStockQty;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public int getSelected_qty() {
        return selected_qty;
    }

    public void setSelected_qty(int selected_qty) {
        this.selected_qty = selected_qty;
    }

    public ProductPackage getProductPackage() {
        return productPackage;
    }

    public void setProductPackage(ProductPackage productPackage) {
        this.productPackage = productPackage;
    }

    public int getAvailableStock() {
        return availableStock;
    }

    public void setAvailableStock(int availableStock) {
        this.availableStock = availableStock;
    }

    // 1 when at least one full pack of the first package is available for sale, else 0
    public int getOOS(){

        // Only the first package counts; with a null or empty list nothing is recomputed and the
        // stored isOOS is returned.
        if(productPackages != null && !productPackages.isEmpty()) {
            ProductPackage pp = productPackages.get(0);
            // Units per pack multiply all three counts, e.g. 1 × 4 × 6 = 24; any count of 0 makes
            // it 0.
            int quantityPerPack = pp.getCaseCount() * pp.getInnerCount() * pp.getOuterCount();
            // The cast truncates toward zero, so 20.7 free units become 20; a negative difference
            // is clamped to 0 on the next line.
            int productAvailableQtyForSale =  (int)(soh - reservedStockQty);
            productAvailableQtyForSale = productAvailableQtyForSale<0?0:productAvailableQtyForSale;
            int productAvailableStockForSaleInCtn = 0;
            // Skipping the division when quantityPerPack is 0 avoids an ArithmeticException from
            // integer division by zero, and the pack count stays 0.
            if (productAvailableQtyForSale != 0 && quantityPerPack != 0) {
                // Whole packs only. For example, soh 50 and reserved 21 give 29 units, and 29 / 24
                // = 1, so the flag becomes 1. With 23 units, 23 / 24 = 0 and the flag becomes 0.
                productAvailableStockForSaleInCtn = productAvailableQtyForSale / quantityPerPack;
            }
            if (productAvailableStockForSaleInCtn > 0) {
                isOOS =  1;
            } else {
                isOOS =  0;
            }
        }
        return isOOS;
    }

    public void setOOS(int isOOS) {
        if(availableStock > 0 && (soh - reservedStockQty)>0) {
            this.isOOS = 1;
        } else {
            this.isOOS = 0;
        }
        // The argument is what is finally stored. getOOS returns it only while productPackages is
        // null or empty; otherwise the next getOOS call overwrites it.
        this.isOOS = isOOS;
    }
}

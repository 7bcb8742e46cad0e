/*
 * Wrapper that nests a CreateCustomerObject under the "customer" key. The field starts with a new
 * instance, so the getter returns non-null unless null has been passed to the setter.
 */
package com.rensafen.android.operation.models.create_customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerObject {
    @SerializedName("customer")
    @Expose
    private CreateCustomerObject createCustomerObject = new CreateCustomerObject();

    public CreateCustomerObject getCreateCustomerObject() {
        return createCustomerObject;
    }

    public void setCreateCustomerObject(CreateCustomerObject createCustomerObject) {
        this.createCustomerObject = createCustomerObject;
    }
}

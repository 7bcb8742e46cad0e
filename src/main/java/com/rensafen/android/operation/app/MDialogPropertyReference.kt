/*
 * Gives reflective get and set access to the mDialog property of a NewCustomerList, casting the
 * bound receiver on every call. A null receiver, or a set value that is null or not a Dialog,
 * makes the cast throw.
 */
package com.rensafen.android.operation.app

import android.app.Dialog

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MDialogPropertyReference(receiver: NewCustomerList?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as NewCustomerList).mDialog
    }

    override fun set(value: Any?) {
        (this.receiver as NewCustomerList).mDialog = value as Dialog
    }

    override val name: String get() {
        return "mDialog"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(NewCustomerList::class.java)
    }

    override fun getSignature(): String {
        // JVM descriptor of the property's getter: it takes no arguments and returns
        // android.app.Dialog.
        return "getMDialog()Landroid/app/Dialog;"
    }
}

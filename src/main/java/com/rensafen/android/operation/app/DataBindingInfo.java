/*
 * Declares an empty public class with no fields or methods.
 */
package com.rensafen.android.operation.app;

public class DataBindingInfo {
}

package com.rensafen.android.operation.models.productlist;

import java.io.Serializable;

/**
 * A product's tax mapping.
 */
public class TaxMap implements Serializable {
}

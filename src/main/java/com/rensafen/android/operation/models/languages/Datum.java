package com.rensafen.android.operation.models.languages;

/**
 * A language the app can be used in.
 */
public class Datum {
}

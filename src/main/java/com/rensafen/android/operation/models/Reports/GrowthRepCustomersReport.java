package com.rensafen.android.operation.models.Reports;

/**
 * A customer line of a growth report.
 */
public class GrowthRepCustomersReport {
}

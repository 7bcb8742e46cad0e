/*
 * Gives callers access to a class-scoped logger without knowing how it is created.
 */
package com.rensafen.android.operation.logger;

import com.noveogroup.android.log.Logger;

public interface SokoLogger {

    Logger getLogger();
}

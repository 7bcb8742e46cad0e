/*
 * Holds one logger, fetched once from the log library's manager for the class given at
 * construction, and hands back that same instance on every call.
 */
package com.rensafen.android.operation.logger.impl;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.rensafen.android.operation.logger.SokoLogger;

public class SokoLoggerImpl implements SokoLogger {

    private Logger logger;

    public SokoLoggerImpl(Class clazz) {
        this.logger = LoggerManager.getLogger(clazz);

    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}

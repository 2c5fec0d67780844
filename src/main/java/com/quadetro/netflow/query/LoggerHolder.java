/*
 * Holds one private static Log4j logger, named after this class's qualified name.
 */
package com.quadetro.netflow.query;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoggerHolder {
    private static Logger log = LogManager.getLogger(LoggerHolder.class.getName());
}

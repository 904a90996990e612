package com.microchip.contentmanager.logging;

/**
 * Levels for log records.
 */
enum Level {    
    /**
     * Constant order sets each ordinal, so reordering changes how levels compare.
     */
    DEBUG,
    INFO,  
    WARN,   
    ERROR;    
}

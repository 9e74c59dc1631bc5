package com.cyneno.jokespack.touch;

/**
 * Enum for remembering the touch mode
 *
 */
public enum TouchMode {
    // NONE - not touching, ZOOM - touching with 2 fingers, DRAG - touching with one finger (possibility to move around)
    NONE, DRAG, ZOOM
}

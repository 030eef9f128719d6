package org.cyvirix.lib.filter.gpu;

/**
 * The GPU filter applied to the camera picture.
 */
public enum FilterType {
    /**
     * This is the only value.
     */
    NOFILTER
}

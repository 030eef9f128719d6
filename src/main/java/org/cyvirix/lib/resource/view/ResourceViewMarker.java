package org.cyvirix.lib.resource.view;

/**
 * Empty marker interface.
 */
public interface ResourceViewMarker {}

/*
 * Lifecycle signals that AdToApp forwards to each started provider; both ChartBoost providers act
 * only on RESUME.
 */
package com.galnelix.common;

/**
 * Activity lifecycle events handed to the providers.
 */
public enum ProviderUpdateAction {
    RESUME, PAUSE, DESTROY
}

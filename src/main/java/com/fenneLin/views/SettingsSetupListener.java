package com.fenneLin.views;

/**
 * Marks the holder a settings screen hands to its setup views; it declares no callback.
 */
public interface SettingsSetupListener {
}

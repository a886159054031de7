/*
 * Subclasses the AndroidX FileProvider unchanged, giving this module its own provider class.
 */
package com.sylelix.module.clean.provider;

import androidx.core.content.FileProvider;

public class CleanFileProvider extends FileProvider {
}

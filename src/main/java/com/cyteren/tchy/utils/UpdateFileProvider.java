/*
 * Empty FileProvider subclass; all file-sharing behaviour comes from the androidx base class.
 */
package com.cyteren.tchy.utils;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}

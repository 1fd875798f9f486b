/*
 * Support-library FileProvider subclass adding no behaviour; everything is inherited.
 */
package com.mivorio.dev881393.app1054769;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
